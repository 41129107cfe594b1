/*
 * Compares the device's SDK level with a required API level, so callers can gate features by
 * platform version.
 */
package com.zennolio.myt.util;

import android.os.Build;

public class APIUtil {
    /**
     * 判断手机系统版本是否不小于传递进来的版本号
     * @param apiNo 系统版本对应的api整数编号
     * @return true手机系统版本支持此功能或所需最下版本,false手机系统版本不支持此功能
     */
	public static boolean isSupport(int apiNo){
		//SDK版本号
		int Version = Build.VERSION.SDK_INT;
        if(Version >= apiNo)
            return true;
        else
            return false;
	}

}
