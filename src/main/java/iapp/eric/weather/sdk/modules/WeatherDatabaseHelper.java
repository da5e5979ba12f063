/*
 * Provides lookups between city codes and city names in a prebuilt SQLite file that ships in the
 * app assets as weathersdk.db. releaseDatabase copies that asset into the app's database
 * directory, and the query methods open it on first use through one shared static handle. When a
 * query raises SQLiteException, the helper closes and deletes the file, then copies the asset
 * again, so the next call opens a fresh copy. Every method reads the context stored by the latest
 * getInstance call, so getInstance must run before any of them.
 */
package iapp.eric.weather.sdk.modules;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import iapp.eric.weather.sdk.TraceX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WeatherDatabaseHelper
{
	/**
	 * Static so that it can be set before the holder builds the instance. Each getInstance call
	 * replaces it, and every method uses this value, not a context held by the instance.
	 */
	private static Context mContext=null;
    public static WeatherDatabaseHelper getInstance(Context ctx)
    {
		mContext=ctx;
    	// Reading the holder's field starts its class initialization on first use only, so the
    	// single instance is created after mContext has been assigned. Later calls return that
    	// same object.
    	return MainDatabaseHolder.instance;
    }

    static class MainDatabaseHolder
    {
    	static WeatherDatabaseHelper instance=new WeatherDatabaseHelper(mContext);
    }
    
	private static final String DATABASE_NAME="weathersdk.db";
    private static final int DATABASE_VERSION=1;
    private static SQLiteDatabase mDBInstance=null;

	private SQLiteDatabase getSQLDBInstance(Context ctx)
	{
		// The handle is opened once and shared by every caller until deleteDatabase resets it.
		if(mDBInstance==null)
		{
			mDBInstance=ctx.openOrCreateDatabase(DATABASE_NAME, 
	                Context.MODE_PRIVATE | Context.MODE_NO_LOCALIZED_COLLATORS, null);
		}
		return mDBInstance;
	}

	/**
	 * The passed context is ignored; the helper works from the static mContext instead.
	 */
	public WeatherDatabaseHelper(Context ctx)
    {
    }

    /**
     * Returns true when the database file already matches the asset size or was copied
     * successfully, and false if any IOException occurred.
     */
    public boolean releaseDatabase()
    {
    	boolean ret=false;
    	
		try
		{
            InputStream assetDatabase=mContext.getAssets().open(DATABASE_NAME);
            File outputDatabase=mContext.getDatabasePath(DATABASE_NAME);
            // The stream's available() count is taken as the expected file size. For example, a
            // 2048-byte asset and an existing 2048-byte file skip the copy.
            int rawDatabaseSize=assetDatabase.available();
            TraceX.Debug("rawDatabaseSize = "+rawDatabaseSize);
            if(outputDatabase!=null && outputDatabase.exists() && 
                	rawDatabaseSize==outputDatabase.length())
            {
            	TraceX.Debug("asset is ok2");
            	assetDatabase.close();
            	ret=true;
            }
            else
            {
                // A file whose length differs from the asset is replaced by a fresh copy.
                if(outputDatabase.exists())
                {
                	TraceX.Debug("outputDatabase exists");
                	outputDatabase.delete();
                }
            	FileOutputStream fos=new FileOutputStream(outputDatabase);
                byte[] data=new byte[1024*300];
            	int len=0;
            	// Copies in chunks of up to 300 KB until read returns -1 at the end of the stream.
            	while((len=assetDatabase.read(data))>0)
            	{
            		TraceX.Debug("read len = "+len);
                    fos.write(data, 0, len);
            	}
                fos.flush();
                fos.close();
            	assetDatabase.close();
            	
            	ret=true;
            	TraceX.Debug("asset is ok1");
            }
		}
		catch(IOException e)
		{
			e.printStackTrace();
			ret=false;
			TraceX.Debug("asset is bad");
		}
    	
    	return ret;
    }

    public void deleteDatabase()
    {
    	try
    	{
            // Closing the shared handle and nulling it first makes getSQLDBInstance reopen the
            // file after it is recreated.
            if(mDBInstance!=null)
            {
            	mDBInstance.close();
            	mDBInstance=null;
            }
            File outputDatabase=mContext.getDatabasePath(DATABASE_NAME);
            if(outputDatabase!=null && outputDatabase.exists())
            {
            	outputDatabase.delete();
            }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * Returns true when at least one row has the given city_code. Any error yields false.
     */
    public boolean isExist(String cityCode)
    {
    	boolean ret=false;
    	try
    	{
            //取得数据库实例
            SQLiteDatabase db=getSQLDBInstance(mContext);
            Cursor cc=db.rawQuery("SELECT * FROM nmc_iweather_city WHERE city_code=?;",
                    new String[]{String.valueOf(cityCode)});
            if(cc.getCount()>0)
            {
            	TraceX.Debug("-----------");
            	ret=true;
            }
            else
            {
            	TraceX.Debug("++++++++++++++++++++");
            	ret=false;
            }
            cc.close();
    	}
    	catch(SQLiteException e)
    	{
    		e.printStackTrace();
    		// The file is deleted first, which also drops the shared handle, and only then copied
    		// again. The next query therefore opens the restored file and not the broken one.
    		deleteDatabase();
    		releaseDatabase();
    		//因为是可能是读、写出错，所以需要重建数据库文件
    		ret=false;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		ret = false;
		}
    	return ret;
    }
    
    public String getCityName(String cityCode)
    {
    	String ret="unknown city";
    	try
    	{
            //取得数据库实例
            SQLiteDatabase db=getSQLDBInstance(mContext);
            Cursor cc=db.rawQuery("SELECT * FROM nmc_iweather_city WHERE city_code=?;",
                    new String[]{String.valueOf(cityCode)});
            if(cc.getCount()>0)
            {
            	cc.moveToFirst();
            	// Takes city_name from the first matching row only.
            	ret=cc.getString(cc.getColumnIndex("city_name"));
            }
            else
            {
            	ret="unknown city";
            }
            cc.close();
    	}
    	catch(SQLiteException e)
    	{
    		e.printStackTrace();
    		deleteDatabase();
    		releaseDatabase();
    		//因为是可能是读、写出错，所以需要重建数据库文件
    		ret="unknown city";
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		ret="unknown city";
    	}
    	
    	return ret;
    }

    /**
     * Unlike getCityName, this returns the text "unknown city code" when no row matches but null
     * on any exception, so callers must check for both.
     */
    public String getCityCode(String cityName)
    {
    	String ret="unknown city code";
    	try
    	{
	        //取得数据库实例
	        SQLiteDatabase db=getSQLDBInstance(mContext);
	        Cursor cc=db.rawQuery("SELECT * FROM nmc_iweather_city WHERE city_name=?;",
	                new String[]{String.valueOf(cityName)});
	        if(cc.getCount()>0)
	        {
	        	cc.moveToFirst();
	        	ret=cc.getString(cc.getColumnIndex("city_code"));
	        }
	        else
	        {
	        	ret="unknown city code";
	        }
	        cc.close();
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			deleteDatabase();
	        releaseDatabase();
			ret=null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ret=null;
		}
    	
    	return ret;
    }
}
