/*
 * Holds the SDK's enums for data sources and service messages, plus WeekType, which moves a
 * Chinese weekday name forward one day by taking its index modulo seven.
 */
package iapp.eric.weather.sdk;

public class Constant {
	/**
	 * 天气数据源
	 */
	public enum DataSourceType {
		DST_CHINA_WEATHER,			// 中国天气网
		DST_IFENG_WEATHER,			// 凤凰天气
		DST_CENTRAL_WEATHER_BUREAU,	// 中央气象局
		DST_OPEN_WEATHER			// Open 天气
	}

	/**
	 * 发给MainService的消息类型
	 */
	public enum MessageType {
		MSG_BOOT
	}

	public static class WeekType {
		private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

		/**
		 * @return 下一天的星期，星期日之后是星期一；不认识的星期返回""
		 */
		public static String getNext(String week) {
			for (int i = 0; i < WEEK.length; i++) {
				if (WEEK[i].equals(week)) {
					// Example: 星期日 is index 6, and (6 + 1) % 7 = 0 gives 星期一.
					return WEEK[(i + 1) % WEEK.length];
				}
			}
			return "";
		}
	}
}
