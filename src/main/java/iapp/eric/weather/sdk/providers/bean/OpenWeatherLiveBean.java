/*
 * Wraps one OpenWeatherLiveBeanBlockL in field l, with no logic.
 */
package iapp.eric.weather.sdk.providers.bean;

public class OpenWeatherLiveBean {

    public OpenWeatherLiveBeanBlockL l;

}
