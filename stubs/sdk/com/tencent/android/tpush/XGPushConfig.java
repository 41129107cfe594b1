// Stand-in for XG push's settings: the device token, generated once per install and kept.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {

	public static synchronized String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("xg_push_standin", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).commit();
		}
		return token;
	}
}
