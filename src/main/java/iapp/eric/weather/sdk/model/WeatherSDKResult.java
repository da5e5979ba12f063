/*
 * One answer passed to a listener; weatherType says which kind of request it belongs to.
 */
package iapp.eric.weather.sdk.model;

public class WeatherSDKResult {
	public int weatherType;		// WeatherApi.WT_*
	public int errorMsgType;	// 见WeatherErrorCode
	public Object data;			// 成功时为天气信息，失败时为错误信息
	public boolean success;
}
