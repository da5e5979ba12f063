/*
 * Holds a list of OpenWeatherDayBean entries and one string field.
 */
package iapp.eric.weather.sdk.providers.bean;

import java.util.List;

public class OpenWeatherForecastBeanBlockF {
    public List<OpenWeatherDayBean> f1;// 预报数据列表
    public String f0;
}
