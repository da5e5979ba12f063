/*
 * Plain holder for one day's forecast: location fields, date, moon and week, day and night info,
 * images, temperature, wind direction and power. Its only logic is toString, which builds a
 * one-line dump for logging or debugging.
 */
package iapp.eric.weather.sdk.providers.bean;

public class IfengForecastBean {

    public String timezone;
    public String country;
    public String city_code;
    public String city_name;
    public String city_province;
    public String date_time;
    public String detail_day_info;
    public String tv_day_image;
    public String detail_night_info;
    public String detail_night_image;
    public String detail_night_temperature;
    public String detail_day_temperature;
    public String detail_night_direct;
    public String detail_day_direct;
    public String detail_night_power;
    public String detail_day_power;
    public String tv_night_image;
    public String detail_day_image;
    public String tv_cover;
    public String tv_m_new;
    public String moon;
    public String week;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[timezone]").append(timezone).append("#");
        sb.append("[country]").append(country).append("#");
        sb.append("[city_code]").append(city_code).append("#");
        sb.append("[city_name]").append(city_name).append("#");
        sb.append("[city_province]").append(city_province).append("#");
        sb.append("[date_time]").append(date_time).append("#");
        sb.append("[detail_day_info]").append(detail_day_info).append("#");
        sb.append("[tv_day_image]").append(tv_day_image).append("#");
        sb.append("[detail_night_info]").append(detail_night_info).append("#");
        sb.append("[detail_night_image]").append(detail_night_image).append("#");
        sb.append("[detail_night_temperature]").append(detail_night_temperature).append("#");
        sb.append("[detail_day_temperature]").append(detail_day_temperature).append("#");
        sb.append("[detail_night_direct]").append(detail_night_direct).append("#");
        sb.append("[detail_day_direct]").append(detail_day_direct).append("#");
        sb.append("[detail_night_power]").append(detail_night_power).append("#");
        sb.append("[detail_day_power]").append(detail_day_power).append("#");
        sb.append("[moon]").append(moon).append("#");
        sb.append("[week]").append(week);
        return sb.toString();
    }
}
