/*
 * Static get, set and delete helpers for strings, ints and booleans over one private preferences
 * file. Each setter opens a new editor and applies it, so the value is readable at once while the
 * disk write finishes in the background.
 */
package app.openconnect;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {

	/**
	 * All helpers share this file, so one key name should hold only one type.
	 */
	private static final String PREF_FILE = "PREF";

	public static void setSharedPreferenceString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE,
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.apply();
	}

	public static void setSharedPreferenceInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE,
				Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static void setSharedPreferenceBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	/**
	 * Getters return defValue when the key is absent; reading a key stored with another type
	 * throws ClassCastException.
	 */
	public static String getSharedPreferenceString(Context context, String key, String defValue) {
		return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
				.getString(key, defValue);
	}

	public static int getSharedPreferenceInt(Context context, String key, int defValue) {
		return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
				.getInt(key, defValue);
	}

	public static boolean getSharedPreferenceBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
				.getBoolean(key, defValue);
	}

	/**
	 * Removing a key that is not stored changes nothing.
	 */
	public static void delSharedPreference(Context context, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE,
				Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.apply();
	}

}
