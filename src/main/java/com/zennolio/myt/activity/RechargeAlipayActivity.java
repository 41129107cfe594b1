/*
 * Tops up an account balance through Alipay. onCreate reads the recharge amount, the bonus value
 * stored under giveKey, the phone and the user id from the intent extras and displays them. The
 * pay button builds the recharge parameters, gets a payment number from the recharge host and
 * launches Alipay on a background thread, then reports the result or exception on the main thread.
 * Subclasses swap the layout, bonus view, bonus key, unit and payment subject in their
 * constructor, which runs before onCreate reads those fields.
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

import com.zennolio.myt.commons.LoadingDialog;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.util.PayUtil;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 支付宝余额充值: 充值金额rechargePrice, 赠送金额givePrice; 年卡充值(RechargeNumberAlipayActivity)送次数giveNumber.
 */
public class RechargeAlipayActivity extends Activity implements View.OnClickListener {
	private Button backBtn, pay;
	// 子类改为年卡充值的页面、赠送项和说明
	protected int layout = R.layout.recharge_alipay_main, giveView = R.id.order_zs_number;
	protected String giveKey = "givePrice", giveUnit = "元", subject = "余额充值";
	private TextView balance_price, give;
	private String rechargePrice, giveValue, userPhone, userId;
	private ThreadHelper helper = new ThreadHelper(new Handler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ConfigManager.getInstance().loader(getAssets());
		setContentView(layout);
		Bundle bundle = getIntent().getExtras();
		rechargePrice = bundle.getString("rechargePrice");
		// The extra key follows giveKey, so the annual-card subclass reads giveNumber instead of
		// givePrice.
		giveValue = bundle.getString(giveKey);
		userPhone = bundle.getString("userPhone");
		userId = bundle.getString("userId");
		backBtn = (Button) findViewById(R.id.backBtn);
		pay = (Button) findViewById(R.id.pay);
		balance_price = (TextView) findViewById(R.id.balance_price);
		give = (TextView) findViewById(giveView);
		// The recharge amount is always in yuan and only the bonus uses giveUnit, for example 100元
		// with 20元, or 100元 with 10次.
		balance_price.setText(rechargePrice + "元");
		give.setText(giveValue + giveUnit);
		backBtn.setOnClickListener(this);
		pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == pay) {
			final Dialog dialog = LoadingDialog.makeDialog(this);
			LoadingDialog.showDialog(this, dialog, "支付中...");
			helper.dataHander(new ThreadHandler() {
				@Override
				public Object run() {
					// The bonus key and value are passed together, so one parameter builder serves
					// both money and count bonuses.
					List<NameValuePair> params = PayUtil.rechargeParams(userId, userPhone, rechargePrice, giveKey, giveValue);
					try {
						String payNo = PayUtil.payNumber(ConfigManager.getInstance().getConfig().getRechargealipaynumberHost(), params);
						return PayUtil.alipay(RechargeAlipayActivity.this, payNo, subject, rechargePrice);
					} catch (Exception e) {
						e.printStackTrace();
						// Returned rather than thrown, so result() always runs and closes the
						// dialog.
						return e;
					}
				}

				@Override
				public void result(Object result) {
					dialog.dismiss();
					PayUtil.showResult(RechargeAlipayActivity.this, result);
				}
			});
		}
	}
}
