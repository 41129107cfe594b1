// Stand-in for ShareSDK's entry point: hands out platforms; none of them can be reached here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here, unlike ShareSDK, which sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, String appKey) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
