/*
 * Registers the WeChat app id whenever a broadcast reaches this receiver. It does this by creating
 * a fresh IWXAPI from the receiving context and passing it Constants.APP_ID.
 */
package com.talvedex.pay.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(Constants.APP_ID);
	}
}
