/*
 * A started service that reads a Constant.MessageType from the start intent's "Message" extra.
 * Unless the type is MSG_BOOT, it forwards that type as the obj of a what-0 Message to the default
 * Handler held by the GlobalData application object. Binding is not offered, and the service keeps
 * no state of its own.
 */
package iapp.eric.weather.sdk.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import iapp.eric.weather.sdk.Constant;
import iapp.eric.weather.sdk.GlobalData;
import iapp.eric.weather.sdk.TraceX;

/**
 * 主框架服务
 * 
 */

public class MainService extends Service {
	private Context mContext = null;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		TraceX.Debug("service onStart");

		try {
			// A missing extra or a wrong type ends in the catch below, which only logs. A null
			// msgType throws when it is switched on, and so does a failed cast, including a failed
			// cast of the application context to GlobalData.
			Constant.MessageType msgType = (Constant.MessageType) intent.getSerializableExtra("Message");

			TraceX.Debug("get message:"+msgType);

			switch (msgType) {
			case MSG_BOOT:
				break;
			default:
				//其他消息转发给全局默认Handler处理
				Message msg=((GlobalData)getApplicationContext()).getDefaultHanlder().obtainMessage(0x00, msgType);
				((GlobalData)getApplicationContext()).getDefaultHanlder().sendMessage(msg);
				break;
			}
		} catch (Exception e) {
			TraceX.Fatal("get message error!");
			e.printStackTrace();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
