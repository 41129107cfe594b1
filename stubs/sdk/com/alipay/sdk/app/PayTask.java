// Stand-in for the Alipay SDK's pay task. It is billing: with no Alipay here an order string is
// answered unpaid (6001, cancelled), one without out_trade_no or total_fee fails (4000); only a
// test's own call to answerPaidForTest(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

public class PayTask {

	private static boolean paid;

	/** For tests only: true makes later pay calls answer paid, false restores unpaid. */
	public static void answerPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK, so it must not run on the main thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("PayTask.pay must not run on the main thread");
		}
		if (orderInfo == null || !orderInfo.contains("out_trade_no=") || !orderInfo.contains("total_fee=")) {
			return "resultStatus={4000};memo={订单信息错误};result={}";
		}
		return paid ? "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={未支付: 无法打开支付宝};result={}";
	}
}
