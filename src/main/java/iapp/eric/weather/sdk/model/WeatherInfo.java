/*
 * Groups the four kinds of weather for one request; each field starts as null.
 */
package iapp.eric.weather.sdk.model;

public class WeatherInfo {
	public LiveWeatherInfo mLiveWeatherInfo;
	public ForecastWeatherInfo mForecastWeatherInfo;
	public IndexInfo mIndexInfo;
	public AlertWeatherInfo mAlertWeatherInfo;
}
