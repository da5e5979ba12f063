/*
 * Holds one weather alert; toString joins the three fields as tagged pairs separated by #, and an
 * unset field prints as null.
 */
package iapp.eric.weather.sdk.model;

public class AlertWeatherInfo {
	public String level;
	public String type;
	public String content;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[level]").append(level).append("#");
		sb.append("[type]").append(type).append("#");
		sb.append("[content]").append(content);
		return sb.toString();
	}
}
