/*
 * Keeps SDK settings as strings in one private SharedPreferences file. getString gives null for a
 * key that was never saved, and save writes a single key synchronously through commit.
 */
package iapp.eric.weather.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的配置，保存在SharedPreferences中
 */
public class Configuration {
	private static final String PREFS_NAME = "weathersdk";

	/**
	 * @return 保存的值，没有则返回null
	 */
	public static String getString(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void save(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
}
