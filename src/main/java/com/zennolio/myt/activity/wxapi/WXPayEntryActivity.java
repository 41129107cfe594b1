/*
 * Receives WeChat SDK callbacks for this app and shows the pay result in a dialog. Any dialog
 * action then finishes this screen and closes the two payment screens that started the payment.
 * The IWXAPI is created with Constants.APP_ID in onCreate and is handed both the launch intent and
 * any later intent, after which the SDK calls onResp.
 */
package com.zennolio.myt.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.talvedex.pay.simcpux.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zennolio.myt.activity.R;
import com.zennolio.myt.activity.RechargeWeiXinActivity;
import com.zennolio.myt.activity.WeiXinPayActivity;
import com.zennolio.myt.util.DialogUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_result);
        	
    	api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent matches the callback now being handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5 为微信支付回调类型
		if(resp.getType()==5){
			String resultDes = "";
			
			// 0, -1 and -2 map to success, failure and cancel; any other code leaves the message
			// empty, but the dialog still appears.
			if (resp.errCode == 0) {
				resultDes = "支付成功";
			}else if(resp.errCode == -1){
                resultDes = "支付失败";
			}else if(resp.errCode == -2){
                resultDes = "支付取消";
			}
			final DialogUtil dialog = new DialogUtil(WXPayEntryActivity.this, "支付结果", resultDes, "确定", "A");
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			dialog.setClickListener(new DialogUtil.ClickListenerInterface() {

				@Override
				public void doNo() {
					finish();
        	    	    // Each close sits in its own try, so an exception from one, such as an
        	    	    // unset static reference, does not skip the other close or the dismiss.
        	    	    try {
						WeiXinPayActivity.wxp.closeat();
					} catch (Exception e) {
					}
        	    	    try  {
        	    	    	RechargeWeiXinActivity.rwx.closeat();
					} catch (Exception e) {
					}
					dialog.dismiss();
				}

				@Override
				public void doYes() {
					finish();
        	    	    try {
					    	WeiXinPayActivity.wxp.closeat();
					} catch (Exception e) {
					}
        	    	    try  {
						RechargeWeiXinActivity.rwx.closeat();
					} catch (Exception e) {
					}
					dialog.dismiss();
				}

				@Override
				public void doExit() {
					finish();
            	        try {
						WeiXinPayActivity.wxp.closeat();
					} catch (Exception e) {
					}
            	        try  {
            	        	RechargeWeiXinActivity.rwx.closeat();
					} catch (Exception e) {
					}
					dialog.dismiss();
				}
			});
		}
	}
}
