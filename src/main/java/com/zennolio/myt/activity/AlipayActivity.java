/*
 * Pays an existing order through Alipay. onCreate reads the serialized order and coupon from the
 * launching intent and shows the bill number and amount. Tapping pay checks that the amount is
 * positive, then on a ThreadHelper background thread builds the order parameters, asks the
 * recharge-number host for a payment number and starts the Alipay payment with it. The result, or
 * any exception, comes back on the main thread, where the loading dialog is closed and
 * PayUtil.showResult reports it.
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
 * 支付宝支付订单: 订单的billStatus是应付金额(已减优惠券), pr是所选优惠券.
 */
public class AlipayActivity extends Activity implements View.OnClickListener {
	private Button backBtn, pay;
	private TextView order_No, order_price;
	private Order_form order;
	private PreferentialCouponRecord pr;
	/**
	 * Created on the thread that builds the activity (the main thread), so result() callbacks run
	 * there.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The config must be loaded before onClick reads the payment host from getConfig().
		ConfigManager.getInstance().loader(getAssets());
		setContentView(R.layout.alipay_main);
		// The order is required: its bill number and amount are read a few lines below.
		order = (Order_form) getIntent().getSerializableExtra("order");
		pr = (PreferentialCouponRecord) getIntent().getSerializableExtra("pr");
		backBtn = (Button) findViewById(R.id.backBtn);
		pay = (Button) findViewById(R.id.pay);
		order_No = (TextView) findViewById(R.id.order_No);
		order_price = (TextView) findViewById(R.id.order_price);
		order_No.setText(order.getBillNum());
		order_price.setText(order.getBillStatus() + "元");
		backBtn.setOnClickListener(this);
		pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == pay) {
			// billStatus is parsed as a decimal. "0" or "-1.5" gives signum 0 or -1 and stops here
			// with a toast, while "12.50" gives 1 and proceeds; a non-numeric string makes
			// BigDecimal throw NumberFormatException.
			if (new BigDecimal(order.getBillStatus()).signum() <= 0) {
				Toast.makeText(this, "支付金额必须大于0！", Toast.LENGTH_LONG).show();
				return;
			}
			final Dialog dialog = LoadingDialog.makeDialog(this);
			LoadingDialog.showDialog(this, dialog, "支付中...");
			helper.dataHander(new ThreadHandler() {
				@Override
				public Object run() {
					// Runs off the main thread, so nothing in run() may touch views.
					List<NameValuePair> params = PayUtil.orderParams(order, pr);
					try {
						// Order payments use the same payment-number host as balance recharges.
						String payNo = PayUtil.payNumber(ConfigManager.getInstance().getConfig().getRechargealipaynumberHost(), params);
						return PayUtil.alipay(AlipayActivity.this, payNo, "订单" + order.getBillNum(), order.getBillStatus());
					} catch (Exception e) {
						e.printStackTrace();
						// Returned rather than thrown, so result() still receives it and
						// showResult can report it.
						return e;
					}
				}

				@Override
				public void result(Object result) {
					// Dismissed first, so the dialog closes whether payment succeeded or failed.
					dialog.dismiss();
					PayUtil.showResult(AlipayActivity.this, result);
				}
			});
		}
	}
}
