package iapp.eric.weather.sdk.providers.bean;

public class OpenWeatherDayBean {
    public String fa;// 白天天气现象编号
    public String fb;// 晚上天气现象编号
    public String fc;// 白天气温
    public String fd;// 晚上气温
    public String fh;// 风力编号
}
