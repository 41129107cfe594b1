/*
 * Pays an existing order through WeChat Pay. onCreate reads the serialized order and coupon, shows
 * the bill number and amount, and stores itself in the static wxp field so WXPayEntryActivity can
 * close it through closeat(). The pay button rejects non-positive amounts and fetches payment data
 * for the order from the WeChat host on a background thread. On the main thread it hands that data
 * to PayUtil.weixinPay and shows a toast if WeChat cannot be launched.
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
import com.zennolio.myt.entity.Order_form;
import com.zennolio.myt.entity.PreferentialCouponRecord;
import com.zennolio.myt.util.PayUtil;

import java.math.BigDecimal;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 微信支付订单: 订单的billStatus是应付金额(已减优惠券), pr是所选优惠券.
 * 支付结果由WXPayEntryActivity显示, 它通过wxp.closeat()关闭本页面.
 */
public class WeiXinPayActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the latest created instance; each onCreate overwrites it.
	 */
	public static WeiXinPayActivity wxp;
	private Button backBtn, appay_btn;
	private TextView order_No, zh_price;
	private Order_form order;
	private PreferentialCouponRecord pr;
	private ThreadHelper helper = new ThreadHelper(new Handler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ConfigManager.getInstance().loader(getAssets());
		wxp = this;
		setContentView(R.layout.weixin_pay);
		order = (Order_form) getIntent().getSerializableExtra("order");
		pr = (PreferentialCouponRecord) getIntent().getSerializableExtra("pr");
		backBtn = (Button) findViewById(R.id.backBtn);
		appay_btn = (Button) findViewById(R.id.appay_btn);
		order_No = (TextView) findViewById(R.id.order_No);
		zh_price = (TextView) findViewById(R.id.zh_price);
		order_No.setText(order.getBillNum());
		zh_price.setText(order.getBillStatus() + "元");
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
			// Same positive-amount check as the Alipay page: "0.00" has signum 0 and is refused.
			if (new BigDecimal(order.getBillStatus()).signum() <= 0) {
				Toast.makeText(this, "支付金额必须大于0！", Toast.LENGTH_LONG).show();
				return;
			}
			final Dialog dialog = LoadingDialog.makeDialog(this);
			LoadingDialog.showDialog(this, dialog, "支付中...");
			helper.dataHander(new ThreadHandler() {
				@Override
				public Object run() {
					List<NameValuePair> params = PayUtil.orderParams(order, pr);
					try {
						// Returns the payment data string itself; WeChat is started later, on the
						// main thread.
						return PayUtil.payNumber(ConfigManager.getInstance().getConfig().getWeixinhost(), params);
					} catch (Exception e) {
						e.printStackTrace();
						return e;
					}
				}

				@Override
				public void result(Object result) {
					dialog.dismiss();
					// Short-circuit: weixinPay runs only when failed() returns false, and the
					// toast shows only when weixinPay then returns false. On success this page
					// stays open until WXPayEntryActivity closes it.
					if (!PayUtil.failed(WeiXinPayActivity.this, result) && !PayUtil.weixinPay(WeiXinPayActivity.this, result.toString())) {
						Toast.makeText(WeiXinPayActivity.this, "无法调起微信支付！", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
}
