/*
 * Application subclass whose onCreate builds a Handler on the main looper; the handler only logs
 * each message's what and obj at debug level. getDefaultHanlder returns null until onCreate has
 * run.
 */
package iapp.eric.weather.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 全局Application，持有默认Handler
 */
public class GlobalData extends Application {
	private Handler mDefaultHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mDefaultHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				TraceX.Debug("default handler get message:" + msg.what + "#" + msg.obj);
			}
		};
	}

	public Handler getDefaultHanlder() {
		return mDefaultHandler;
	}
}
