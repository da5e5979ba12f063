/*
 * Holds a list of OpenWeatherAlertBeanBlockW entries. toString turns them into readable text: a
 * fixed notice string when there are none, otherwise one line per alert.
 */
package iapp.eric.weather.sdk.providers.bean;

import java.util.List;

public class OpenWeatherAlertBean {

    public List<OpenWeatherAlertBeanBlockW> w;

    @Override
    public String toString() {
        if (w == null || w.size() == 0) {
            return "暂无预警信息";
        } else {
            String retString = "";
            for (OpenWeatherAlertBeanBlockW alert : this.w) {
                retString += "[省份]" + alert.w1 + "##";
                retString += "[市]" + alert.w2 + "##";
                retString += "[县]" + alert.w3 + "##";
                retString += "[预警类别编号]" + alert.w4 + "##";
                retString += "[预警类别名称]" + alert.w5 + "##";
                retString += "[预警级别编号]" + alert.w6 + "##";
                retString += "[预警级别名称]" + alert.w7 + "##";
                retString += "[预警发布时间]" + alert.w8 + "##";
                retString += "[预警发布内容.]" + alert.w9 + "##";
                retString += "[预警信息ID]" + alert.w10 + "\n";
            }
            return retString;
        }


    }
}
