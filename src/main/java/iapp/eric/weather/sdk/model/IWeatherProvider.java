/*
 * Each method fetches one kind of weather for a city code; getAllWeather returns the combined
 * WeatherInfo type.
 */
package iapp.eric.weather.sdk.model;

/**
 * 天气数据源
 */
public interface IWeatherProvider {
	LiveWeatherInfo getLiveWeather(String cityCode);

	ForecastWeatherInfo getForecastWeather(String cityCode);

	IndexInfo getIndexWeather(String cityCode);

	AlertWeatherInfo getAlertWeather(String cityCode);

	WeatherInfo getAllWeather(String cityCode);
}
