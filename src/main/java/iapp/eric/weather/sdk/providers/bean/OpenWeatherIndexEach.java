/*
 * Five public string fields and no logic; i5 has no label.
 */
package iapp.eric.weather.sdk.providers.bean;

public class OpenWeatherIndexEach {

    public String i1;// 指数简称
    public String i2;// 指数中文名称
    public String i3;// 指数中文别名
    public String i4;// 指数级别
    public String i5;
}
