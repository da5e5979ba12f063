/*
 * Seven public string fields l1 to l7, with no logic or labels.
 */
package iapp.eric.weather.sdk.providers.bean;

public class OpenWeatherLiveBeanBlockL {

    public String l1;
    public String l2;
    public String l3;
    public String l4;
    public String l5;
    public String l6;
    public String l7;

}
