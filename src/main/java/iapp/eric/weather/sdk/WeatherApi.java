/*
 * Singleton facade that fetches live, forecast, index, alert and combined weather, and looks up
 * city codes, from one of several provider classes, reporting outcomes through a single listener.
 * init stores the context and listener, restores the saved city code, and starts a HandlerThread
 * whose Handler turns request messages into posted runnables. Each runnable starts a fresh Thread
 * for the blocking network or database work, so listener callbacks arrive on those worker threads.
 * Startup locates the device's city and persists its code, and only then marks init done, so any
 * request made earlier fails at once. The ByCityCode variants skip the handler and give a
 * WeatherAsyncTask the caller's code, and an optional timer refreshes live weather and alerts
 * every fifteen minutes.
 */
package iapp.eric.weather.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import iapp.eric.weather.sdk.Constant.DataSourceType;
import iapp.eric.weather.sdk.model.AsyncTaskParam;
import iapp.eric.weather.sdk.model.IWeatherSDKListener;
import iapp.eric.weather.sdk.model.WeatherSDKResult;
import iapp.eric.weather.sdk.modules.WeatherDatabaseHelper;
import iapp.eric.weather.sdk.providers.CentralWeatherProvider;
import iapp.eric.weather.sdk.providers.ChinaWeatherProvider;
import iapp.eric.weather.sdk.providers.IfengProvider;
import iapp.eric.weather.sdk.providers.OpenWeatherProvider;
import iapp.eric.weather.sdk.services.WeatherAsyncTask;

import java.util.ArrayList;

/**
 * Almost all state is static; only the data source, the temporary city name and the locate method
 * live on the single instance. init must run before any request, because the handler, context,
 * listener and history list stay null until then.
 */
public class WeatherApi {
	private static WeatherApi mInstance = null;
	private static Context mContext = null;
	private static IWeatherSDKListener mListener = null;
	private static boolean mIsWeatherAutoUpdate = false;
	/**
	 * Bound to the handler thread's looper and replaced on every init; every request message and
	 * posted runnable goes through it.
	 */
	private static Handler mWeatherApiHandler = null;
	private static WeatherApiHandlerThread mWeatherApiHandlerThread = null;

	/**
	 * Request codes sent to mWeatherApiHandler. handleMessage acts on MSG_INIT,
	 * MSG_SET_AUTO_UPDATE, the 50–55 requests and MSG_GET_LOCAL_CITY_CODE_DONE, and its default
	 * branch ignores any other value.
	 */
	private static final int MSG_INIT 							= 1;
	private static final int MSG_GET_LOCAL_CITY_CODE 			= 2;
	private static final int MSG_SET_AUTO_UPDATE				= 3;
	private static final int MSG_GET_LIVE_WEATHER 				= 50;
	private static final int MSG_GET_FORECAST_WEATHER	 		= 51;
	private static final int MSG_GET_INDEX_WEATHER 				= 52;
	private static final int MSG_GET_ALERT_WEATHER 				= 53;
	private static final int MSG_GET_ALL_WEATHER 				= 54;
	private static final int MSG_GET_CITY_CODE_BY_CITY_NAME 	= 55;
	private static final int MSG_GET_LIVE_WEATHER_DONE 			= 100;
	private static final int MSG_GET_FORECAST_WEATHER_DONE 		= 101;
	private static final int MSG_GET_LOCAL_CITY_CODE_DONE 		= 102;
	private static final int MSG_GET_INDEX_WEATHER_DONE 		= 103;
	private static final int MSG_GET_ALERT_WEATHER_DONE 		= 104;
	
	/**
	 * Put in WeatherSDKResult.weatherType so the listener can tell which request a result or
	 * failure belongs to. WT_INIT tags the single success sent when startup finishes.
	 */
	public static final int WT_INIT 			= 0;
	public static final int WT_LIVE_WEATHER	 	= 1;
	public static final int WT_FORECAST_WEATHER	= 2;
    public static final int WT_INDEX_WEATHER 	= 3;
    public static final int WT_ALERT_WEATHER 	= 4;
    public static final int WT_LOCAL 			= 50;  // 获取本地城市代码
    public static final int WT_GET_CITY_CODE	= 51; 
    public static final int WT_ALL_WEATHER		= 100;
    
	/**
	 * Gate for the public requests. It is false from the start of init until
	 * MSG_GET_LOCAL_CITY_CODE_DONE is handled, and while it is false each request calls onFailure
	 * with errorMsgType 1 instead of running.
	 */
	private static boolean mIsInitDone = false;
	private static final String DEFAULT_CITY_CODE = "101280601";
	/**
	 * City code used by all handler-driven fetches. init loads it from the "citycode" setting or
	 * the default, and the locate step then overwrites and saves it.
	 */
	private static String mLocalCityCode = DEFAULT_CITY_CODE;
	/**
	 * Each worker reads this when it runs, so switchDataSource also affects requests whose worker
	 * has not yet reached its switch.
	 */
	private DataSourceType mCurDataSourceType = DataSourceType.DST_IFENG_WEATHER;
	/**
	 * 1000 × 60 × 15 = 900000 ms, that is fifteen minutes between automatic refreshes.
	 */
	private static final int UPDATE_INTERVAL = 1000 * 60 * 15;
	/**
	 * Codes the database has already confirmed. init creates or empties the list, and it is
	 * cleared whenever it grows past 127 entries.
	 */
	private static ArrayList<String> mCityCodeQueryHistory = null;
	/**
	 * Hands the name from getCityCode to getCityCodeThread. The worker reads it only when it runs,
	 * so a second getCityCode call made before then replaces the first name.
	 */
	private String mTempCityName = "";
	/**
	 * Chooses how locateCityCode finds the city; nothing in this class moves it off the Ifeng
	 * branch.
	 */
	private DataSourceType mLocateCityMethod = DataSourceType.DST_IFENG_WEATHER;
	
    /**
     * 单例
     */
    private WeatherApi() {
    }
    
    /**
     * Creates the instance on the first call. init also calls it to get the outer instance that
     * the inner handler thread class needs.
     */
    public static WeatherApi getInstance() {
        if (mInstance == null) {
            mInstance = new WeatherApi();
        }
        return mInstance;
    }
    
    /**
     * 初始化SDK
     * @param context 上下文
     * @param listener SDK调用者必须实现该接口 能够告诉SDK调用者天气监听的错误以及结果
     */
    public static void init(Context context, IWeatherSDKListener listener, boolean isAutoUpdate) {
    	TraceX.setTag("Weather");
    	TraceX.setFilter(12);
    	// Cleared before the new thread starts, so requests made during a re-init fail with code 1
    	// until the new locate step finishes.
    	mIsInitDone = false;
    	mContext = context;
    	mListener = listener;
    	mIsWeatherAutoUpdate = isAutoUpdate;
    	if (mCityCodeQueryHistory != null) {
    		mCityCodeQueryHistory.clear();
    	} else {
    		mCityCodeQueryHistory = new ArrayList<String>();
    	}
    	// A code saved by an earlier run is used until locating confirms or replaces it.
    	String cityCode = Configuration.getString(mContext, "citycode");
    	if (cityCode == null) {
    		mLocalCityCode = DEFAULT_CITY_CODE;
    	} else {
    		mLocalCityCode = cityCode;
    	}
    	// Quitting the old looper discards its pending messages, including any delayed
    	// auto-update, before a new thread and handler replace it.
    	if (mWeatherApiHandlerThread != null) {
    		mWeatherApiHandlerThread.quit();
    	}
		// The thread is an inner class, so it is built through the singleton. It owns the looper
		// and is also the Handler.Callback.
		mWeatherApiHandlerThread = getInstance().new WeatherApiHandlerThread
				("Sample Weather SDK");
		mWeatherApiHandlerThread.start();
		// Plain messages reach WeatherApiHandlerThread.handleMessage, while posted runnables skip
		// it and run their own run().
		mWeatherApiHandler = new Handler(mWeatherApiHandlerThread.getLooper(), mWeatherApiHandlerThread);
		// Startup then continues asynchronously: MSG_INIT posts initThread, which leads to the
		// locate step and finally to MSG_GET_LOCAL_CITY_CODE_DONE.
		mWeatherApiHandler.sendEmptyMessage(MSG_INIT);
	}
	
    /**
     * 获取实时天气 结果会在IWeatherSDKListener接口返回
     */
	public void getLive() {
		// Before init finishes, the failure is reported at once on the caller's thread. Afterwards
		// the result comes from a worker thread started by getLiveThread.
		if (mIsInitDone == false) {
			WeatherSDKResult errorResult = new WeatherSDKResult();
			errorResult.weatherType = WeatherApi.WT_LIVE_WEATHER;
			errorResult.errorMsgType = 1;
			errorResult.data = WeatherErrorCode.getMsgByErrorCode(errorResult.errorMsgType);
			mListener.onFailure(errorResult);
			return;
		}
		mWeatherApiHandler.sendEmptyMessage(MSG_GET_LIVE_WEATHER);
	}
	
	public void getLiveByCityCode(String cityCode) {
		if (mIsInitDone == false) {
			WeatherSDKResult errorResult = new WeatherSDKResult();
			errorResult.weatherType = WeatherApi.WT_LIVE_WEATHER;
			errorResult.errorMsgType = 1;
			errorResult.data = WeatherErrorCode.getMsgByErrorCode(errorResult.errorMsgType);
			mListener.onFailure(errorResult);
			return;
		}
		// Bypasses the handler and the located code: the given cityCode and the current data
		// source go straight to a WeatherAsyncTask.
		new WeatherAsyncTask().execute(new AsyncTaskParam(mContext, 
			this.mCurDataSourceType, WT_LIVE_WEATHER, null, cityCode));
	}
	
	/**
	 * 获取预报天气 结果会在IWeatherSDKListener接口返回
	 */
	public void getForecast() {
		if (mIsInitDone == false) {
			WeatherSDKResult errorResult = new WeatherSDKResult();
			errorResult.weatherType = WeatherApi.WT_FORECAST_WEATHER;
			errorResult.errorMsgType = 1;
			errorResult.data = WeatherErrorCode.getMsgByErrorCode(errorResult.errorMsgType);
			mListener.onFailure(errorResult);
			return;
		}
		mWeatherApiHandler.sendEmptyMessage(MSG_GET_FORECAST_WEATHER);
	}
	
	public void getForecastByCityCode(String cityCode) {
		if (mIsInitDone == false) {
			WeatherSDKResult errorResult = new WeatherSDKResult();
			errorResult.weatherType = WeatherApi.WT_FORECAST_WEATHER;
			errorResult.errorMsgType = 1;
			errorResult.data = WeatherErrorCode.getMsgByErrorCode(errorResult.errorMsgType);
			mListener.onFailure(errorResult);
			return;
		}
		new WeatherAsyncTask().execute(new AsyncTaskParam(mContext, 
			this.mCurDataSourceType, WT_FORECAST_WEATHER, null, cityCode));
	}
	
	/**
	 * 获取天气指数 结果会在IWeatherSDKListener接口返回
	 */
	public void getIndex() {
		if (mIsInitDone == false) {
			WeatherSDKResult errorResult = new WeatherSDKResult();
			errorResult.weatherType = WeatherApi.WT_INDEX_WEATHER;
			errorResult.errorMsgType = 1;
			errorResult.data = WeatherErrorCode.getMsgByErrorCode(errorResult.errorMsgType);
			mListener.onFailure(errorResult);
			return;
		}
		mWeatherApiHandler.sendEmptyMessage(MSG_GET_INDEX_WEATHER);
	}
	
	public void getIndexByCityCode(String cityCode) {
		if (mIsInitDone == false) {
			WeatherSDKResult errorResult = new WeatherSDKResult();
			errorResult.weatherType = WeatherApi.WT_INDEX_WEATHER;
			errorResult.errorMsgType = 1;
			errorResult.data = WeatherErrorCode.getMsgByErrorCode(errorResult.errorMsgType);
			mListener.onFailure(errorResult);
			return;
		}
		new WeatherAsyncTask().execute(new AsyncTaskParam(mContext, 
			this.mCurDataSourceType, WT_INDEX_WEATHER, null, cityCode));
	}
	
	/**
	 * 获取气象预警 结果会在IWeatherSDKListener接口返回
	 */
	public void getAlert() {
		if (mIsInitDone == false) {
			WeatherSDKResult errorResult = new WeatherSDKResult();
			errorResult.weatherType = WeatherApi.WT_ALERT_WEATHER;
			errorResult.errorMsgType = 1;
			errorResult.data = WeatherErrorCode.getMsgByErrorCode(errorResult.errorMsgType);
			mListener.onFailure(errorResult);
			return;
		}
		mWeatherApiHandler.sendEmptyMessage(MSG_GET_ALERT_WEATHER);
	}
	
	public void getAlertByCityCode(String cityCode) {
		if (mIsInitDone == false) {
			WeatherSDKResult errorResult = new WeatherSDKResult();
			errorResult.weatherType = WeatherApi.WT_ALERT_WEATHER;
			errorResult.errorMsgType = 1;
			errorResult.data = WeatherErrorCode.getMsgByErrorCode(errorResult.errorMsgType);
			mListener.onFailure(errorResult);
			return;
		}
		new WeatherAsyncTask().execute(new AsyncTaskParam(mContext, 
			this.mCurDataSourceType, WT_ALERT_WEATHER, null, cityCode));
	}
	
	/**
	 * Fetches the combined data in one worker. The handler also calls this after a locate that
	 * changed the city, and then it runs on the handler thread.
	 */
	public void getAll() {
		if (mIsInitDone == false) {
			WeatherSDKResult errorResult = new WeatherSDKResult();
			errorResult.weatherType = WeatherApi.WT_ALL_WEATHER;
			errorResult.errorMsgType = 1;
			errorResult.data = WeatherErrorCode.getMsgByErrorCode(errorResult.errorMsgType);
			mListener.onFailure(errorResult);
			return;
		}
		mWeatherApiHandler.sendEmptyMessage(MSG_GET_ALL_WEATHER);
	}
	
	public void getAllByCityCode(String cityCode) {
		if (mIsInitDone == false) {
			WeatherSDKResult errorResult = new WeatherSDKResult();
			errorResult.weatherType = WeatherApi.WT_ALL_WEATHER;
			errorResult.errorMsgType = 1;
			errorResult.data = WeatherErrorCode.getMsgByErrorCode(errorResult.errorMsgType);
			mListener.onFailure(errorResult);
			return;
		}
		new WeatherAsyncTask().execute(new AsyncTaskParam(mContext, 
			this.mCurDataSourceType, WT_ALL_WEATHER, null, cityCode));
	}
	
	public void getCityCode(String cityName) {
		if (mIsInitDone == false) {
			WeatherSDKResult errorResult = new WeatherSDKResult();
			errorResult.weatherType = WeatherApi.WT_GET_CITY_CODE;
			errorResult.errorMsgType = 1;
			errorResult.data = WeatherErrorCode.getMsgByErrorCode(errorResult.errorMsgType);
			mListener.onFailure(errorResult);
			return;
		}
		// The name is stored in a field because sendEmptyMessage carries no payload; the lookup
		// worker reads it later.
		this.mTempCityName = cityName;
		mWeatherApiHandler.sendEmptyMessage(MSG_GET_CITY_CODE_BY_CITY_NAME);
	}
	
	/**
	 * Each of the four handled sources maps to itself, and any other value falls back to China
	 * Weather. A null argument throws NullPointerException at the switch.
	 */
	public void switchDataSource(DataSourceType dataSourceType) {
		TraceX.Info("switchDataSource");
		switch (dataSourceType) {
		case DST_CHINA_WEATHER:	// 中国天气网
			mCurDataSourceType = DataSourceType.DST_CHINA_WEATHER;
			break;
		case DST_IFENG_WEATHER:	// 凤凰天气
			mCurDataSourceType = DataSourceType.DST_IFENG_WEATHER;
			break;
		case DST_CENTRAL_WEATHER_BUREAU:	// 中央气象局
			mCurDataSourceType = DataSourceType.DST_CENTRAL_WEATHER_BUREAU;
			break;
		case DST_OPEN_WEATHER:	// Open 天气
			mCurDataSourceType = DataSourceType.DST_OPEN_WEATHER;
			break;
		default:
			mCurDataSourceType = DataSourceType.DST_CHINA_WEATHER;
			break;
		}
	}
	
	public IWeatherSDKListener getCallback() {
		return mListener;
	}
	
	/**
	 * Returns true for any code when releaseDatabase() reports false, with no lookup at all.
	 * Otherwise a hit in mCityCodeQueryHistory answers without touching the database, and a code
	 * the database confirms is added to it. Misses are never cached, so an unknown code is looked
	 * up again on each call.
	 */
	public static boolean isCityCodeValid(String cityCode) {
		if (!WeatherDatabaseHelper.getInstance(mContext).releaseDatabase()) {
			return true;
		} else {
			boolean isExist = false;
			if (mCityCodeQueryHistory.contains(cityCode)) {
				isExist = true;
			} else {
				isExist = WeatherDatabaseHelper.getInstance(mContext).isExist(cityCode);	
				if (isExist) {
					mCityCodeQueryHistory.add(cityCode);
					// Bounds the cache: the add that brings it to 128 entries empties the whole
					// list, so lookups start over instead of evicting a single entry.
					if (mCityCodeQueryHistory.size() > 127) {
						mCityCodeQueryHistory.clear();
					}
				}
			}
			return isExist;
		}
	}
	
	/**
	 * Name-to-code database lookup used by the Ifeng locate branch.
	 */
	private String getCityCodeByName(String cityName) {
		return WeatherDatabaseHelper.getInstance(mContext).getCityCode(cityName);
	}
	
	/**
	 * Runs a database lookup on the caller's thread and has no init gate.
	 */
	public String getCityNameByCityCode(String cityCode) {
		return WeatherDatabaseHelper.getInstance(mContext).getCityName(cityCode);
	}
	
	/**
	 * 获取本地cityName 根据cityName获取cityCode
	 * @return cityCode
	 */
	private String locateCityCode() {
		// The result depends on mLocateCityMethod. Any other method returns null, which the caller
		// then passes to isCityCodeValid.
		String cityName = null;
        String result = null;
        String cityCode = null;
		switch (mLocateCityMethod) {
		case DST_CHINA_WEATHER:
            result = Utils.get("http://61.4.185.48:81/g/", null);
            // Takes the second ';'-separated field and the text after its '='; for "a;b=X;c" that
            // gives "X". This value is used as the code without a database lookup. A null response
            // or a missing field throws, and getLocalThread, the only caller, catches it.
            cityName = result.split(";")[1].split("=")[1];
            cityCode = cityName;
			break;
		case DST_IFENG_WEATHER:
	        // The provider supplies a city name, and the local database maps that name to a code.
	        cityName = IfengProvider.getInstance().locateCity();
	    	cityCode = getCityCodeByName(cityName);
			break;
		default:
			break;
		}
    	return cityCode;
	}
	
	/**
	 * Timer body posted by MSG_SET_AUTO_UPDATE. It queues a live fetch and an alert fetch and,
	 * while auto update is on, re-arms itself, so refreshes repeat every UPDATE_INTERVAL.
	 */
	private Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				public void run() {
					mWeatherApiHandler.sendEmptyMessage(MSG_GET_LIVE_WEATHER);
					mWeatherApiHandler.sendEmptyMessage(MSG_GET_ALERT_WEATHER);	// 获取气象预警
					// Re-arming goes through MSG_SET_AUTO_UPDATE, which removes any pending run
					// first, so at most one delayed refresh waits at a time.
					if (mIsWeatherAutoUpdate) {
						mWeatherApiHandler.sendEmptyMessage(MSG_SET_AUTO_UPDATE);
					}
				}
			}.start();
		}
	};
	
	/**
	 * 初始化线程 更新城市代码，更新本地城市提示
	 */
	private Runnable initThread = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				public void run() {
					try {
						// releaseDatabase runs before the locate step, which queries the database
						// through isCityCodeValid and getCityCodeByName.
						WeatherDatabaseHelper.getInstance(mContext).releaseDatabase();
						// 如果开启定时更新策略，则设置好定时更新时间
						if (mIsWeatherAutoUpdate) {
							mWeatherApiHandler.sendEmptyMessage(MSG_SET_AUTO_UPDATE);
						}
						// Posting hands the locate step to the handler thread, which then starts
						// its own worker for it.
						mWeatherApiHandler.post(getLocalThread); // 获取本地城市代码
					} catch (Exception e) {
						// A failure here is only printed. No DONE message follows, so mIsInitDone
						// stays false and every request keeps failing with code 1.
						e.printStackTrace();
					}
				}
			}.start();
		}
	};
	
	/**
	 * 获取当前城市代码，并跟之前的城市代码相比，如果改变就更新天气
	 */
	private Runnable getLocalThread = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				public void run() {
					try {
						// The switch has only a default branch, so this block runs for every data
						// source.
						switch (mCurDataSourceType) {
						default:
						{
							String localCityCode = locateCityCode();
							TraceX.Debug("cityCode=" + localCityCode);
							// A city that the database lacks gives no code: the locate has failed.
							if (!isCityCodeValid(localCityCode)) {
								throw new IllegalStateException("no code for the located city");
							}
							boolean bChanged = false;
							// bChanged is true only when the located code differs from the one
							// restored by init. With no saved code, any city other than the
							// default counts as a change.
							if (!mLocalCityCode.equals(localCityCode)) {
								bChanged = true;
								mLocalCityCode = localCityCode;
							}
							// The code is saved even when unchanged, so the next init starts from
							// it.
							Configuration.save(mContext, 
									"citycode", 
									mLocalCityCode);
							// bChanged travels in msg.obj as a Boolean, and handleMessage uses it
							// to decide whether to refetch.
							Message msg = mWeatherApiHandler.obtainMessage
									(MSG_GET_LOCAL_CITY_CODE_DONE, bChanged);
							mWeatherApiHandler.sendMessage(msg);
							break; 
						}
						}
					} catch (Exception e) {
						TraceX.Fatal("get city code fail!");
						WeatherSDKResult result = new WeatherSDKResult();
						// Code 5 reports the locate failure, and init is still completed by the
						// DONE message below.
						result.errorMsgType = 5;
						result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
						mListener.onFailure(result);
						// Falls back to the default code so later fetches still have a city.
						// Unlike the success path, this fallback is not saved.
						mLocalCityCode = DEFAULT_CITY_CODE;
						e.printStackTrace();
						// 当城市变更才更新天气
						mWeatherApiHandler.sendEmptyMessage(MSG_GET_LOCAL_CITY_CODE_DONE);
					}
				}
			}.start();
		}
	};
	
	/**
	 * Live-weather worker. It checks connectivity, asks the provider chosen by mCurDataSourceType
	 * for mLocalCityCode, and reports success only for non-null data. No connection gives code 2,
	 * a source outside the four cases gives code 4, and a null result or an exception gives code
	 * 3.
	 */
	private Runnable getLiveThread = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				public void run() {
					WeatherSDKResult result = new WeatherSDKResult();
					result.weatherType = WeatherApi.WT_LIVE_WEATHER;
					try {
						// Checked before choosing a provider, so an offline device gets code 2
						// without any network attempt.
						if (!Utils.isConnected(mContext)) {
							result.errorMsgType = 2;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
							return;
						}
						switch (mCurDataSourceType) {
						case DST_CHINA_WEATHER:
							result.data = ChinaWeatherProvider.getInstance().
									getLiveWeather(mLocalCityCode);
							break;
						case DST_IFENG_WEATHER:
							result.data = IfengProvider.getInstance().
									getLiveWeather(mLocalCityCode);
							break;
						case DST_CENTRAL_WEATHER_BUREAU:
							result.data = CentralWeatherProvider.getInstance().
									getLiveWeather(mLocalCityCode);
							break;
						case DST_OPEN_WEATHER:
							result.data = OpenWeatherProvider.getInstance().
									getLiveWeather(mLocalCityCode);
							break;
						default:
							TraceX.Info("unsupport data source!");
							result.errorMsgType = 4;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
							return;
						}
						// result.data does double duty: it holds the provider's data on success
						// and the error message on failure.
						if (result.data != null) {
							mListener.onSuccess(result);
						} else {
							result.errorMsgType = 3;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
						}
					} catch (Exception e) {
						// Any exception lands here, including one thrown by the listener's
						// onSuccess, and is reported as code 3.
						e.printStackTrace();
						result.errorMsgType = 3;
						result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
						mListener.onFailure(result);
					}
				}
			}.start();
		}
	};
	
	/**
	 * Same flow and error codes as getLiveThread, but calls getForecastWeather and tags results
	 * WT_FORECAST_WEATHER.
	 */
	private Runnable getForecastThread = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				public void run() {
					WeatherSDKResult result = new WeatherSDKResult();
					result.weatherType = WeatherApi.WT_FORECAST_WEATHER;
					try {
						if (!Utils.isConnected(mContext)) {
							result.errorMsgType = 2;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
							return;
						}
						switch (mCurDataSourceType) {
						case DST_CHINA_WEATHER:
							result.data = ChinaWeatherProvider.getInstance().
									getForecastWeather(mLocalCityCode);
							break;
						case DST_IFENG_WEATHER:
							result.data = IfengProvider.getInstance().
									getForecastWeather(mLocalCityCode);
							break;
						case DST_CENTRAL_WEATHER_BUREAU:
							result.data = CentralWeatherProvider.getInstance().
									getForecastWeather(mLocalCityCode);
							break;
						case DST_OPEN_WEATHER:
							result.data = OpenWeatherProvider.getInstance().
									getForecastWeather(mLocalCityCode);
							break;
						default:
							TraceX.Info("unsupport data source!");
							result.errorMsgType = 4;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
							return;
						}
						if (result.data != null) {
							mListener.onSuccess(result);
						} else {
							result.errorMsgType = 3;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						result.errorMsgType = 3;
						result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
						mListener.onFailure(result);
					}
				}
			}.start();
		}
	};
	
	/**
	 * Same flow as getLiveThread, using getIndexWeather and tagging results WT_INDEX_WEATHER.
	 */
	private Runnable getIndexThread = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				public void run() {
					WeatherSDKResult result = new WeatherSDKResult();
					result.weatherType = WeatherApi.WT_INDEX_WEATHER;
					try {
						if (!Utils.isConnected(mContext)) {
							result.errorMsgType = 2;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
							return;
						}
						switch (mCurDataSourceType) {
						case DST_CHINA_WEATHER:
							result.data = ChinaWeatherProvider.getInstance().
									getIndexWeather(mLocalCityCode);
							break;
						case DST_IFENG_WEATHER:
							result.data = IfengProvider.getInstance().
									getIndexWeather(mLocalCityCode);
							break;
						case DST_CENTRAL_WEATHER_BUREAU:
							result.data = CentralWeatherProvider.getInstance().
									getIndexWeather(mLocalCityCode);
							break;
						case DST_OPEN_WEATHER:
							result.data = OpenWeatherProvider.getInstance().
									getIndexWeather(mLocalCityCode);
							break;
						default:
							TraceX.Info("unsupport data source!");
							result.errorMsgType = 4;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
							return;
						}
						if (result.data != null) {
							mListener.onSuccess(result);
						} else {
							result.errorMsgType = 3;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						result.errorMsgType = 3;
						result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
						mListener.onFailure(result);
					}
				}
			}.start();
		}
	};
	
	/**
	 * Same flow as getLiveThread, using getAlertWeather. The timer also queues it on each refresh.
	 */
	private Runnable getAlertThread = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				public void run() {
					WeatherSDKResult result = new WeatherSDKResult();
					result.weatherType = WeatherApi.WT_ALERT_WEATHER;
					try {
						if (!Utils.isConnected(mContext)) {
							result.errorMsgType = 2;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
							return;
						}
						switch (mCurDataSourceType) {
						case DST_CHINA_WEATHER:
							result.data = ChinaWeatherProvider.getInstance().
									getAlertWeather(mLocalCityCode);
							break;
						case DST_IFENG_WEATHER:
							result.data = IfengProvider.getInstance().
									getAlertWeather(mLocalCityCode);
							break;
						case DST_CENTRAL_WEATHER_BUREAU:
							result.data = CentralWeatherProvider.getInstance().
									getAlertWeather(mLocalCityCode);
							break;
						case DST_OPEN_WEATHER:
							result.data = OpenWeatherProvider.getInstance().
									getAlertWeather(mLocalCityCode);
							break;
						default:
							TraceX.Info("unsupport data source!");
							result.errorMsgType = 4;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
							return;
						}
						if (result.data != null) {
							mListener.onSuccess(result);
						} else {
							result.errorMsgType = 3;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						result.errorMsgType = 3;
						result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
						mListener.onFailure(result);
					}
				}
			}.start();
		}
	};
	
	/**
	 * Same flow as getLiveThread, using getAllWeather and tagging results WT_ALL_WEATHER. This is
	 * the fetch queued after the located city changes.
	 */
	private Runnable getAllThread = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				public void run() {
					WeatherSDKResult result = new WeatherSDKResult();
					result.weatherType = WeatherApi.WT_ALL_WEATHER;
					try {
						if (!Utils.isConnected(mContext)) {
							result.errorMsgType = 2;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
							return;
						}
						switch (mCurDataSourceType) {
						case DST_CHINA_WEATHER:
							result.data = ChinaWeatherProvider.getInstance().
									getAllWeather(mLocalCityCode);
							break;
						case DST_IFENG_WEATHER:
							result.data = IfengProvider.getInstance().
									getAllWeather(mLocalCityCode);
							break;
						case DST_CENTRAL_WEATHER_BUREAU:
							result.data = CentralWeatherProvider.getInstance().
									getAllWeather(mLocalCityCode);
							break;
						case DST_OPEN_WEATHER:
							result.data = OpenWeatherProvider.getInstance().
									getAllWeather(mLocalCityCode);
							break;
						default:
							TraceX.Info("unsupport data source!");
							result.errorMsgType = 4;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
							return;
						}
						if (result.data != null) {
							mListener.onSuccess(result);
						} else {
							result.errorMsgType = 3;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						result.errorMsgType = 3;
						result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
						mListener.onFailure(result);
					}
				}
			}.start();
		}
	};
	
	/**
	 * Database-only worker with no connectivity check or data source. A null code gives code 6,
	 * and an exception gives code 3.
	 */
	private Runnable getCityCodeThread = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				public void run() {
					WeatherSDKResult result = new WeatherSDKResult();
					result.weatherType = WeatherApi.WT_GET_CITY_CODE;
					try {
						result.data = WeatherDatabaseHelper.getInstance(mContext).getCityCode(mTempCityName);
						if (result.data != null) {
							mListener.onSuccess(result);
						} else {
							result.errorMsgType = 6;
							result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
							mListener.onFailure(result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						result.errorMsgType = 3;
						result.data = WeatherErrorCode.getMsgByErrorCode(result.errorMsgType);
						mListener.onFailure(result);
					}
				}
			}.start();
		}
	};
	
	/**
	 * Owns the looper and serves as the Handler's callback. Most cases just post the matching
	 * runnable, which starts its own worker thread, so the handler thread is soon free for the
	 * next message.
	 */
	private class WeatherApiHandlerThread extends HandlerThread implements Handler.Callback {
		public WeatherApiHandlerThread(String name) {
			super(name);
		}

		public boolean handleMessage(Message msg) {
			TraceX.Info("WeatherApi get message:" + msg.what);
			switch (msg.what) {
			case MSG_INIT:
			{
				mWeatherApiHandler.post(initThread);
				break;
			}
			case MSG_SET_AUTO_UPDATE:
			{
				mWeatherApiHandler.removeCallbacks(updateThread);	// 如果已经设置好定时更新操作了，则先取消
				mWeatherApiHandler.postDelayed(updateThread, UPDATE_INTERVAL); // 开始定时更新
				break;
			}
			case MSG_GET_LIVE_WEATHER:
			{
				mWeatherApiHandler.post(getLiveThread);
				break;
			}
			case MSG_GET_FORECAST_WEATHER:
			{
				mWeatherApiHandler.post(getForecastThread);
				break;
			}
			case MSG_GET_INDEX_WEATHER:
			{
				mWeatherApiHandler.post(getIndexThread);
				break;
			}
			case MSG_GET_ALERT_WEATHER:
			{
				mWeatherApiHandler.post(getAlertThread);
				break;
			}
			case MSG_GET_ALL_WEATHER:
			{
				mWeatherApiHandler.post(getAllThread);
				break;
			}
			case MSG_GET_CITY_CODE_BY_CITY_NAME:
			{
				mWeatherApiHandler.post(getCityCodeThread);
				break;
			}
			case MSG_GET_LOCAL_CITY_CODE_DONE:
			{
				try {
					TraceX.Info("init done");
					// WT_INIT success is sent once per init. mIsInitDone is set before msg.obj is
					// read, so startup completes on the locate failure path too.
					if (mIsInitDone == false) {
						mIsInitDone = true;
						WeatherSDKResult result = new WeatherSDKResult();
						result.weatherType = WeatherApi.WT_INIT;
						mListener.onSuccess(result);
					}
					// This database lookup runs on the handler thread and only feeds the log line.
					TraceX.Info("当前城市:" + WeatherDatabaseHelper.getInstance(mContext).getCityName(mLocalCityCode));
					boolean bChanged = (Boolean)msg.obj;
					if (bChanged) {
						TraceX.Info("城市有变化");
						// With mIsInitDone now true, getAll simply queues MSG_GET_ALL_WEATHER for
						// the new city.
						getAll();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
			}
			// Returning true marks the message as handled by this callback, so the Handler does
			// not process it again.
			return true;
		}
	}
}
