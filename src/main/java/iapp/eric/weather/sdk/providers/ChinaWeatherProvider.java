/*
 * Fetches live weather, a six-day forecast and lifestyle indices for a city code from three JSON
 * endpoints, and turns the Gson-parsed beans into the SDK's model objects. Each public getter
 * builds a URL from the code, downloads the reply with Utils.get, strips the outer weatherinfo
 * wrapper with trim, parses the rest and converts it. The URL builders store a valid code in the
 * shared static mCityCode. liveBean2LiveInfo then reuses that code for a second request to the
 * city-info endpoint to fill in the condition. getIndexWeather reads the same forecast reply as
 * getForecastWeather, so getAllWeather downloads it twice, and the alert part stays null.
 */
package iapp.eric.weather.sdk.providers;

import com.google.gson.Gson;

import iapp.eric.weather.sdk.Constant;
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
import iapp.eric.weather.sdk.providers.bean.ChinaForecastBean;
import iapp.eric.weather.sdk.providers.bean.ChinaLiveBean;
import iapp.eric.weather.sdk.providers.bean.CityInfoBean;

/**
 * Weather provider backed by the weather.com.cn data api.
 * 
 *  The first step: generate the url
 *  The second: get the data
 *  The third: convert the bean to the weather info
 * 
 */

public class ChinaWeatherProvider implements IWeatherProvider {
    // urls
    private static final String LIVE_URL = "http://www.weather.com.cn/data/sk/";
    /**
     * The reply from this endpoint holds both the daily forecast fields and the index_* fields
     * read by indexBean2IndexInfo.
     */
    private static final String FORECAST_URL = "http://m.weather.com.cn/atad/";
    private static final String CITYINFO_URL = "http://www.weather.com.cn/data/cityinfo/";
    private static final String TAIL = ".html";
    
    // for trim
    private static final int PREFIX_LEN = "{\"weatherinfo\":".length();
    
    /**
     * Holds the last code that passed a URL builder's validity check, starting from a default, and
     * is shared by every call. This is how liveBean2LiveInfo knows which city to query for the
     * condition.
     */
    private static String mCityCode = "101280601";
    private static ChinaWeatherProvider mInstance = null;
    
    private ChinaWeatherProvider() {}
    
    /**
     * Builds the URL as prefix + code + ".html". An invalid code gives "" and leaves mCityCode
     * unchanged.
     */
    private static String getLiveUrl(String cityCode) {
    	if (WeatherApi.isCityCodeValid(cityCode)) {
			mCityCode = cityCode;
			return LIVE_URL + mCityCode + TAIL;
		} else {
			return "";
		}
    }
    
    private static String getForecastUrl(String cityCode) {
    	if (WeatherApi.isCityCodeValid(cityCode)) {
			mCityCode = cityCode;
			return FORECAST_URL + mCityCode + TAIL;
		} else {
			return "";
		}
    	
    }
    
    /**
     * Always "" and not called by getIndexWeather, which uses the forecast URL instead.
     */
    private static String getIndexUrl(String cityCode) {
    	return "";        // in this provider,forecast and index are in one url
    }
    
    private static String getAlertUrl(String cityCode) {
    	return "";
    }
    
    /**
     * Called from liveBean2LiveInfo with mCityCode, so it sees the code that getLiveUrl has just
     * stored.
     */
    private static String getCityInfoUrl(String cityCode) {
    	if (WeatherApi.isCityCodeValid(cityCode)) {
			mCityCode = cityCode;
			return CITYINFO_URL + mCityCode + TAIL;
		} else {
			return "";
		}
    }
    
    /**
     * PREFIX_LEN is 15, so for {"weatherinfo":{"city":"X"}} the call substring(15, length - 1)
     * keeps {"city":"X"}. The reply must start with exactly that prefix. Any reply shorter than 16
     * characters throws StringIndexOutOfBoundsException.
     */
    private static String trim(String data) {
        return data.substring(PREFIX_LEN, data.length() - 1); //去掉：{"weatherinfo":  和  }  
    }
    
    /**
     * Makes a second, blocking download inside the conversion. Any failure in it propagates to
     * getLiveWeather's catch, which turns the whole live result into null.
     */
    private static LiveWeatherInfo liveBean2LiveInfo(ChinaLiveBean clBean) {
    	LiveWeatherInfo lwInfo = new LiveWeatherInfo();
    	lwInfo.cityName = clBean.city;
		lwInfo.cityId = clBean.cityid;
		// the live bean have no weather info:sunny etc. So,we can get it from CITYINFO_URL
		String json = trim(Utils.get(getCityInfoUrl(mCityCode), null));
	    Gson gson = new Gson();
		CityInfoBean ciBean = gson.fromJson(json, CityInfoBean.class);
		lwInfo.condition = ciBean.weather; 
		// Only the temperature gets a unit appended. Humidity and the wind fields are copied as
		// the reply gives them.
		lwInfo.temperature = clBean.temp + "℃";
		lwInfo.humidity = clBean.SD;
		lwInfo.windDirection = clBean.WD;
		lwInfo.windVelocity = clBean.WS;
		lwInfo.windStrong = clBean.WSE;
		lwInfo.updateTime = clBean.time;
		return lwInfo;
    }
    
    /**
     * Fills six DayWeather entries from the numbered fields 1 to 6 in order. Each tempN is split
     * on "~", with part 0 as tempHigh and part 1 as tempLow. A value with no "~" throws
     * ArrayIndexOutOfBoundsException, which getForecastWeather catches.
     */
    private static ForecastWeatherInfo forecastBean2ForecastWeatherInfo(ChinaForecastBean cfBean) {
    	ForecastWeatherInfo fwInfo = new ForecastWeatherInfo();
    	fwInfo.cityName = cfBean.city;
		fwInfo.cityCode = cfBean.cityid;
		// today
		DayWeather day1 = new DayWeather();
		day1.week = cfBean.week;
		day1.tempHigh = cfBean.temp1.split("~")[0];
		// Only day one's high and day six's low are checked for "999". A match is replaced by
		// "-/-", and the other days keep the raw text.
		if (day1.tempHigh.contains("999") ) {
			day1.tempHigh = "-/-";
		}
		day1.tempLow = cfBean.temp1.split("~")[1];
		day1.condition = cfBean.weather1;
		// Only the first day gets a date from the reply. Days two to six get "".
		day1.date = cfBean.date_y;
		day1.power = cfBean.wind1;
		fwInfo.daysWeatherInfo.add(day1);
		// tomorrow
		DayWeather day2 = new DayWeather();
		// Later weekdays are not read from the reply. Each one steps forward from the previous
		// day's week with Constant.WeekType.getNext.
		day2.week = Constant.WeekType.getNext(day1.week);
		day2.tempHigh = cfBean.temp2.split("~")[0];
		day2.tempLow = cfBean.temp2.split("~")[1];
		day2.condition = cfBean.weather2;
		day2.date = "";
		day2.power = cfBean.wind2;
		fwInfo.daysWeatherInfo.add(day2);
		// the day after tomorrow
		DayWeather day3 = new DayWeather();
		day3.week = Constant.WeekType.getNext(day2.week);
		day3.tempHigh = cfBean.temp3.split("~")[0];
		day3.tempLow = cfBean.temp3.split("~")[1];
		day3.condition = cfBean.weather3;
		day3.date = "";
		day3.power = cfBean.wind3;
		fwInfo.daysWeatherInfo.add(day3);
		// the tomorrow after ...
		DayWeather day4 = new DayWeather();
		day4.week = Constant.WeekType.getNext(day3.week);
		day4.tempHigh = cfBean.temp4.split("~")[0];
		day4.tempLow = cfBean.temp4.split("~")[1];
		day4.condition = cfBean.weather4;
		day4.date = "";
		day4.power = cfBean.wind4;
		fwInfo.daysWeatherInfo.add(day4);
		// the tomorrow after ...
		DayWeather day5 = new DayWeather();
		day5.week = Constant.WeekType.getNext(day4.week);
		day5.tempHigh = cfBean.temp5.split("~")[0];
		day5.tempLow = cfBean.temp5.split("~")[1];
		day5.condition = cfBean.weather5;
		day5.date = "";
		day5.power = cfBean.wind5;
		fwInfo.daysWeatherInfo.add(day5);
		// the tomorrow after ...
		DayWeather day6 = new DayWeather();
		day6.week = Constant.WeekType.getNext(day5.week);
		day6.tempHigh = cfBean.temp6.split("~")[0];
		day6.tempLow = cfBean.temp6.split("~")[1];
		if (day6.tempLow.contains("999") ) {
			day6.tempLow = "-/-";
		}
		day6.condition = cfBean.weather6;
		day6.date = "";
		day6.power = cfBean.wind6;
		fwInfo.daysWeatherInfo.add(day6);
		return fwInfo;
    }
    
    private static IndexInfo indexBean2IndexInfo(ChinaForecastBean cfBean) {
    	IndexInfo ii = new IndexInfo();
    	ii.dressing = cfBean.index_d;
		ii.spf = cfBean.index_uv;
		ii.drying = cfBean.index_ls;
		ii.sports = "";    // not suppose in this provider
		ii.wash = cfBean.index_xc;
		return ii;
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterward.
     */
    public static ChinaWeatherProvider getInstance() {
		if (null == mInstance) {
			mInstance = new ChinaWeatherProvider();
		}
		return mInstance;
	}
    

	@Override
	public LiveWeatherInfo getLiveWeather(String cityCode) {
		// Any exception from download, trim, parse or conversion is printed and gives null.
		try {
			String json = trim(Utils.get(getLiveUrl(cityCode), null));
			TraceX.Debug(json);
		    Gson gson = new Gson();
			ChinaLiveBean cwBean = gson.fromJson(json, ChinaLiveBean.class);
			return liveBean2LiveInfo(cwBean);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public ForecastWeatherInfo getForecastWeather(String cityCode) {
		try {
			String json = trim(Utils.get(getForecastUrl(cityCode), null));
			TraceX.Debug(json);
		    Gson gson = new Gson();
			ChinaForecastBean cfBean = gson.fromJson(json, ChinaForecastBean.class);
			return forecastBean2ForecastWeatherInfo(cfBean);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public IndexInfo getIndexWeather(String cityCode) {
		try {
			// Uses the same forecast URL as getForecastWeather, because the index fields come in
			// that reply.
			String json = trim(Utils.get(getForecastUrl(cityCode), null));
			TraceX.Debug(json);
		    Gson gson = new Gson();
			ChinaForecastBean cfBean = gson.fromJson(json, ChinaForecastBean.class);
			return indexBean2IndexInfo(cfBean);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public AlertWeatherInfo getAlertWeather(String cityCode) {
		return null;
	}

	@Override
	public WeatherInfo getAllWeather(String cityCode) {
		// Runs the four lookups one after another. Each part may be null on its own, and the alert
		// part always is.
		WeatherInfo wi = new WeatherInfo();
    	wi.mLiveWeatherInfo = getLiveWeather(cityCode);
    	wi.mForecastWeatherInfo = getForecastWeather(cityCode);
    	wi.mIndexInfo = getIndexWeather(cityCode);
    	wi.mAlertWeatherInfo = getAlertWeather(cityCode);
    	return wi;
	}


}
