// Stand-in for XG push's manager: registering answers the callback with the device token on the
// main thread; a click result exists only when the activity was opened from a notification.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {

	/**
	 * Never fails here; XG push registers with its servers and may call onFail instead.
	 */
	public static void registerPush(Context context, final XGIOperateCallback callback) {
		final String token = XGPushConfig.getToken(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(token, 0);
			}
		});
	}

	/** Returns the notification click that opened the activity, once; otherwise null. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.hasExtra(XGPushClickedResult.EXTRA_TITLE)) {
			return null;
		}
		XGPushClickedResult r = new XGPushClickedResult(intent.getStringExtra(XGPushClickedResult.EXTRA_TITLE),
				intent.getStringExtra(XGPushClickedResult.EXTRA_CONTENT));
		intent.removeExtra(XGPushClickedResult.EXTRA_TITLE);
		intent.removeExtra(XGPushClickedResult.EXTRA_CONTENT);
		return r;
	}

	public static void onActivityStoped(Activity activity) {
	}
}
