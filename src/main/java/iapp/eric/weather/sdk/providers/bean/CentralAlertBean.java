/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package iapp.eric.weather.sdk.providers.bean;

public class CentralAlertBean {
}
