/*
 * Runs one weather query on a background thread and delivers the result to the callback registered
 * on WeatherApi. doInBackground takes the first AsyncTaskParam, branches on its weatherType and
 * checks connectivity. It then fills in a missing city code from the city name through
 * WeatherDatabaseHelper and asks the provider singleton picked by dataSourceType. Each outcome it
 * handles goes into one WeatherSDKResult with a success flag, an error code and data: offline,
 * unsupported source, null data or a caught exception. onPostExecute hands that result to
 * onSuccess or onFailure on the main thread.
 */
package iapp.eric.weather.sdk.services;

import android.os.AsyncTask;

import iapp.eric.weather.sdk.TraceX;
import iapp.eric.weather.sdk.Utils;
import iapp.eric.weather.sdk.WeatherApi;
import iapp.eric.weather.sdk.WeatherErrorCode;
import iapp.eric.weather.sdk.model.AsyncTaskParam;
import iapp.eric.weather.sdk.model.WeatherSDKResult;
import iapp.eric.weather.sdk.modules.WeatherDatabaseHelper;
import iapp.eric.weather.sdk.providers.CentralWeatherProvider;
import iapp.eric.weather.sdk.providers.ChinaWeatherProvider;
import iapp.eric.weather.sdk.providers.IfengProvider;
import iapp.eric.weather.sdk.providers.OpenWeatherProvider;

public class WeatherAsyncTask extends AsyncTask<AsyncTaskParam, Void, WeatherSDKResult> {

    /**
     * Only param[0] is read, so extra params are ignored, and a call with no params throws before
     * any try block. The five weatherType branches share one flow and differ only in the provider
     * method they call and the sources they accept.
     */
    @Override
    protected WeatherSDKResult doInBackground(AsyncTaskParam... param) {

		AsyncTaskParam oParam = param[0];

		// These defaults mean failure with code 0. Success turns true only when a provider case
		// leaves non-null data and the code is still 0. An unrecognised weatherType takes the
		// empty default below and returns exactly this: success false, code 0, and data not
		// assigned here.
		WeatherSDKResult oResult = new WeatherSDKResult();
		oResult.success = false;
		oResult.errorMsgType = 0;
		oResult.weatherType = oParam.weatherType;

		switch (oParam.weatherType) {
		case WeatherApi.WT_ALL_WEATHER:
			try{

				//判断网络状态
				if(Utils.isConnected(oParam.context)){

					// The lookup runs only after the connectivity check, so offline calls never
					// reach the database. A code the caller already supplied is used unchanged. A
					// looked-up code is written back into the caller's param object, so it is not
					// looked up again if that object is reused.
					if(oParam.cityCode==null){
						oParam.cityCode = WeatherDatabaseHelper.getInstance(oParam.context).getCityCode(oParam.cityName);
					}

					//调用数据源获取
					switch (oParam.dataSourceType) {
						case DST_CHINA_WEATHER:
							oResult.data = ChinaWeatherProvider.getInstance().getAllWeather(oParam.cityCode);
							break;
						case DST_IFENG_WEATHER:
							oResult.data = IfengProvider.getInstance().getAllWeather(oParam.cityCode);
							break;
						case DST_CENTRAL_WEATHER_BUREAU:
							oResult.data = CentralWeatherProvider.getInstance().getAllWeather(oParam.cityCode);
							break;
                        case DST_OPEN_WEATHER:
                            oResult.data = OpenWeatherProvider.getInstance().getAllWeather(oParam.cityCode);
                            break;
						// Code 4 puts the WeatherErrorCode message into data. If that message is
						// non-null, the null check below passes and the errorMsgType test keeps
						// success false, so data then holds text rather than weather.
						default:
							TraceX.Info("unsupport data source!");
							//显示未指定的数据源
							oResult.errorMsgType = 4;
							oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
							break;
					}
					//判断若网络正常但结果为null，则显示数据获取失败
					if(oResult.data==null){
						oResult.errorMsgType = 3;
						oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
					}else{
						// A non-zero code here can only be 4 from the default case, because codes
						// 2 and 3 are set on other paths.
						if(oResult.errorMsgType!=0){
							oResult.success = false;
						}else{
							oResult.success = true;
						}
					}
				}else{
					//显示无网络错误
					oResult.errorMsgType = 2;
					oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
				}
			}catch(Exception e){
				e.printStackTrace();
				//显示数据未知异常错误
				oResult.errorMsgType = 3;
				oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
			}
			break;
		// Same flow as the all-weather branch, calling each provider's getLiveWeather; all four
		// sources are accepted.
		case WeatherApi.WT_LIVE_WEATHER:
			try{

				//判断网络状态
				if(Utils.isConnected(oParam.context)){

					if(oParam.cityCode==null){
						oParam.cityCode = WeatherDatabaseHelper.getInstance(oParam.context).getCityCode(oParam.cityName);
					}

					//调用数据源获取
					switch (oParam.dataSourceType) {
						case DST_CHINA_WEATHER:
							oResult.data = ChinaWeatherProvider.getInstance().getLiveWeather(oParam.cityCode);
							break;
						case DST_IFENG_WEATHER:
							oResult.data = IfengProvider.getInstance().getLiveWeather(oParam.cityCode);
							break;
						case DST_CENTRAL_WEATHER_BUREAU:
							oResult.data = CentralWeatherProvider.getInstance().getLiveWeather(oParam.cityCode);
							break;
                        case DST_OPEN_WEATHER:
                            oResult.data = OpenWeatherProvider.getInstance().getLiveWeather(oParam.cityCode);
                            break;
						default:
							TraceX.Info("unsupport data source!");
							//显示未指定的数据源
							oResult.errorMsgType = 4;
							oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
							break;
					}
					//判断若网络正常但结果为null，则显示数据获取失败
					if(oResult.data==null){
						oResult.errorMsgType = 3;
						oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
					}else{
						if(oResult.errorMsgType!=0){
							oResult.success = false;
						}else{
							oResult.success = true;
						}
					}
				}else{
					//显示无网络错误
					oResult.errorMsgType = 2;
					oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
				}
			}catch(Exception e){
				e.printStackTrace();
				//显示数据未知异常错误
				oResult.errorMsgType = 3;
				oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
			}
			break;
		// Same flow again with getForecastWeather, and all four sources are accepted.
		case WeatherApi.WT_FORECAST_WEATHER:
			try{

				//判断网络状态
				if(Utils.isConnected(oParam.context)){

					if(oParam.cityCode==null){
						oParam.cityCode = WeatherDatabaseHelper.getInstance(oParam.context).getCityCode(oParam.cityName);
					}

					//调用数据源获取
					switch (oParam.dataSourceType) {
						case DST_CHINA_WEATHER:
							oResult.data = ChinaWeatherProvider.getInstance().getForecastWeather(oParam.cityCode);
							break;
						case DST_IFENG_WEATHER:
							oResult.data = IfengProvider.getInstance().getForecastWeather(oParam.cityCode);
							break;
						case DST_CENTRAL_WEATHER_BUREAU:
							oResult.data = CentralWeatherProvider.getInstance().getForecastWeather(oParam.cityCode);
							break;
                        case DST_OPEN_WEATHER:
                            oResult.data = OpenWeatherProvider.getInstance().getForecastWeather(oParam.cityCode);
                            break;
						default:
							TraceX.Info("unsupport data source!");
							//显示未指定的数据源
							oResult.errorMsgType = 4;
							oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
							break;
					}
					//判断若网络正常但结果为null，则显示数据获取失败
					if(oResult.data==null){
						oResult.errorMsgType = 3;
						oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
					}else{
						if(oResult.errorMsgType!=0){
							oResult.success = false;
						}else{
							oResult.success = true;
						}
					}
				}else{
					//显示无网络错误
					oResult.errorMsgType = 2;
					oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
				}
			}catch(Exception e){
				e.printStackTrace();
				//显示数据未知异常错误
				oResult.errorMsgType = 3;
				oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
			}
			break;
		// Index data is only requested from the Ifeng and OpenWeather sources. A request for
		// DST_CHINA_WEATHER or DST_CENTRAL_WEATHER_BUREAU takes the default and ends with code 4,
		// even when online.
		case WeatherApi.WT_INDEX_WEATHER:
			try{

				//判断网络状态
				if(Utils.isConnected(oParam.context)){

					if(oParam.cityCode==null){
						oParam.cityCode = WeatherDatabaseHelper.getInstance(oParam.context).getCityCode(oParam.cityName);
					}

					//调用数据源获取
					switch (oParam.dataSourceType) {
						case DST_IFENG_WEATHER:
							oResult.data = IfengProvider.getInstance().getIndexWeather(oParam.cityCode);
							break;

                        case DST_OPEN_WEATHER:
                            oResult.data = OpenWeatherProvider.getInstance().getIndexWeather(oParam.cityCode);
                            break;
						default:
							TraceX.Info("unsupport data source!");
							//显示未指定的数据源
							oResult.errorMsgType = 4;
							oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
							break;
					}
					//判断若网络正常但结果为null，则显示数据获取失败
					if(oResult.data==null){
						oResult.errorMsgType = 3;
						oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
					}else{
						if(oResult.errorMsgType!=0){
							oResult.success = false;
						}else{
							oResult.success = true;
						}
					}
				}else{
					//显示无网络错误
					oResult.errorMsgType = 2;
					oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
				}
			}catch(Exception e){
				e.printStackTrace();
				//显示数据未知异常错误
				oResult.errorMsgType = 3;
				oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
			}
			break;
		// Alert data, like index data, comes only from the Ifeng and OpenWeather sources; the
		// other two sources get code 4.
		case WeatherApi.WT_ALERT_WEATHER:
			try{

				//判断网络状态
				if(Utils.isConnected(oParam.context)){

					if(oParam.cityCode==null){
						oParam.cityCode = WeatherDatabaseHelper.getInstance(oParam.context).getCityCode(oParam.cityName);
					}

					//调用数据源获取
					switch (oParam.dataSourceType) {
						case DST_IFENG_WEATHER:
							oResult.data = IfengProvider.getInstance().getAlertWeather(oParam.cityCode);
							break;
                        case DST_OPEN_WEATHER:
                            oResult.data = OpenWeatherProvider.getInstance().getAlertWeather(oParam.cityCode);
                            break;
						default:
							TraceX.Info("unsupport data source!");
							//显示未指定的数据源
							oResult.errorMsgType = 4;
							oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
							break;
					}
					//判断若网络正常但结果为null，则显示数据获取失败
					if(oResult.data==null){
						oResult.errorMsgType = 3;
						oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
					}else{
						if(oResult.errorMsgType!=0){
							oResult.success = false;
						}else{
							oResult.success = true;
						}
					}
				}else{
					//显示无网络错误
					oResult.errorMsgType = 2;
					oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
				}
			}catch(Exception e){
				e.printStackTrace();
				//显示数据未知异常错误
				oResult.errorMsgType = 3;
				oResult.data = WeatherErrorCode.getMsgByErrorCode(oResult.errorMsgType);
			}
			break;
		default:
			break;
        }

		return oResult;
    }

    /**
     * Runs on the main thread with the object doInBackground returned, which is always non-null.
     * The callback is read from the WeatherApi singleton at delivery time, so a callback replaced
     * while the task ran receives the result. If getCallback returns null, the resulting
     * NullPointerException is caught and only logged, and the result is dropped.
     */
    @Override
    protected void onPostExecute(WeatherSDKResult result) {

		try{
			//接口回调
			if(result.success){
				WeatherApi.getInstance().getCallback().onSuccess(result);
			}else{
				WeatherApi.getInstance().getCallback().onFailure(result);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			TraceX.Info("maybe getCallback error");
		}

    }



}
