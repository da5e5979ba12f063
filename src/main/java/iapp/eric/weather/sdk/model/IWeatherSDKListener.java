/*
 * Callback pair; both methods receive a WeatherSDKResult, whose data holds either weather or an
 * error message.
 */
package iapp.eric.weather.sdk.model;

/**
 * SDK调用者实现该接口，接收天气结果以及错误
 */
public interface IWeatherSDKListener {
	void onSuccess(WeatherSDKResult result);

	void onFailure(WeatherSDKResult result);
}
