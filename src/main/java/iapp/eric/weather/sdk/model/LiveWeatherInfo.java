/*
 * Current conditions for one city, each value a string such as 22℃ for temperature.
 */
package iapp.eric.weather.sdk.model;

public class LiveWeatherInfo {
	public String cityName;
	public String cityId;
	public String condition;
	public String temperature;
	public String humidity;
	public String windDirection;
	public String windVelocity;
	public String windStrong;
	public String updateTime;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[cityName]").append(cityName).append("#");
		sb.append("[cityId]").append(cityId).append("#");
		sb.append("[condition]").append(condition).append("#");
		sb.append("[temperature]").append(temperature).append("#");
		sb.append("[humidity]").append(humidity).append("#");
		sb.append("[windDirection]").append(windDirection).append("#");
		sb.append("[windVelocity]").append(windVelocity).append("#");
		sb.append("[windStrong]").append(windStrong).append("#");
		sb.append("[updateTime]").append(updateTime);
		return sb.toString();
	}
}
