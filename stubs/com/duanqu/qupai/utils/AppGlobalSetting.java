/* Stand-in for Qupai's AppGlobalSetting: boolean settings in the SharedPreferences file
 * "qupai_global_setting". */
package com.duanqu.qupai.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppGlobalSetting {
	private final SharedPreferences prefs;

	public AppGlobalSetting(Context context) {
		prefs = context.getSharedPreferences("qupai_global_setting", Context.MODE_PRIVATE);
	}

	public Boolean getBooleanGlobalItem(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void saveGlobalConfigItem(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
}
