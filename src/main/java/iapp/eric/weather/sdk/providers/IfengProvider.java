/*
 * Answers every weather query by delegating to the OpenWeatherProvider singleton. Its own endpoint
 * is used only by locateCity, which downloads one JSON list and returns a city name from it. Each
 * IWeatherProvider method first records the code in the static mCityCode, and
 * forecastBean2ForecastWeatherInfo copies it into the result's cityCode. locateCity parses the
 * reply into a list of IfengForecastBean through a Gson TypeToken and runs the full forecast
 * conversion, but returns only the city name of the first element.
 */
package iapp.eric.weather.sdk.providers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import iapp.eric.weather.sdk.TraceX;
import iapp.eric.weather.sdk.Utils;
import iapp.eric.weather.sdk.model.AlertWeatherInfo;
import iapp.eric.weather.sdk.model.DayWeather;
import iapp.eric.weather.sdk.model.ForecastWeatherInfo;
import iapp.eric.weather.sdk.model.IWeatherProvider;
import iapp.eric.weather.sdk.model.IndexInfo;
import iapp.eric.weather.sdk.model.LiveWeatherInfo;
import iapp.eric.weather.sdk.model.WeatherInfo;
import iapp.eric.weather.sdk.providers.bean.IfengForecastBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The second weather providers::Ifeng
 * The weather data is delegated to OpenWeatherProvider.
 * We use ifeng only to get the min amount of info.For example: city info.
 */
public class IfengProvider implements IWeatherProvider {
	private static final boolean switch2SMA = true;

    // urls
    private static final String LIVE_URL = "http://www.weather.com.cn/data/sk/";
    /**
     * The URL carries no city code, and getForecastUrl returns it unchanged.
     */
    private static final String FORECAST_URL = "http://api.3g.ifeng.com/phoneweather?vt=2&icon=tv";

    
    /**
     * Set by each delegating method. locateCity never sets it, so the cityCode in its converted
     * forecast is the last code queried or the default.
     */
    private static String mCityCode = "101280601";
    
    private static IfengProvider mInstance = null;
     
    private IfengProvider() {}
    
    public static IfengProvider getInstance() {
		if (null == mInstance) {
			mInstance = new IfengProvider();
		}
		return mInstance;
	}
    
    private static String getForecastUrl() {
    	return FORECAST_URL;
    	
    }
	
	@Override
	public LiveWeatherInfo getLiveWeather(String cityCode) {
		mCityCode = cityCode;
		return OpenWeatherProvider.getInstance().getLiveWeather(cityCode);
	}

	@Override
	public ForecastWeatherInfo getForecastWeather(String cityCode) {
		mCityCode = cityCode;
		return OpenWeatherProvider.getInstance().getForecastWeather(cityCode);
	}

	@Override
	public IndexInfo getIndexWeather(String cityCode) {
		mCityCode = cityCode;
		return OpenWeatherProvider.getInstance().getIndexWeather(cityCode);
	}

	@Override
	public AlertWeatherInfo getAlertWeather(String cityCode) {
		mCityCode = cityCode;
		return OpenWeatherProvider.getInstance().getAlertWeather(cityCode);
	}
	/**
	 * Each of the four calls goes to OpenWeatherProvider, so this does four separate requests
	 * there.
	 */
	@Override
	public WeatherInfo getAllWeather(String cityCode) {
		mCityCode = cityCode;
		WeatherInfo wi = new WeatherInfo();
    	wi.mLiveWeatherInfo = getLiveWeather(cityCode);
    	wi.mForecastWeatherInfo = getForecastWeather(cityCode);
    	wi.mIndexInfo = getIndexWeather(cityCode);
    	wi.mAlertWeatherInfo = getAlertWeather(cityCode);
    	return wi;
	}
	
    /**
     * Casts the parsed object to a list without a check. An empty list throws
     * IndexOutOfBoundsException at get(0). Day and night conditions merge into one text when
     * equal, otherwise into "day转night".
     */
    private static ForecastWeatherInfo forecastBean2ForecastWeatherInfo(Object object) {
    	List<IfengForecastBean> ifBeanList = (List<IfengForecastBean>)object;
    	ForecastWeatherInfo fwInfo = new ForecastWeatherInfo();
    	fwInfo.cityCode = mCityCode;
    	fwInfo.cityName = ifBeanList.get(0).city_name;
    	for (IfengForecastBean day : ifBeanList) {
    		TraceX.Debug(day.toString());
    		DayWeather d = new DayWeather();
    		if (day.detail_day_info.equals(day.detail_night_info)) {
    			d.condition = day.detail_day_info;
    		} else {
    			d.condition = day.detail_day_info + "转" + day.detail_night_info;
			}
    		d.tempHigh = day.detail_day_temperature + "℃";
    		d.tempLow = day.detail_night_temperature + "℃";
    		d.week = day.week;
    		d.date = day.date_time;
    		// "999" marks an unknown wind power
    		if (day.detail_day_power.equals(day.detail_night_power) && !day.detail_day_power.equals("999")){
    			d.power = day.detail_day_power;
    		} else if (day.detail_day_power.equals("999") || day.detail_night_power.equals("999")) {
    			if (day.detail_day_power.equals("999") && !day.detail_night_power.equals("999")) {
    				d.power = day.detail_night_power;
    			}else if (!day.detail_day_power.equals("999") && day.detail_night_power.equals("999")) {
    				d.power = day.detail_day_power;
    			}else {
    				d.power = "风力未知";
    			}
			} else {
				d.power = day.detail_day_power + "/" + day.detail_night_power;
			}
    		
    		fwInfo.daysWeatherInfo.add(d);
		}
    	return fwInfo;
    }

    /**
     * Has no exception handling, so download, parse or empty-list errors reach the caller.
     */
    public String locateCity() {
    	String json = Utils.get(getForecastUrl(), null);
		TraceX.Debug(json);
    	Gson gson = new Gson();
    	Type listType = new TypeToken<List<IfengForecastBean>>(){}.getType();
        ForecastWeatherInfo fwi = forecastBean2ForecastWeatherInfo(
        								gson.fromJson(json, listType));
        return fwi.cityName;
    }
	
	
}
