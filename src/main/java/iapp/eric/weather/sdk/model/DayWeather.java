/*
 * One forecast day, with every value kept as a display string.
 */
package iapp.eric.weather.sdk.model;

public class DayWeather {
	public String week;
	public String date;
	public String condition;
	public String tempHigh;
	public String tempLow;
	public String power;
}
