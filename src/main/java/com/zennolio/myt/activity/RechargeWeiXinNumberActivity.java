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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 微信年卡充值: 充值金额rechargePrice, 赠送次数giveNumber.
 * 调起微信后关闭本页面, 支付结果由WXPayEntryActivity显示.
 */
public class RechargeWeiXinNumberActivity extends Activity implements View.OnClickListener {
	private Button backBtn, appay_btn;
	private TextView balance_price, order_cs_number;
	private String rechargePrice, giveNumber, userPhone, userId;
	private ThreadHelper helper = new ThreadHelper(new Handler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ConfigManager.getInstance().loader(getAssets());
		setContentView(R.layout.weixin_recharge_number);
		Bundle bundle = getIntent().getExtras();
		rechargePrice = bundle.getString("rechargePrice");
		giveNumber = bundle.getString("giveNumber");
		userPhone = bundle.getString("userPhone");
		userId = bundle.getString("userId");
		backBtn = (Button) findViewById(R.id.backBtn);
		appay_btn = (Button) findViewById(R.id.appay_btn);
		balance_price = (TextView) findViewById(R.id.balance_price);
		order_cs_number = (TextView) findViewById(R.id.order_cs_number);
		balance_price.setText(rechargePrice + "元");
		order_cs_number.setText(giveNumber + "次");
		backBtn.setOnClickListener(this);
		appay_btn.setOnClickListener(this);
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
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("customerId", userId));
					params.add(new BasicNameValuePair("phoneNo", userPhone));
					params.add(new BasicNameValuePair("rechargePrice", rechargePrice));
					params.add(new BasicNameValuePair("giveNumber", giveNumber));
					try {
						return PayUtil.payNumber(ConfigManager.getInstance().getConfig().getRechargeweixinnumberhost(), params);
					} catch (Exception e) {
						e.printStackTrace();
						return e;
					}
				}

				@Override
				public void result(Object result) {
					dialog.dismiss();
					if (PayUtil.failed(RechargeWeiXinNumberActivity.this, result)) {
						return;
					}
					if (PayUtil.weixinPay(RechargeWeiXinNumberActivity.this, result.toString())) {
						finish();
					} else {
						Toast.makeText(RechargeWeiXinNumberActivity.this, "无法调起微信支付！", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
}
