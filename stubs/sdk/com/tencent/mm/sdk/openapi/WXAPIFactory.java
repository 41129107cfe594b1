// Stand-in for the WeChat SDK's API factory. It is billing: with no WeChat here, a pay request is
// answered unpaid (errCode -2) to <package>.wxapi.WXPayEntryActivity; only a test's own call to
// answerPaidForTest(true) makes it answer paid (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String TYPE = "wxstandin_resp_type", CODE = "wxstandin_resp_errcode",
			ERR = "wxstandin_resp_errstr", PREPAY = "wxstandin_resp_prepayid", EXT = "wxstandin_resp_extdata";

	private static boolean paid;

	/** For tests only: true makes later pay requests answer paid, false restores unpaid. */
	public static void answerPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			String registered = appId;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return id != null;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Only pay requests succeed here; the WeChat SDK also sends other requests, such
				// as login or sharing, which this stub refuses by returning false.
				if (registered == null || !(req instanceof PayReq)) {
					return false;
				}
				PayReq pay = (PayReq) req;
				String pkg = context.getPackageName();
				Intent i = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
				i.putExtra(TYPE, pay.getType()).putExtra(CODE, paid ? 0 : -2)
						.putExtra(ERR, paid ? null : "未支付: 无法打开微信").putExtra(PREPAY, pay.prepayId)
						.putExtra(EXT, pay.extData);
				if (!(context instanceof Activity)) {
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(i);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(TYPE, 0) != 5) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(CODE, -1);
				resp.errStr = intent.getStringExtra(ERR);
				resp.prepayId = intent.getStringExtra(PREPAY);
				resp.extData = intent.getStringExtra(EXT);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
