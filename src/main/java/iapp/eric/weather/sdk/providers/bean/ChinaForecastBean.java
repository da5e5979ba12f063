/*
 * Holds a weatherinfo object with six forecast days and life indexes. Each field is named after
 * its key; the suffixes 1 to 6 number consecutive days, and the index_ fields carry the indexes.
 */
package iapp.eric.weather.sdk.providers.bean;

/**
 * m.weather.com.cn /atad/ 的weatherinfo：六天预报以及指数
 */
public class ChinaForecastBean {
    public String city;
    public String cityid;
    public String week;
    public String date_y;
    public String temp1;
    public String temp2;
    public String temp3;
    public String temp4;
    public String temp5;
    public String temp6;
    public String weather1;
    public String weather2;
    public String weather3;
    public String weather4;
    public String weather5;
    public String weather6;
    public String wind1;
    public String wind2;
    public String wind3;
    public String wind4;
    public String wind5;
    public String wind6;
    public String index_d;// 穿衣指数
    public String index_uv;// 紫外线指数
    public String index_ls;// 晾晒指数
    public String index_xc;// 洗车指数
}
