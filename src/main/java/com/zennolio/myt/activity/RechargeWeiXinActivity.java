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
 * 微信余额充值: 充值金额rechargePrice, 赠送金额givePrice.
 * 支付结果由WXPayEntryActivity显示, 它通过rwx.closeat()关闭本页面.
 */
public class RechargeWeiXinActivity extends Activity implements View.OnClickListener {
	public static RechargeWeiXinActivity rwx;
	private Button backBtn, appay_btn;
	private TextView balance_price, order_zs_number;
	private String rechargePrice, givePrice, userPhone, userId;
	private ThreadHelper helper = new ThreadHelper(new Handler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ConfigManager.getInstance().loader(getAssets());
		rwx = this;
		setContentView(R.layout.weixin_recharge);
		Bundle bundle = getIntent().getExtras();
		rechargePrice = bundle.getString("rechargePrice");
		givePrice = bundle.getString("givePrice");
		userPhone = bundle.getString("userPhone");
		userId = bundle.getString("userId");
		backBtn = (Button) findViewById(R.id.backBtn);
		appay_btn = (Button) findViewById(R.id.appay_btn);
		balance_price = (TextView) findViewById(R.id.balance_price);
		order_zs_number = (TextView) findViewById(R.id.order_zs_number);
		balance_price.setText(rechargePrice + "元");
		order_zs_number.setText(givePrice + "元");
		backBtn.setOnClickListener(this);
		appay_btn.setOnClickListener(this);
	}

	public void closeat() {
		finish();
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
					params.add(new BasicNameValuePair("givePrice", givePrice));
					try {
						return PayUtil.payNumber(ConfigManager.getInstance().getConfig().getRechargeweixinhost(), params);
					} catch (Exception e) {
						e.printStackTrace();
						return e;
					}
				}

				@Override
				public void result(Object result) {
					dialog.dismiss();
					if (!PayUtil.failed(RechargeWeiXinActivity.this, result) && !PayUtil.weixinPay(RechargeWeiXinActivity.this, result.toString())) {
						Toast.makeText(RechargeWeiXinActivity.this, "无法调起微信支付！", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
}
