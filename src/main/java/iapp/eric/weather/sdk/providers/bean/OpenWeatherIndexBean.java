/*
 * Holds a list of OpenWeatherIndexEach entries. toString renders each entry's i1 to i4 with
 * Chinese labels, one line per entry.
 */
package iapp.eric.weather.sdk.providers.bean;

import java.util.List;

public class OpenWeatherIndexBean {

    public List<OpenWeatherIndexEach> i;

    @Override
    public String toString() {
        try {
            String retString = "";
            for (OpenWeatherIndexEach index : i) {
                retString += "[指数简称]" + index.i1 + "##";
                retString += "[指数中文名称]" + index.i2 + "##";
                retString += "[指数中文别名 ]" + index.i3 + "##";
                retString += "[指数级别]" + index.i4 + "\n";
            }
            return retString;
        } catch (Exception e) {
            e.printStackTrace();
            return "index data error!";
        }
    }
}
