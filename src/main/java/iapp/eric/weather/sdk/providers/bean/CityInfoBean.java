package iapp.eric.weather.sdk.providers.bean;

/**
 * weather.com.cn /data/cityinfo/ 的weatherinfo
 */
public class CityInfoBean {
    public String weather;
}
