/*
 * Adds nothing to ChinaLiveBean; it only gives that type a separate class name.
 */
package iapp.eric.weather.sdk.providers.bean;

public class IfengLiveBean extends ChinaLiveBean {
}
