/*
 * Process-wide static logger: each call writes to android.util.Log under the current tag, but only
 * when its level number is at most mFilter.
 */
package iapp.eric.weather.sdk;

import android.util.Log;

/**
 * 日志输出，写到android.util.Log的mTag下。
 * mFilter是输出的详细程度：级别不大于它的日志才输出（FATAL 1, INFO 2, DEBUG 3）。
 */
public class TraceX {
	private static final int LEVEL_FATAL = 1;
	private static final int LEVEL_INFO = 2;
	private static final int LEVEL_DEBUG = 3;
	private static String mTag = "TraceX";
	/**
	 * The default of 3 lets all three levels through; setFilter(1) keeps only Fatal, and 0
	 * silences everything.
	 */
	private static int mFilter = LEVEL_DEBUG;

	public static void setTag(String tag) {
		mTag = tag;
	}

	public static void setFilter(int filter) {
		mFilter = filter;
	}

	public static void Debug(String msg) {
		if (LEVEL_DEBUG <= mFilter) {
			Log.d(mTag, msg);
		}
	}

	public static void Info(String msg) {
		if (LEVEL_INFO <= mFilter) {
			Log.i(mTag, msg);
		}
	}

	public static void Fatal(String msg) {
		if (LEVEL_FATAL <= mFilter) {
			Log.e(mTag, msg);
		}
	}
}
