/*
 * Holds one city's forecast: city name, code and update time, plus a growing list of
 * CentralWeatherDayBean days.
 */
package iapp.eric.weather.sdk.providers.bean;

import java.util.List;
import java.util.Vector;

public class CentralForecastBean {
    public String cityName;
    public String cityCode;
    public String updateTime;

    /**
     * Starts empty with zero initial capacity; addDay appends in call order and keeps duplicates
     * and nulls.
     */
    public List<CentralWeatherDayBean> days = new Vector<>(0);

    public void addDay(CentralWeatherDayBean day) {
        days.add(day);
    }
}
