/*
 * Shared steps of the Alipay and WeChat pay screens. A caller builds a form with rechargeParams or
 * orderParams and posts it in the background with payNumber to get a payment number. It then
 * passes that number to alipay, which blocks until Alipay returns a result string, or to
 * weixinPay. An exception from the background step comes back as the task result. failed and
 * showResult turn that, or the Alipay string, into a toast, and on payment also into result code
 * 1.
 */
package com.zennolio.myt.util;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.talvedex.pay.simcpux.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.Order_form;
import com.zennolio.myt.entity.PreferentialCouponRecord;
import com.zennolio.myt.entity.ResultBody;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 支付宝、微信支付页面的共用部分: 取支付编号, 调起支付宝或微信, 显示结果.
 */
public class PayUtil {

	/**
	 * 向config.xml中的支付地址POST表单, 返回支付编号(答复的data); 答复不是YES时抛出带其msg的IllegalStateException.
	 */
	public static String payNumber(String host, List<NameValuePair> params) throws Exception {
		HttpParams httpParams = new BasicHttpParams();
		// Both the connect and read timeouts are 20000 ms. A timeout surfaces as an exception,
		// which failed() reports as a network error.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpPost post = new HttpPost(host);
		post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		HttpResponse response = new DefaultHttpClient(httpParams).execute(post);
		// An empty body gives null, which is handled below; malformed JSON makes Gson throw, which
		// counts as a network-type failure in failed().
		ResultBody body = new Gson().fromJson(EntityUtils.toString(response.getEntity(), "utf-8"), ResultBody.class);
		if (body == null || !Code.CODEYES.equals(body.getCode())) {
			// IllegalStateException is used on purpose, since failed() tells it apart from other
			// exceptions and shows the server's msg instead of the network message.
			throw new IllegalStateException(body == null ? "通信出错" : body.getMsg());
		}
		return body.getData();
	}

	/**
	 * 充值取支付编号的表单: 会员、手机、充值金额, 以及赠送金额(givePrice)或赠送次数(giveNumber).
	 */
	public static List<NameValuePair> rechargeParams(String userId, String userPhone, String rechargePrice, String giveKey, String giveValue) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("customerId", userId));
		params.add(new BasicNameValuePair("phoneNo", userPhone));
		params.add(new BasicNameValuePair("rechargePrice", rechargePrice));
		// The key comes from the caller, so the form carries exactly one give field, named as
		// passed.
		params.add(new BasicNameValuePair(giveKey, giveValue));
		return params;
	}

	/**
	 * 订单支付取支付编号的表单: 订单号、应付金额(billStatus), 选了优惠券时带上优惠券.
	 */
	public static List<NameValuePair> orderParams(Order_form order, PreferentialCouponRecord pr) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("billNum", order.getBillNum()));
		params.add(new BasicNameValuePair("price", order.getBillStatus()));
		// A missing or empty coupon id means no coupon, and then neither voucher field is sent.
		if (pr != null && pr.getId() != null && !pr.getId().equals("")) {
			params.add(new BasicNameValuePair("voucherCode", pr.getId()));
			params.add(new BasicNameValuePair("voucherPrice", pr.getCouponMoney()));
		}
		return params;
	}

	/**
	 * 支付宝支付(须在后台线程), 返回支付宝的结果串, 如 resultStatus={9000};memo={..};result={..}.
	 */
	public static String alipay(Activity activity, String payNo, String subject, String price) {
		// Each value is wrapped in double quotes inside key="value" pairs joined by &.
		String orderInfo = "out_trade_no=\"" + payNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + price + "\"";
		// pay() blocks until Alipay returns, which is why this must be called off the main thread.
		return new PayTask(activity).pay(orderInfo, true);
	}

	/**
	 * 以支付编号为prepayId调起微信支付, 结果由wxapi.WXPayEntryActivity显示.
	 */
	public static boolean weixinPay(Activity activity, String prepayId) {
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		// A random UUID without dashes gives a 32-character hex nonce.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// The timestamp is in seconds, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Keys appear in alphabetical order, with the API key appended last. This exact string is
		// hashed, so changing any value or the order changes the sign.
		String text = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue + "&partnerid="
				+ req.partnerId + "&prepayid=" + prepayId + "&timestamp=" + req.timeStamp + "&key=" + Constants.API_KEY;
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
			// %032X gives 32 uppercase hex digits and pads the leading zeros that BigInteger would
			// drop.
			req.sign = String.format("%032X", new BigInteger(1, md5));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		// The return value only says whether the request was handed to WeChat, not whether payment
		// succeeded.
		return api.sendReq(req);
	}

	/**
	 * 后台任务的结果是异常时提示原因(取支付编号失败或网络错误)并返回true, 页面留着可重试.
	 */
	public static boolean failed(Activity activity, Object result) {
		if (result instanceof IllegalStateException) {
			Toast.makeText(activity, "获取支付编号失败：" + ((Exception) result).getMessage(), Toast.LENGTH_LONG).show();
		} else if (result instanceof Exception) {
			Toast.makeText(activity, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
		}
		// A result that is not an exception, such as the Alipay string, returns false without a
		// toast.
		return result instanceof Exception;
	}

	/**
	 * 显示支付宝任务的结果: 出错时见failed; 否则提示支付结果后关闭页面, 只有9000(已支付)返回结果码1.
	 */
	public static void showResult(Activity activity, Object result) {
		if (failed(activity, result)) {
			return;
		}
		// Only a string that begins exactly with resultStatus={9000} counts as paid. Anything else
		// shows "not completed" and does not set result code 1.
		boolean paid = result.toString().startsWith("resultStatus={9000}");
		Toast.makeText(activity, paid ? "支付成功！" : "支付未完成！", Toast.LENGTH_LONG).show();
		if (paid) {
			activity.setResult(1);
		}
		// The page closes on both outcomes; only results that failed() catches leave it open for a
		// retry.
		activity.finish();
	}
}
