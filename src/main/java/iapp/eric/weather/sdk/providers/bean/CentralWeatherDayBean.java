/*
 * Plain holder for one forecast day: date and update time, then info, icon, temperature, wind
 * direction and wind power for day and night.
 */
package iapp.eric.weather.sdk.providers.bean;

public class CentralWeatherDayBean {

    public String date;
    public String updateTime;
    public String dayInfo;
    public String dayImg;// 天气icon
    public String dayTemperature;
    public String dayDirect;
    public String dayPower;
    public String nightInfo;
    public String nightImg;// 天气icon
    public String nightTemperature;
    public String nightDirect;
    public String nightPower;

}
