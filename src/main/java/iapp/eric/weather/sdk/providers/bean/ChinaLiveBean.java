package iapp.eric.weather.sdk.providers.bean;

/**
 * weather.com.cn /data/sk/ 的weatherinfo
 */
public class ChinaLiveBean {
    public String city;
    public String cityid;
    public String temp;
    public String WD;// 风向
    public String WS;// 风力
    public String SD;// 湿度
    public String WSE;
    public String time;
}
