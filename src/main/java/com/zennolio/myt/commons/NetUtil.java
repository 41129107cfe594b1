/*
 * Reports whether any network is currently connected, using ConnectivityManager's active network.
 */
package com.zennolio.myt.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetUtil {

	/**
	 * @return 有已连接的网络(移动网络或WLAN)时返回true
	 */
	public static boolean isExistNetWorkOrWlan(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}
}
