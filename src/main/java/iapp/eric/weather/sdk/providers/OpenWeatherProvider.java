/*
 * Fetches live conditions, forecast, lifestyle indices and alerts for a city code from a JSON API
 * and converts the Gson-parsed beans into the SDK models. Each getter builds its URL through
 * OpenWeahterParam from the code, the request type, the minute-level timestamp from
 * getCurrentTime, the app id and the key. The URL builders store a valid code in the static
 * mCityCode, which the converters then use for the city name, the code and alert matching. Numeric
 * codes in the beans become text through OpenWeatherMap. Each getter catches only
 * JsonSyntaxException, and an empty reply bean gives null.
 */
package iapp.eric.weather.sdk.providers;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import iapp.eric.weather.sdk.TraceX;
import iapp.eric.weather.sdk.Utils;
import iapp.eric.weather.sdk.WeatherApi;
import iapp.eric.weather.sdk.model.AlertWeatherInfo;
import iapp.eric.weather.sdk.model.DayWeather;
import iapp.eric.weather.sdk.model.ForecastWeatherInfo;
import iapp.eric.weather.sdk.model.IWeatherProvider;
import iapp.eric.weather.sdk.model.IndexInfo;
import iapp.eric.weather.sdk.model.LiveWeatherInfo;
import iapp.eric.weather.sdk.model.WeatherInfo;
import iapp.eric.weather.sdk.providers.bean.OpenWeahterParam;
import iapp.eric.weather.sdk.providers.bean.OpenWeatherAlertBean;
import iapp.eric.weather.sdk.providers.bean.OpenWeatherAlertBeanBlockW;
import iapp.eric.weather.sdk.providers.bean.OpenWeatherDayBean;
import iapp.eric.weather.sdk.providers.bean.OpenWeatherForecastBean;
import iapp.eric.weather.sdk.providers.bean.OpenWeatherIndexBean;
import iapp.eric.weather.sdk.providers.bean.OpenWeatherIndexEach;
import iapp.eric.weather.sdk.providers.bean.OpenWeatherLiveBean;
import iapp.eric.weather.sdk.providers.bean.OpenWeatherLiveBeanBlockL;
import iapp.eric.weather.sdk.providers.bean.OpenWeatherMap;

import java.util.Calendar;

public class OpenWeatherProvider implements IWeatherProvider {
	
	// credentials used to sign the request urls
	private static String IFENG_APPID = "YOUR_APP_ID";
	private static String IFENG_PRIVATE_KEY = "YOUR_PRIVATE_KEY";
    
    /**
     * Each getter's URL builder sets this just before its converter reads it. An invalid code
     * yields an empty URL and leaves the previous value in place.
     */
    private static String mCityCode = "101280601";

    public static String MAIN_URL = "http://open.weather.com.cn/data/";
    
    private static OpenWeatherProvider mInstance = null;
    
    private OpenWeatherProvider() {}
    
    public static OpenWeatherProvider getInstance() {
		if (null == mInstance) {
			mInstance = new OpenWeatherProvider();
		}
		return mInstance;
	}
    
    /**
     * Each of the four builders differs only in the request type passed to OpenWeahterParam. A new
     * timestamp is taken for every URL.
     */
    private static String getLiveUrl(String cityCode) {
    	if (WeatherApi.isCityCodeValid(cityCode)) {
			mCityCode = cityCode;
			OpenWeahterParam owParam = new OpenWeahterParam(cityCode, OpenWeahterParam.WEATHER_TYPE_LIVE,
					getCurrentTime(), IFENG_APPID, IFENG_PRIVATE_KEY);
			return owParam.generateUrl();
		} else {
			return "";
		}
    }
    
    private static String getForecastUrl(String cityCode) {
    	if (WeatherApi.isCityCodeValid(cityCode)) {
			mCityCode = cityCode;
			OpenWeahterParam owParam = new OpenWeahterParam(cityCode, OpenWeahterParam.WEATHER_TYPE_FORCAST,
					getCurrentTime(), IFENG_APPID, IFENG_PRIVATE_KEY);
			return owParam.generateUrl();
		} else {
			return "";
		}
    }
    
    private static String getIndexUrl(String cityCode) {
    	if (WeatherApi.isCityCodeValid(cityCode)) {
			mCityCode = cityCode;
			OpenWeahterParam owParam = new OpenWeahterParam(cityCode, OpenWeahterParam.WEATHER_TYPE_INDEX,
					getCurrentTime(), IFENG_APPID, IFENG_PRIVATE_KEY);
			return owParam.generateUrl();
		} else {
			return "";
		}
    }
    
    private static String getAlertUrl(String cityCode) {
    	if (WeatherApi.isCityCodeValid(cityCode)) {
			mCityCode = cityCode;
			OpenWeahterParam owParam = new OpenWeahterParam(cityCode, OpenWeahterParam.WEATHER_TYPE_ALERT,
					getCurrentTime(), IFENG_APPID, IFENG_PRIVATE_KEY);
			return owParam.generateUrl();
		} else {
			return "";
		}
    }

    /**
     * year, month, day, hour and minute joined with zero padding
     * @return
     */
    private static String getCurrentTime() {
    	try {
    		// Uses the default time zone. Calendar.MONTH counts from zero, so the +1 turns index 2
    		// into "03".
    		Calendar calendar = Calendar.getInstance();
    		// Each part after the year is padded to two digits, as yyyyMMddHHmm. Any exception
    		// gives "".
    		return String.format("%d%02d%02d%02d%02d", calendar.get(Calendar.YEAR),
    					(calendar.get(Calendar.MONTH) + 1),
    					calendar.get(Calendar.DAY_OF_MONTH),
    					calendar.get(Calendar.HOUR_OF_DAY),
    					calendar.get(Calendar.MINUTE));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
    	
    }
    
    
    /**
     * The city name comes from a WeatherApi lookup of mCityCode, not from the reply. Block l3
     * feeds both windStrong and windVelocity. A missing l block throws NullPointerException, which
     * escapes getLiveWeather.
     */
    private LiveWeatherInfo liveBean2LiveInfo(OpenWeatherLiveBean owlBean) {
    	LiveWeatherInfo lwInfo = new LiveWeatherInfo();
    	OpenWeatherLiveBeanBlockL blockL = owlBean.l;
    	lwInfo.cityName = WeatherApi.getInstance().getCityNameByCityCode(mCityCode);
		lwInfo.cityId = mCityCode;
		lwInfo.condition = OpenWeatherMap.getWeatherPhenomenon(blockL.l5);
		lwInfo.humidity = blockL.l2;
		lwInfo.temperature = blockL.l1 + "℃";
		lwInfo.updateTime = blockL.l7;
		lwInfo.windDirection = OpenWeatherMap.getWindDirection(blockL.l4);
		lwInfo.windStrong = OpenWeatherMap.getWindStrong(blockL.l3);
		lwInfo.windVelocity = OpenWeatherMap.getWindVelocity(blockL.l3);
		return lwInfo;
    }
    
    /**
     * Adds one DayWeather per entry of f.f1, using fc as the high, fd as the low and fh as the
     * wind power. When the fa and fb codes are equal the condition is one text, otherwise the two
     * are joined with "转". week is set to "" and date is not set.
     */
    private ForecastWeatherInfo forecastBean2ForecastInfo(OpenWeatherForecastBean owfBean) {
    	ForecastWeatherInfo fwInfo = new ForecastWeatherInfo();
    	fwInfo.cityCode = mCityCode;
    	fwInfo.cityName = owfBean.c.c3;
    	for (OpenWeatherDayBean day : owfBean.f.f1) {
    		DayWeather d = new DayWeather();
    		d.tempHigh = day.fc + "℃";
    		d.tempLow =  day.fd +"℃";
    		d.power = OpenWeatherMap.getWindStrong(day.fh);
    		if (day.fa.equals(day.fb)) {
    			d.condition = OpenWeatherMap.getWeatherPhenomenon(day.fa);
    		} else {
    			d.condition = OpenWeatherMap.getWeatherPhenomenon(day.fa) + 
    						  "转" + OpenWeatherMap.getWeatherPhenomenon(day.fb);
			}
    		d.week = "";
    		fwInfo.daysWeatherInfo.add(d);
		}
    	return fwInfo;
    }
    
    /**
     * Recognises only the ct, uv, xc and yd keys in i1 and skips any others. A later entry with
     * the same key overwrites an earlier one. The value is formatted as "[" + i4 + "]" + i5, so
     * "A" and "B" give "[A]B". drying is never set.
     */
    private IndexInfo indexBean2IndexInfo(OpenWeatherIndexBean owiBean) {
    	IndexInfo ii = new IndexInfo();
    	TraceX.Debug(owiBean.toString());
    	for (OpenWeatherIndexEach i : owiBean.i) {
			if (i.i1.equals("ct")) {
				ii.dressing = "[" + i.i4 +"]" +i.i5;
			} else if (i.i1.equals("uv")) {
				ii.spf = "[" + i.i4 +"]" +i.i5;
			} else if (i.i1.equals("xc")) {
				ii.wash = "[" + i.i4 +"]" +i.i5;
			} else if (i.i1.equals("yd")) {
				ii.sports = "[" + i.i4 +"]" +i.i5;
			}
		}
    	return ii;
    }
    
    /**
     * Takes the first alert whose w3, w2 or w1 equals the city name looked up for mCityCode, then
     * stops. If nothing matches, it returns an AlertWeatherInfo with unset fields rather than
     * null.
     */
    private AlertWeatherInfo alertBean2AlertInfo(OpenWeatherAlertBean owaBean) {
    	AlertWeatherInfo awInfo = new AlertWeatherInfo();
    	TraceX.Debug(owaBean.toString());
    	String curCityName = WeatherApi.getInstance().getCityNameByCityCode(mCityCode);
    	for (OpenWeatherAlertBeanBlockW alert : owaBean.w) {
			if (curCityName.equals(alert.w3) || curCityName.equals(alert.w2) ||
				curCityName.equals(alert.w1)) {
    			awInfo.level = alert.w7;
    			awInfo.type = alert.w5;
    			awInfo.content = alert.w9;
			break;
    		}
		}
    	return awInfo;
    }
    
	@Override
	public LiveWeatherInfo getLiveWeather(String cityCode) {
		// A JsonSyntaxException or an empty reply gives null. Other exceptions, such as a
		// NullPointerException when the bean lacks a block, reach the caller.
		try {
			System.setProperty("Keep-Alive", "false");
			String json = Utils.get(getLiveUrl(cityCode), null);
			TraceX.Debug(json);
		    Gson gson = new Gson();
		    
		    OpenWeatherLiveBean owlBean = gson.fromJson(json, OpenWeatherLiveBean.class);
			// Gson returns null for an empty reply, which becomes a null result here instead of a
			// conversion error.
			return owlBean == null ? null : liveBean2LiveInfo(owlBean);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public ForecastWeatherInfo getForecastWeather(String cityCode) {
		try {
			System.setProperty("Keep-Alive", "false");
			// The forecast and index requests pass "utf-8" to Utils.get, while the live and alert
			// requests pass null.
			String json = Utils.get(getForecastUrl(cityCode), "utf-8");
			TraceX.Debug(json);
		    Gson gson = new Gson();
		    OpenWeatherForecastBean owfBean = gson.fromJson(json, 
		    										 OpenWeatherForecastBean.class);
			return owfBean == null ? null : forecastBean2ForecastInfo(owfBean);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public IndexInfo getIndexWeather(String cityCode) {
		try {
			System.setProperty("Keep-Alive", "false");
			String json = Utils.get(getIndexUrl(cityCode), "utf-8");
			TraceX.Debug(json);
		    Gson gson = new Gson();
		    OpenWeatherIndexBean owiBean = gson.fromJson(json,
		    									     OpenWeatherIndexBean.class);
			return owiBean == null ? null : indexBean2IndexInfo(owiBean);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public AlertWeatherInfo getAlertWeather(String cityCode) {
		try {
			System.setProperty("Keep-Alive", "false");
			String json = Utils.get(getAlertUrl(cityCode), null);
			TraceX.Debug(json);
		    Gson gson = new Gson();
		    OpenWeatherAlertBean owaBean = gson.fromJson(json,
		    									     OpenWeatherAlertBean.class);
			return owaBean == null ? null : alertBean2AlertInfo(owaBean);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Issues four requests in sequence. Each rebuilds its URL and stores cityCode in mCityCode
	 * again, and any part may be null independently.
	 */
	@Override
	public WeatherInfo getAllWeather(String cityCode) {
		WeatherInfo wi = new WeatherInfo();
    	wi.mLiveWeatherInfo = getLiveWeather(cityCode);
    	wi.mForecastWeatherInfo = getForecastWeather(cityCode);
    	wi.mIndexInfo = getIndexWeather(cityCode);
    	wi.mAlertWeatherInfo = getAlertWeather(cityCode);
    	return wi;
	}
	


}
