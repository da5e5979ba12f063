/*
 * Robolectric tests of the Android-facing parts, checked only through the log messages that
 * ShadowLog captures. They cover the launcher screen's buttons, the service's handling of its
 * start intent, and the connectivity broadcast receiver. The local weather server starts once for
 * the class. Asynchronous work is driven by idling the main looper while the log is polled.
 */
package iapp.eric.weather.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;

import iapp.eric.weather.sdk.modules.R;
import iapp.eric.weather.sdk.modules.WelcomeActivity;
import iapp.eric.weather.sdk.services.MainService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import weatherstub.WeatherServiceStub;

@RunWith(RobolectricTestRunner.class)
public class AndroidPartsTest {
	@BeforeClass
	public static void startStub() throws Exception {
		WeatherServiceStub.start();
	}

	/**
	 * True once any captured log message so far starts with prefix; the log keeps growing until
	 * ShadowLog.clear is called.
	 */
	private static boolean logged(String prefix) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Polls for up to 20 s, idling the main looper each round so posted callbacks can run, and
	 * fails the test as soon as the deadline passes without a match.
	 */
	private static void awaitLog(String prefix) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!logged(prefix)) {
			assertTrue("not logged: " + prefix, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void welcomeScreenGoThenLive() throws Exception {
		// setup takes the activity through create, start and resume, so the layout is inflated
		// before the buttons are looked up.
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		int[] ids = {R.id.buttonGo, R.id.buttonGetLive, R.id.buttonGetForecast, R.id.buttonGetIndex,
				R.id.buttonGetAlert, R.id.buttonGetAll};
		for (int id : ids) {
			assertFalse(((Button) activity.findViewById(id)).getText().toString().isEmpty());
		}
		// Go is expected to log the data source switch and then a success starting onSuccess[100];
		// Live then logs the toString of the 深圳 record.
		activity.findViewById(R.id.buttonGo).performClick();
		awaitLog("切换数据源");
		awaitLog("onSuccess[100]");
		activity.findViewById(R.id.buttonGetLive).performClick();
		awaitLog("[cityName]深圳#[cityId]101280601#[condition]多云#[temperature]22℃");
	}

	@Test
	public void mainServiceIgnoresBootAndLogsAMissingMessage() {
		// The enum travels under the extra key Message; the second service start below sends an
		// intent without it.
		Intent boot = new Intent().putExtra("Message", Constant.MessageType.MSG_BOOT);
		Robolectric.buildService(MainService.class, boot).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("get message:MSG_BOOT"));
		assertFalse(logged("get message error!"));
		// The boot message must not reach the default handler that GlobalData creates.
		assertFalse(logged("default handler get message"));
		Robolectric.buildService(MainService.class, new Intent()).create().startCommand(0, 2);
		assertTrue(logged("get message error!"));
	}

	@Test
	public void receiverLogsOnlyAConnectedState() {
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("receive broadcast:" + Intent.ACTION_BOOT_COMPLETED));
		assertFalse(logged("网络已连接"));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("网络已连接"));
		// Clearing the log lets the next assertions see only the broadcast sent after the network
		// is removed.
		ShadowLog.clear();
		// With no active network, the receiver is expected to log the broadcast but not 网络已连接.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("receive broadcast:" + ConnectivityManager.CONNECTIVITY_ACTION));
		assertFalse(logged("网络已连接"));
	}
}
