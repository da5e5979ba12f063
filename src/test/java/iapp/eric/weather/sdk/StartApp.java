package iapp.eric.weather.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import iapp.eric.weather.sdk.modules.R;
import iapp.eric.weather.sdk.modules.WelcomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import weatherstub.WeatherServiceStub;

/**
 * Starts the app with Robolectric as its host: `mvn -q test -Dtest=StartApp` (left out of the
 * normal test run). Opens the launcher screen and presses the buttons named in -Dpress, in order,
 * each once the one before has been answered, with the app's log on the console.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private static final Map<String, Integer> BUTTONS = new HashMap<String, Integer>();

	static {
		BUTTONS.put("go", R.id.buttonGo);
		BUTTONS.put("live", R.id.buttonGetLive);
		BUTTONS.put("forecast", R.id.buttonGetForecast);
		BUTTONS.put("index", R.id.buttonGetIndex);
		BUTTONS.put("alert", R.id.buttonGetAlert);
		BUTTONS.put("all", R.id.buttonGetAll);
	}

	private static int results() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith("onSuccess[") || item.msg.startsWith("onFailure:")) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		WeatherServiceStub.start();
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (String name : System.getProperty("press", "go,live,forecast,index,alert,all").split(",")) {
			System.out.println("---- press " + name);
			int before = results();
			try {
				activity.findViewById(BUTTONS.get(name.trim().toLowerCase())).performClick();
			} catch (RuntimeException e) {
				// as on a device, an exception out of a click ends the app
				System.out.println("---- the app stopped: " + e);
				return;
			}
			// wait for its result, then until a second passes with no further one (Go's refetch)
			long end = System.currentTimeMillis() + 20000;
			long quiet = Long.MAX_VALUE;
			while (System.currentTimeMillis() < Math.min(end, quiet)) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
				int now = results();
				if (now > before) {
					before = now;
					quiet = System.currentTimeMillis() + 1000;
				}
			}
		}
	}
}
