/*
 * Demo screen that drives the weather SDK by hand. One button initializes WeatherApi, and five
 * more request live, forecast, index, alert or combined data for one fixed city code. Results come
 * back through the IWeatherSDKListener callbacks: onSuccess casts the payload to the type that
 * matches weatherType and logs it, and onFailure logs the error text. A successful init is
 * answered by switching the data source to the ifeng source type.
 */
package iapp.eric.weather.sdk.modules;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import iapp.eric.weather.sdk.Constant;
import iapp.eric.weather.sdk.TraceX;
import iapp.eric.weather.sdk.WeatherApi;
import iapp.eric.weather.sdk.model.AlertWeatherInfo;
import iapp.eric.weather.sdk.model.ForecastWeatherInfo;
import iapp.eric.weather.sdk.model.IWeatherSDKListener;
import iapp.eric.weather.sdk.model.IndexInfo;
import iapp.eric.weather.sdk.model.LiveWeatherInfo;
import iapp.eric.weather.sdk.model.WeatherInfo;
import iapp.eric.weather.sdk.model.WeatherSDKResult;

public class WelcomeActivity extends Activity 
		implements View.OnClickListener,
		IWeatherSDKListener
{
    private Button mGo=null;
    private Button mGetLive=null;
    private Button mGetForecast=null;
    private Button mGetIndex=null;
    private Button mGetAlert=null;
    private Button mGetAll=null;
    
    /**
     * Called when the activity is first created. 
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        mGo=(Button)findViewById(R.id.buttonGo);
        mGetLive=(Button)findViewById(R.id.buttonGetLive);
        mGetForecast=(Button)findViewById(R.id.buttonGetForecast);
        mGetIndex=(Button)findViewById(R.id.buttonGetIndex);
        mGetAlert=(Button)findViewById(R.id.buttonGetAlert);
        mGetAll=(Button)findViewById(R.id.buttonGetAll);
        // All six buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        mGo.setOnClickListener(this);
        mGetLive.setOnClickListener(this);
        mGetForecast.setOnClickListener(this);
        mGetIndex.setOnClickListener(this);
        mGetAlert.setOnClickListener(this);
        mGetAll.setOnClickListener(this);
    }

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.buttonGo:
			TraceX.Debug("11111111111111");
			// This activity is passed for both leading arguments. It implements
			// IWeatherSDKListener, which is how the onSuccess and onFailure methods below are
			// reached.
			WeatherApi.init(this, this, true);
			TraceX.Debug("333333333333333");
			break;
		case R.id.buttonGetLive:
			// Every request uses the same hard-coded city code, so the buttons differ only in
			// which kind of data they ask for.
			WeatherApi.getInstance().getLiveByCityCode("101280601");
			break;
		case R.id.buttonGetForecast:
			WeatherApi.getInstance().getForecastByCityCode("101280601");
			break;
		case R.id.buttonGetIndex:
			WeatherApi.getInstance().getIndexByCityCode("101280601");
			break;
		case R.id.buttonGetAlert:
			WeatherApi.getInstance().getAlertByCityCode("101280601");
			break;
		case R.id.buttonGetAll:
			WeatherApi.getInstance().getAllByCityCode("101280601");
			break;
		}
	}

	@Override
	public void onSuccess(WeatherSDKResult result)
	{
		TraceX.Debug("onSuccess["+result.weatherType+"]");
		// weatherType determines the runtime type of result.data. Each case casts to the matching
		// model class, so a mismatched pairing would throw ClassCastException.
		switch(result.weatherType)
		{
		case WeatherApi.WT_LIVE_WEATHER:
			LiveWeatherInfo lwi=(LiveWeatherInfo)result.data;
			if(null!=lwi)
			{
				TraceX.Debug(lwi.toString());
			}
			else
			{
				TraceX.Debug("lwi null");
			}
			break;
		case WeatherApi.WT_FORECAST_WEATHER:
			ForecastWeatherInfo fwi=(ForecastWeatherInfo)result.data;
			if(null!=fwi)
			{
				TraceX.Debug(fwi.toString());
			}
			else
			{
				TraceX.Debug("fwi null");
			}
			break;
		case WeatherApi.WT_INDEX_WEATHER:
			IndexInfo ii=(IndexInfo)result.data;
			if(null!=ii)
			{
				TraceX.Debug(ii.toString());
			}
			else
			{
				TraceX.Debug("ii null");
			}
			break;
		case WeatherApi.WT_ALERT_WEATHER:
			AlertWeatherInfo awi=(AlertWeatherInfo)result.data;
			if(null!=awi)
			{
				TraceX.Debug(awi.toString());
			}
			else
			{
				TraceX.Debug("awi null");
			}
			break;
		case WeatherApi.WT_ALL_WEATHER:
			WeatherInfo wi=(WeatherInfo)result.data;
			if(null!=wi)
			{
				// Only the live and forecast parts of the combined result are logged.
				TraceX.Debug(wi.mLiveWeatherInfo.toString());
				TraceX.Debug(wi.mForecastWeatherInfo.toString());
			}
			else
			{
				TraceX.Debug("wi null");
			}
			break;
		case WeatherApi.WT_INIT:
			TraceX.Debug("切换数据源");
			// The data source switch is triggered by init success, so it runs each time an init
			// completes, not when the screen starts.
			WeatherApi.getInstance().switchDataSource(Constant.DataSourceType.DST_IFENG_WEATHER);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(WeatherSDKResult result)
	{
		// result.data is cast to String here because failure payloads are handled as message text.
		TraceX.Debug("onFailure:"+result.weatherType+"#"+(String)result.data);
		switch(result.weatherType)
		{
		case WeatherApi.WT_INIT:
		case WeatherApi.WT_LIVE_WEATHER:
		case WeatherApi.WT_FORECAST_WEATHER:
		case WeatherApi.WT_INDEX_WEATHER:
		case WeatherApi.WT_ALERT_WEATHER:
		case WeatherApi.WT_ALL_WEATHER:
			// Error types 0 through 5 log the message, and any other errorMsgType is ignored
			// without output. The default branch below applies the same rule to weather types not
			// listed here.
			switch(result.errorMsgType)
			{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				TraceX.Debug("[what's wrong]:"+(String)result.data);
				break;
			default:
				break;
			}
			break;
		default:
			switch(result.errorMsgType)
			{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				TraceX.Debug("[what's wrong]:"+(String)result.data);
				break;
			default:
				break;
			}
			break;
		}
	}
}
