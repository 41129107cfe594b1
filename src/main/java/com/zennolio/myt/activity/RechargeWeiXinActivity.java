/*
 * Tops up an account through WeChat Pay. onCreate reads the amount, bonus, phone and user id from
 * the extras and shows them. The pay button fetches payment data from payHost() on a background
 * thread and, back on the main thread, hands it to PayUtil.weixinPay. The page then stays open:
 * the static rwx reference set in onCreate lets WXPayEntryActivity close it through closeat().
 * Subclasses change the layout, bonus key and unit, override payHost() to use another endpoint,
 * and override sent() to change what happens after WeChat opens.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.myt.commons.LoadingDialog;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.util.PayUtil;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 微信余额充值: 充值金额rechargePrice, 赠送金额givePrice; 年卡充值(RechargeWeiXinNumberActivity)送次数giveNumber.
 * 支付结果由WXPayEntryActivity显示, 它通过rwx.closeat()关闭本页面.
 */
public class RechargeWeiXinActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the most recently created instance; each onCreate overwrites it, subclass instances
	 * included.
	 */
	public static RechargeWeiXinActivity rwx;
	private Button backBtn, appay_btn;
	// 子类改为年卡充值的页面、赠送项和支付地址
	protected int layout = R.layout.weixin_recharge, giveView = R.id.order_zs_number;
	protected String giveKey = "givePrice", giveUnit = "元";
	private TextView balance_price, give;
	private String rechargePrice, giveValue, userPhone, userId;
	private ThreadHelper helper = new ThreadHelper(new Handler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ConfigManager.getInstance().loader(getAssets());
		rwx = this;
		setContentView(layout);
		Bundle bundle = getIntent().getExtras();
		rechargePrice = bundle.getString("rechargePrice");
		giveValue = bundle.getString(giveKey);
		userPhone = bundle.getString("userPhone");
		userId = bundle.getString("userId");
		backBtn = (Button) findViewById(R.id.backBtn);
		appay_btn = (Button) findViewById(R.id.appay_btn);
		balance_price = (TextView) findViewById(R.id.balance_price);
		give = (TextView) findViewById(giveView);
		balance_price.setText(rechargePrice + "元");
		give.setText(giveValue + giveUnit);
		backBtn.setOnClickListener(this);
		appay_btn.setOnClickListener(this);
	}

	public void closeat() {
		finish();
	}

	/**
	 * Hook for the payment endpoint; the annual-card subclass returns the number host instead.
	 */
	protected String payHost() {
		return ConfigManager.getInstance().getConfig().getRechargeweixinhost();
	}

	// 调起微信之后: 本页面等WXPayEntryActivity通过rwx.closeat()关闭
	protected void sent() {
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == appay_btn) {
			final Dialog dialog = LoadingDialog.makeDialog(this);
			LoadingDialog.showDialog(this, dialog, "支付中...");
			helper.dataHander(new ThreadHandler() {
				@Override
				public Object run() {
					List<NameValuePair> params = PayUtil.rechargeParams(userId, userPhone, rechargePrice, giveKey, giveValue);
					try {
						// Only the payment data is fetched here; WeChat itself is launched later
						// on the main thread.
						return PayUtil.payNumber(payHost(), params);
					} catch (Exception e) {
						e.printStackTrace();
						return e;
					}
				}

				@Override
				public void result(Object result) {
					dialog.dismiss();
					// When PayUtil.failed reports a failure, nothing more is done here.
					if (PayUtil.failed(RechargeWeiXinActivity.this, result)) {
						return;
					}
					// weixinPay returning true means WeChat was launched, and only then is sent()
					// called. In the annual-card subclass, sent() closes that page.
					if (PayUtil.weixinPay(RechargeWeiXinActivity.this, result.toString())) {
						sent();
					} else {
						Toast.makeText(RechargeWeiXinActivity.this, "无法调起微信支付！", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
}
