/*
 * Bundles one request's context, data source, weather type number, city name and city code into a
 * single object; the constructor stores each argument as given, nulls included.
 */
package iapp.eric.weather.sdk.model;

import android.content.Context;

import iapp.eric.weather.sdk.Constant.DataSourceType;

public class AsyncTaskParam {
	public Context context;
	public DataSourceType dataSourceType;
	public int weatherType;
	public String cityName;
	public String cityCode;

	public AsyncTaskParam(Context context, DataSourceType dataSourceType, int weatherType,
			String cityName, String cityCode) {
		this.context = context;
		this.dataSourceType = dataSourceType;
		this.weatherType = weatherType;
		this.cityName = cityName;
		this.cityCode = cityCode;
	}
}
