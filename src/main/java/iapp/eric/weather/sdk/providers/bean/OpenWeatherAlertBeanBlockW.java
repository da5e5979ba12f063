package iapp.eric.weather.sdk.providers.bean;

public class OpenWeatherAlertBeanBlockW {
    public String w1;// 省份
    public String w2;// 市
    public String w3;// 县
    public String w4;// 预警类别编号
    public String w5;// 预警类别名称
    public String w6;// 预警级别编号
    public String w7;// 预警级别名称
    public String w8;// 预警发布时间
    public String w9;// 预警发布内容
    public String w10;// 预警信息ID
}
