/*
 * Robolectric tests of the public WeatherApi against the local weather server. They cover init
 * with city location, city database lookups, the no-network and unknown-city errors, each of the
 * four data sources, and the 15-minute auto update. Every request answers asynchronously, so
 * Recorder collects results and the tests wait for them by weather type while idling the main
 * looper. setUp switches the getInstance object back to DST_IFENG_WEATHER so that a source picked
 * by an earlier test does not carry over.
 */
package iapp.eric.weather.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;

import iapp.eric.weather.sdk.Constant.DataSourceType;
import iapp.eric.weather.sdk.model.AlertWeatherInfo;
import iapp.eric.weather.sdk.model.DayWeather;
import iapp.eric.weather.sdk.model.ForecastWeatherInfo;
import iapp.eric.weather.sdk.model.IWeatherSDKListener;
import iapp.eric.weather.sdk.model.IndexInfo;
import iapp.eric.weather.sdk.model.LiveWeatherInfo;
import iapp.eric.weather.sdk.model.WeatherInfo;
import iapp.eric.weather.sdk.model.WeatherSDKResult;
import iapp.eric.weather.sdk.modules.WeatherDatabaseHelper;
import iapp.eric.weather.sdk.providers.OpenWeatherProvider;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import weatherstub.WeatherServiceStub;

@RunWith(RobolectricTestRunner.class)
public class WeatherApiTest {
	/** results as the SDK hands them to its caller */
	static class Recorder implements IWeatherSDKListener {
		/**
		 * Results can arrive while the test thread is scanning, so the list is synchronized and
		 * take holds its lock across the whole scan and remove.
		 */
		final List<WeatherSDKResult> mResults = Collections.synchronizedList(new ArrayList<WeatherSDKResult>());

		public void onSuccess(WeatherSDKResult result) {
			// Recorder sets success itself, so data and error can tell which callback delivered a
			// result.
			result.success = true;
			mResults.add(result);
		}

		public void onFailure(WeatherSDKResult result) {
			result.success = false;
			mResults.add(result);
		}

		/**
		 * Removes and returns the oldest recorded result of that type, or null. Because each
		 * result is removed, two waits on the same type get two different results, as
		 * failedLocateStillCompletesInit needs for its WT_INIT failure and then its WT_INIT
		 * success.
		 */
		private WeatherSDKResult take(int weatherType) {
			synchronized (mResults) {
				for (WeatherSDKResult r : mResults) {
					if (r.weatherType == weatherType) {
						// Returning right after remove means the for-each iterator never advances
						// over the changed list.
						mResults.remove(r);
						return r;
					}
				}
			}
			return null;
		}

		/** the first result of that type, idling the main looper for AsyncTask results meanwhile */
		WeatherSDKResult await(int weatherType) throws InterruptedException {
			// The 20 s deadline is wall-clock time; each round idles the main looper before
			// checking, so results queued there are delivered first.
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				WeatherSDKResult r = take(weatherType);
				if (r != null) {
					return r;
				}
				Thread.sleep(20);
			}
			throw new AssertionError("no result of type " + weatherType);
		}

		/**
		 * Fails the test, showing the delivered error text, when the awaited result came through
		 * onFailure.
		 */
		Object data(int weatherType) throws InterruptedException {
			WeatherSDKResult r = await(weatherType);
			assertTrue("failed: " + r.data, r.success);
			return r.data;
		}

		/**
		 * Also checks that the failure's data is exactly the text WeatherErrorCode gives for its
		 * code. It returns the code so tests can compare it with numbers, such as 2 for 网络未连接.
		 */
		int error(int weatherType) throws InterruptedException {
			WeatherSDKResult r = await(weatherType);
			assertFalse(r.success);
			assertEquals(WeatherErrorCode.getMsgByErrorCode(r.errorMsgType), r.data);
			return r.errorMsgType;
		}
	}

	private Context mContext;
	private Recorder mRecorder;
	private WeatherApi mApi;

	@BeforeClass
	public static void startStub() throws Exception {
		WeatherServiceStub.start();
	}

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		mRecorder = new Recorder();
		mApi = WeatherApi.getInstance();
		mApi.switchDataSource(DataSourceType.DST_IFENG_WEATHER);
	}

	/**
	 * init and wait for it to complete. The stand-in locates 北京, which differs from the saved
	 * city of a new test, so init also fetches all its weather; waiting for that too leaves no
	 * request running into the next test.
	 */
	private WeatherInfo initLocated(boolean isAutoUpdate) throws InterruptedException {
		// isAutoUpdate is passed straight to init; only the auto-update test sets it to true.
		WeatherApi.init(mContext, mRecorder, isAutoUpdate);
		mRecorder.data(WeatherApi.WT_INIT);
		return (WeatherInfo) mRecorder.data(WeatherApi.WT_ALL_WEATHER);
	}

	@Test
	public void requestBeforeInitCompletesFails() throws Exception {
		// getLive is called as soon as init returns, before the init result has been awaited, and
		// is expected to fail with code 1 (SDK未初始化).
		WeatherApi.init(mContext, mRecorder, false);
		mApi.getLive();
		assertEquals(1, mRecorder.error(WeatherApi.WT_LIVE_WEATHER));
		// The init and its refetch are still awaited so that neither finishes during the next
		// test.
		mRecorder.data(WeatherApi.WT_INIT);
		mRecorder.data(WeatherApi.WT_ALL_WEATHER);
	}

	@Test
	public void cityDatabaseLookUps() throws Exception {
		initLocated(false);
		// getCityCode answers through the listener, while getCityNameByCityCode and
		// isCityCodeValid return their values directly.
		mApi.getCityCode("北京");
		assertEquals("101010100", mRecorder.data(WeatherApi.WT_GET_CITY_CODE));
		assertEquals("深圳", mApi.getCityNameByCityCode("101280601"));
		// A code that is not in the database gives the text unknown city, not null.
		assertEquals("unknown city", mApi.getCityNameByCityCode("999999999"));
		assertTrue(WeatherApi.isCityCodeValid("101020100"));
		assertFalse(WeatherApi.isCityCodeValid("999999999"));
		// Android 7 and later refuse a world-readable database
		mContext.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// Deleting and releasing the database makes the next lookup open it again under the
		// Android 7 target, and that lookup must still find 深圳.
		WeatherDatabaseHelper.getInstance(mContext).deleteDatabase();
		WeatherDatabaseHelper.getInstance(mContext).releaseDatabase();
		assertEquals("深圳", mApi.getCityNameByCityCode("101280601"));
		// a failed query copies the database again, and the next query reads the new copy
		SQLiteDatabase db = SQLiteDatabase.openDatabase(mContext.getDatabasePath("weathersdk.db").getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		// Dropping the city table makes the next query fail.
		db.execSQL("DROP TABLE nmc_iweather_city");
		db.close();
		assertEquals("unknown city", mApi.getCityNameByCityCode("101280601"));
		assertEquals("深圳", mApi.getCityNameByCityCode("101280601"));
	}

	@Test
	public void noNetworkFails() throws Exception {
		initLocated(false);
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, both a located-city request and a city-code request must fail
		// with code 2 (网络未连接).
		shadowOf(cm).setActiveNetworkInfo(null);
		mApi.getForecast();
		assertEquals(2, mRecorder.error(WeatherApi.WT_FORECAST_WEATHER));
		mApi.getAlertByCityCode("101280601");
		assertEquals(2, mRecorder.error(WeatherApi.WT_ALERT_WEATHER));
	}

	@Test
	public void initLocatesCityAndRefetchesOnlyWhenItChanged() throws Exception {
		WeatherInfo all = initLocated(false);
		// The located city's code is saved under the key citycode in Configuration's preferences.
		assertEquals("101010100", Configuration.getString(mContext, "citycode"));
		assertEquals("北京", all.mLiveWeatherInfo.cityName);
		assertEquals("北京", all.mForecastWeatherInfo.cityName);
		// A second init for the same saved city is expected to report WT_INIT without a new
		// WT_ALL_WEATHER.
		WeatherApi.init(mContext, mRecorder, false);
		mRecorder.data(WeatherApi.WT_INIT);
		mApi.getLive();
		mRecorder.data(WeatherApi.WT_LIVE_WEATHER);
		// Waits half a second, then checks that no WT_ALL_WEATHER result has been recorded.
		Thread.sleep(500);
		assertNull(mRecorder.take(WeatherApi.WT_ALL_WEATHER));
	}

	@Test
	public void locatedCityWeatherThroughTheHandler() throws Exception {
		initLocated(false);
		// Calls without a city code use the located city, which is 北京 here.
		mApi.getLive();
		LiveWeatherInfo live = (LiveWeatherInfo) mRecorder.data(WeatherApi.WT_LIVE_WEATHER);
		assertEquals("北京", live.cityName);
		assertEquals("2℃", live.temperature);
		assertEquals("晴", live.condition);
		assertEquals("北风", live.windDirection);
		assertEquals("4-5级", live.windStrong);
		mApi.getForecast();
		ForecastWeatherInfo forecast = (ForecastWeatherInfo) mRecorder.data(WeatherApi.WT_FORECAST_WEATHER);
		// The server table gives 北京 the condition codes 00, 00, 01. Day 1 is therefore 晴 by day
		// and 多云 by night, expected as 晴转多云. Day 0's 5℃ and -6℃ are mHigh and mLow less 0 % 3 and
		// 0 % 2.
		assertEquals(4, forecast.daysWeatherInfo.size());
		assertEquals("5℃", forecast.daysWeatherInfo.get(0).tempHigh);
		assertEquals("-6℃", forecast.daysWeatherInfo.get(0).tempLow);
		assertEquals("晴转多云", forecast.daysWeatherInfo.get(1).condition);
		mApi.getIndex();
		IndexInfo index = (IndexInfo) mRecorder.data(WeatherApi.WT_INDEX_WEATHER);
		// On this source the index text puts the level in brackets before the tip, matching the
		// table's ct row 冷 and 建议穿棉衣、羽绒服.
		assertEquals("[冷]建议穿棉衣、羽绒服", index.dressing);
		assertEquals("[较不宜]风大，减少户外运动", index.sports);
		mApi.getAlert();
		AlertWeatherInfo alert = (AlertWeatherInfo) mRecorder.data(WeatherApi.WT_ALERT_WEATHER);
		assertEquals("大风", alert.type);
		assertEquals("黄色", alert.level);
		mApi.getAll();
		WeatherInfo all = (WeatherInfo) mRecorder.data(WeatherApi.WT_ALL_WEATHER);
		assertEquals("大风", all.mAlertWeatherInfo.type);
		assertEquals("[适宜]天气晴好，适宜洗车", all.mIndexInfo.wash);
	}

	@Test
	public void cityCodeWeatherThroughAsyncTask() throws Exception {
		initLocated(false);
		// With an explicit code, 上海's condition codes 02, 07, 01 give day 0 阴 by day and 小雨 by
		// night, hence 阴转小雨.
		mApi.getLiveByCityCode("101020100");
		LiveWeatherInfo live = (LiveWeatherInfo) mRecorder.data(WeatherApi.WT_LIVE_WEATHER);
		assertEquals("上海", live.cityName);
		assertEquals("9℃", live.temperature);
		assertEquals("阴", live.condition);
		mApi.getForecastByCityCode("101020100");
		ForecastWeatherInfo forecast = (ForecastWeatherInfo) mRecorder.data(WeatherApi.WT_FORECAST_WEATHER);
		assertEquals("上海", forecast.cityName);
		assertEquals("阴转小雨", forecast.daysWeatherInfo.get(0).condition);
		mApi.getIndexByCityCode("101020100");
		assertEquals("[不宜]有小雨，不宜洗车", ((IndexInfo) mRecorder.data(WeatherApi.WT_INDEX_WEATHER)).wash);
		mApi.getAlertByCityCode("101020100");
		assertEquals("大雾", ((AlertWeatherInfo) mRecorder.data(WeatherApi.WT_ALERT_WEATHER)).type);
		mApi.getAllByCityCode("101280601");
		WeatherInfo all = (WeatherInfo) mRecorder.data(WeatherApi.WT_ALL_WEATHER);
		assertEquals("深圳", all.mLiveWeatherInfo.cityName);
		assertEquals("22℃", all.mLiveWeatherInfo.temperature);
		// 深圳 has no alert: an empty one, not a failure
		assertNull(all.mAlertWeatherInfo.type);
	}

	@Test
	public void chinaSource() throws Exception {
		initLocated(false);
		// The source changes after init, but the located city stays 北京.
		mApi.switchDataSource(DataSourceType.DST_CHINA_WEATHER);
		mApi.getLive();
		LiveWeatherInfo live = (LiveWeatherInfo) mRecorder.data(WeatherApi.WT_LIVE_WEATHER);
		assertEquals("北京", live.cityName);
		assertEquals("晴", live.condition);
		assertEquals("30%", live.humidity);
		mApi.getForecast();
		List<DayWeather> days = ((ForecastWeatherInfo) mRecorder.data(WeatherApi.WT_FORECAST_WEATHER)).daysWeatherInfo;
		assertEquals(6, days.size());
		for (int i = 0; i < 6; i++) {
			// getValue runs from 1 for Monday to 7 for Sunday, so subtracting one indexes the
			// seven characters; Sunday gives 日. The days are computed from today's date, so the
			// check holds on any day it runs.
			String week = "星期" + "一二三四五六日".charAt(LocalDate.now().plusDays(i).getDayOfWeek().getValue() - 1);
			assertEquals(week, days.get(i).week);
		}
		// On this source, day 0's high and low are the two ends of the 5℃~-6℃ temperature range.
		assertEquals("5℃", days.get(0).tempHigh);
		assertEquals("-6℃", days.get(0).tempLow);
		mApi.getIndex();
		IndexInfo index = (IndexInfo) mRecorder.data(WeatherApi.WT_INDEX_WEATHER);
		// On this source the index holds only the level, with no bracketed tip.
		assertEquals("冷", index.dressing);
		assertEquals("适宜", index.drying);
		mApi.getAlert();
		// On this source an alert request is expected to fail with code 3 (获取数据失败), and a
		// city-code index request with code 4 (不支持的数据源).
		assertEquals(3, mRecorder.error(WeatherApi.WT_ALERT_WEATHER));
		mApi.getIndexByCityCode("101280601");
		assertEquals(4, mRecorder.error(WeatherApi.WT_INDEX_WEATHER));
	}

	@Test
	public void centralBureauSource() throws Exception {
		initLocated(false);
		mApi.switchDataSource(DataSourceType.DST_CENTRAL_WEATHER_BUREAU);
		mApi.getForecast();
		ForecastWeatherInfo forecast = (ForecastWeatherInfo) mRecorder.data(WeatherApi.WT_FORECAST_WEATHER);
		assertEquals("北京", forecast.cityName);
		// Five days, the first dated today in the yyyy-MM-dd form that LocalDate.toString prints.
		assertEquals(5, forecast.daysWeatherInfo.size());
		assertEquals(LocalDate.now().toString(), forecast.daysWeatherInfo.get(0).date);
		assertEquals("晴", forecast.daysWeatherInfo.get(0).condition);
		// 北京's wind power code 2 maps to 4-5级 in the server table.
		assertEquals("4-5级", forecast.daysWeatherInfo.get(0).power);
		mApi.getIndex();
		IndexInfo index = (IndexInfo) mRecorder.data(WeatherApi.WT_INDEX_WEATHER);
		assertEquals("冷", index.dressing);
		assertEquals("较不宜", index.sports);
		mApi.getLive();
		assertEquals("晴", ((LiveWeatherInfo) mRecorder.data(WeatherApi.WT_LIVE_WEATHER)).condition);
		mApi.getAlert();
		assertEquals(3, mRecorder.error(WeatherApi.WT_ALERT_WEATHER));
		mApi.getForecastByCityCode("101280601");
		forecast = (ForecastWeatherInfo) mRecorder.data(WeatherApi.WT_FORECAST_WEATHER);
		assertEquals("深圳", forecast.cityName);
		assertEquals("24℃", forecast.daysWeatherInfo.get(0).tempHigh);
	}

	@Test
	public void openWeatherSource() throws Exception {
		initLocated(false);
		mApi.switchDataSource(DataSourceType.DST_OPEN_WEATHER);
		// getAll on this source must fill all four parts, including 4 forecast days and the 北京
		// alert level 黄色.
		mApi.getAll();
		WeatherInfo all = (WeatherInfo) mRecorder.data(WeatherApi.WT_ALL_WEATHER);
		assertEquals("2℃", all.mLiveWeatherInfo.temperature);
		assertEquals(4, all.mForecastWeatherInfo.daysWeatherInfo.size());
		assertEquals("[弱]可不涂防晒", all.mIndexInfo.spf);
		assertEquals("黄色", all.mAlertWeatherInfo.level);
		mApi.getLiveByCityCode("101280601");
		// 深圳's first condition code, 01, is 多云.
		assertEquals("多云", ((LiveWeatherInfo) mRecorder.data(WeatherApi.WT_LIVE_WEATHER)).condition);
	}

	@Test
	public void autoUpdateFetchesLiveAndAlertAgainAfter15Minutes() throws Exception {
		initLocated(true);
		// With auto update on, no live result is expected right after init.
		assertNull(mRecorder.take(WeatherApi.WT_LIVE_WEATHER));
		// Moves the clock 15 minutes ahead only on the live looper thread named Sample Weather
		// SDK, which the test expects the SDK to have started; the scheduled live and alert
		// requests should then run.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper.getThread().isAlive() && looper.getThread().getName().equals("Sample Weather SDK")) {
				shadowOf(looper).idleFor(Duration.ofMinutes(15));
			}
		}
		assertEquals("北京", ((LiveWeatherInfo) mRecorder.data(WeatherApi.WT_LIVE_WEATHER)).cityName);
		assertEquals("大风", ((AlertWeatherInfo) mRecorder.data(WeatherApi.WT_ALERT_WEATHER)).type);
	}

	@Test
	public void failedLocateStillCompletesInit() throws Exception {
		// no answer, then a city that the database lacks
		for (String location : new String[] {"none", "101030100"}) {
			// The property tells the local server which city to answer for. none is not in its
			// table, so it gets a 404; 101030100 is in the table but not in the SDK's city
			// database.
			System.setProperty("weatherstub.location", location);
			try {
				WeatherApi.init(mContext, mRecorder, false);
				// Each failed locate is expected to give a WT_INIT failure with code 5 (定位城市失败),
				// followed by a WT_INIT success.
				assertEquals(5, mRecorder.error(WeatherApi.WT_INIT));
				mRecorder.data(WeatherApi.WT_INIT);
			} finally {
				// Clearing in finally keeps a failed assertion from leaving the property set for
				// later tests.
				System.clearProperty("weatherstub.location");
			}
			mApi.getLive();
			// Even after the failed locate, getLive is expected to answer, for 深圳.
			assertEquals("深圳", ((LiveWeatherInfo) mRecorder.data(WeatherApi.WT_LIVE_WEATHER)).cityName);
		}
	}

	@Test
	public void unknownCityCodeFails() throws Exception {
		initLocated(false);
		// The server answers 404 for a code it does not know. The listener is expected to get code
		// 3 (获取数据失败), and the provider called directly returns null.
		mApi.getLiveByCityCode("999999999");
		assertEquals(3, mRecorder.error(WeatherApi.WT_LIVE_WEATHER));
		assertNull(OpenWeatherProvider.getInstance().getForecastWeather("999999999"));
	}
}
