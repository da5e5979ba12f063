/*
 * Logs every broadcast it receives, does nothing for boot completion, and on a connectivity change
 * only logs a debug line when Utils.isConnected reports a connection; it starts no work and keeps
 * no state.
 */
package iapp.eric.weather.sdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import iapp.eric.weather.sdk.TraceX;
import iapp.eric.weather.sdk.Utils;

/**
 * 主框架常驻广播接收者
 * 
 */
public class MainResidentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {


        TraceX.Info("receive broadcast:"+ intent.getAction());

		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
			//开机广播不做处理
		}else if(intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)){
			//判断网络情况
			if(Utils.isConnected(context)){
				//网络已连接
				TraceX.Debug("网络已连接");
			}
		}
	}
}
