/*
 * Holds the c block of a forecast answer; only c3, the city name, is kept.
 */
package iapp.eric.weather.sdk.providers.bean;

public class OpenWeatherForecastBeanBlockC {
    public String c3;// 城市名称
}
