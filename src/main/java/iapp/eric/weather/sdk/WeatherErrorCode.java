/*
 * Turns a result's numeric errorMsgType into its Chinese message; codes 1 to 6 each have their own
 * text, and any other code gives 未知错误.
 */
package iapp.eric.weather.sdk;

public class WeatherErrorCode {
	/**
	 * @param errorCode WeatherSDKResult.errorMsgType
	 * @return 错误信息
	 */
	public static String getMsgByErrorCode(int errorCode) {
		switch (errorCode) {
		case 1:
			return "SDK未初始化";
		case 2:
			return "网络未连接";
		case 3:
			return "获取数据失败";
		case 4:
			return "不支持的数据源";
		case 5:
			return "定位城市失败";
		case 6:
			return "找不到该城市的城市代码";
		default:
			return "未知错误";
		}
	}
}
