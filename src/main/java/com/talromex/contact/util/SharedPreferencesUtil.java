/*
 * Wraps one private SharedPreferences file named at construction, reading and writing string
 * values.
 */
package com.talromex.contact.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// commit writes synchronously, and its success flag is ignored.
		sp.edit().putString(key, value).commit();
	}
}
