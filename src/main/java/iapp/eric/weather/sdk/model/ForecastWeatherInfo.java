/*
 * Forecast for one city, holding DayWeather entries in list order. The list starts empty rather
 * than null, so entries can be added at once. In toString each day adds a # and its six tagged
 * fields, so an empty list prints only the city name and code.
 */
package iapp.eric.weather.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class ForecastWeatherInfo {
	public String cityName;
	public String cityCode;
	public List<DayWeather> daysWeatherInfo = new ArrayList<DayWeather>();

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[cityName]").append(cityName).append("#");
		sb.append("[cityCode]").append(cityCode);
		for (DayWeather d : daysWeatherInfo) {
			sb.append("#[week]").append(d.week).append("#");
			sb.append("[date]").append(d.date).append("#");
			sb.append("[condition]").append(d.condition).append("#");
			sb.append("[tempHigh]").append(d.tempHigh).append("#");
			sb.append("[tempLow]").append(d.tempLow).append("#");
			sb.append("[power]").append(d.power);
		}
		return sb.toString();
	}
}
