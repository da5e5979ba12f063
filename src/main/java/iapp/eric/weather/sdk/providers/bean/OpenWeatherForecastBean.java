/*
 * Holds one OpenWeatherForecastBeanBlockC and one OpenWeatherForecastBeanBlockF, with no logic.
 */
package iapp.eric.weather.sdk.providers.bean;

public class OpenWeatherForecastBean {

    public OpenWeatherForecastBeanBlockC c;
    public OpenWeatherForecastBeanBlockF f;

}
