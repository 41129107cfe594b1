/*
 * Shows a customer's name, phone and balance above a grid of recharge tiers, then hands the chosen
 * tier to an Alipay or WeChat payment screen. Two server calls are chained: loadUserInfo fetches
 * the customer, and only on success does loadData fetch the tiers, whose callback calls init to
 * bind the views and attach the grid adapter. A tier click stores its recharge and gift amounts in
 * fields that the payment buttons read. A payment screen finishing with result code 1 reruns the
 * whole chain, so the balance is refreshed.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolio.myt.commons.LoadingDialog;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.RechargeMoney;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.entity.User_Customer;
import com.zennolio.myt.util.HttpUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RechargeActivity extends Activity {
	private Button ib_back;
	private TextView tv_userName;
	private TextView tv_userPhone;
	private TextView tv_userBalance;
	private ImageButton ib_alipay;
	private ImageButton ib_weixin;
	private GridView gv_recharge;
	private myAdapter adapter = new myAdapter();
	private ResultBody resultBody;
	/**
	 * Tier list parsed from the server; it stays null until loadData succeeds, and each tier's
	 * isCheck flag records the grid selection.
	 */
	private List<RechargeMoney> rechargeTacticss;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private User_Customer order = new User_Customer();
	private List<NameValuePair> params;
	/**
	 * Amounts of the tier last clicked; both are null until a tier is picked, which is what the
	 * payment buttons test.
	 */
	private BigDecimal rechargePrice;
	private BigDecimal givePrice;
	private String balance;
	String hyid, hyname, hyphonenum;
	/**
	 * Set in onCreate, so it points at the most recently created instance.
	 */
	public static RechargeActivity _recharge;
	private String customerId;// 从sharePresence 获得当前登陆用户id

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The request code is not checked, so any child finishing with code 1 triggers a full
		// reload of customer and tiers.
		if (resultCode == 1) {
			loadUserInfo();// 重新加载页面
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ConfigManager.getInstance().loader(this.getAssets());
		_recharge = this;

		setContentView(R.layout.recharge);
		loadUserInfo();

	}

	public void loadUserInfo() {
		// The dialog is dismissed in this call's result callback, before the tier request starts.
		final Dialog dialog = LoadingDialog.makeDialog(RechargeActivity.this);

		SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
		// If the key is absent, customerId is null and is sent to the server as is.
		customerId = sp.getString("cusrId", null);
		// The object returned by run is handed to result, so failures travel as an Exception value
		// rather than being thrown.
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				// 获得参数
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("customerId", customerId));
				Object obj = null;
				try {
					HttpUtil http = new HttpUtil();
					obj = http.excute(nameValuePairs, "getCustomerInfo");
				} catch (Exception e) {
					obj = e;
					e.printStackTrace();
				}
				return obj;
			}

			public void result(Object obj) {
				dialog.dismiss();

				Gson gson = new Gson();
				if (obj instanceof Exception) {
					Toast.makeText(RechargeActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
				} else {
					// 判定服务器是否返回错误
					if (!obj.equals("")) {
						resultBody = gson.fromJson(obj.toString(), new TypeToken<ResultBody>() {
						}.getType());
						// Only a success code leads on to loadData; any other code stops the chain
						// with a toast, and init never runs.
						if (resultBody.getCode().equals(Code.CODEYES)) {
							order = gson.fromJson(resultBody.getData(), new TypeToken<User_Customer>() {
							}.getType());
							// 设置数据
							hyphonenum = order.getMobilePhone();
							hyname = order.getName();
							balance = order.getBalance() + "";
							loadData();
						} else {

							Toast.makeText(RechargeActivity.this, "error", Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(RechargeActivity.this, "通信错误！请检查网络..", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	/**
	 * Called only from loadData's success path, so the name, phone and balance fields are already
	 * filled when it runs.
	 */
	private void init() {
		ib_back = (Button) findViewById(R.id.recharge_ib_back);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		tv_userPhone = (TextView) findViewById(R.id.tv_userPhone);
		tv_userBalance = (TextView) findViewById(R.id.tv_userBalance);
		ib_alipay = (ImageButton) findViewById(R.id.ib_alipay);
		ib_weixin = (ImageButton) findViewById(R.id.ib_weixin);
		gv_recharge = (GridView) findViewById(R.id.gv_recharge);

		tv_userName.setText(hyname);
		tv_userPhone.setText(hyphonenum);
		tv_userBalance.setText((balance == null ? "0" : order.getBalance()));

		ib_back.setOnClickListener(onClickListener);
		ib_alipay.setOnClickListener(onClickListener);
		ib_weixin.setOnClickListener(onClickListener);
		gv_recharge.setAdapter(adapter);
	}

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == ib_back) {
				// Requires the starting Intent to carry an isVip extra; non-VIP users also get
				// UserInfoActivity._userInfo.gerenxinxi() called before this screen closes.
				Object isVip = getIntent().getExtras().get("isVip");
				// 若是VIP
				if (isVip.equals("1")) {
					RechargeActivity.this.finish();
				} else {// 普通用户
					UserInfoActivity._userInfo.gerenxinxi();
					RechargeActivity.this.finish();
				}

			} else if (v == ib_alipay) {

				if (rechargePrice != null) {

					Intent intent = new Intent(RechargeActivity.this, RechargeAlipayActivity.class);
					Bundle bundle = new Bundle();
					// The whole amounts are passed, fraction included: a tier of 100.50 as "100.50".
					bundle.putString("rechargePrice", rechargePrice.toPlainString());
					bundle.putString("givePrice", givePrice.toPlainString());
					bundle.putString("userPhone", tv_userPhone.getText().toString());
					bundle.putString("balance", balance + "");
					bundle.putString("userId", customerId);
					intent.putExtras(bundle);
					// Request code 1 pairs with the result code 1 check in onActivityResult.
					startActivityForResult(intent, 1);
				} else {
					Toast.makeText(RechargeActivity.this, "充值金额不能小于0", Toast.LENGTH_LONG).show();
				}
			} else if (v == ib_weixin) {

				if (rechargePrice != null) {

					Intent intent = new Intent(RechargeActivity.this, RechargeWeiXinActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("rechargePrice", rechargePrice.toPlainString());
					bundle.putString("givePrice", givePrice.toPlainString());
					bundle.putString("userPhone", tv_userPhone.getText().toString());
					bundle.putString("balance", balance + "");
					bundle.putString("userId", customerId);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				} else {
					Toast.makeText(RechargeActivity.this, "充值金额不能小于0", Toast.LENGTH_LONG).show();
				}

			}
		}
	};

	private void loadData() {
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				// 获得参数
				params = new ArrayList<NameValuePair>();
				Object obj = null;

				try {
					params.add(new BasicNameValuePair("customerId", customerId));
					HttpUtil http = new HttpUtil();
					obj = http.excute(params, "queryCardRechargeTacticss");
				} catch (Exception e) {
					obj = e;
					e.printStackTrace();
				}
				return obj;
			}

			public void result(Object obj) {
				// The tier response is parsed without checking its result code.
				if (obj instanceof Exception || obj.equals("")) {
					Toast.makeText(RechargeActivity.this, "网络连接错误!未能生成订单!", Toast.LENGTH_LONG).show();
				} else {
					Gson gson = new Gson();
					resultBody = gson.fromJson(obj.toString(), new TypeToken<ResultBody>() {
					}.getType());
					rechargeTacticss = gson.fromJson(resultBody.getData(), new TypeToken<List<RechargeMoney>>() {
					}.getType());
					init();
				}
			}
		});
	}

	private class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero items until the tiers arrive, so the grid shows nothing before then.
			return rechargeTacticss == null ? 0 : rechargeTacticss.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LinearLayout.inflate(RechargeActivity.this, R.layout.recharge_gridview, null);
			Button ib_recharge_menu = (Button) view.findViewById(R.id.ib_recharge_menu);

			// Selected tiers use pic2 and all others pic1, so the grid shows which tier is active.
			if (rechargeTacticss.get(position).getIsCheck().equals("1")) {
				ib_recharge_menu.setBackgroundResource(R.drawable.pic2);
			} else {
				ib_recharge_menu.setBackgroundResource(R.drawable.pic1);
			}

			ib_recharge_menu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Example: with tiers of ids 5, 7 and 9, clicking position 1 takes tier 7's
					// amounts, the loop sets isCheck to "1" only on id 7 and to "0" on 5 and 9,
					// and notifyDataSetChanged redraws every button with its new background.
					rechargePrice = rechargeTacticss.get(position).getRechargePrice();
					givePrice = rechargeTacticss.get(position).getGivePrice();
					for (RechargeMoney rm : rechargeTacticss) {
						Integer aid = rm.getId();
						Integer bid = rechargeTacticss.get(position).getId();
						if (aid.equals(bid)) {
							rm.setIsCheck("1");
						} else {
							rm.setIsCheck("0");
						}
					}
					adapter.notifyDataSetChanged();
				}
			});
			ib_recharge_menu.setText(rechargeTacticss.get(position).getName());

			return view;
		}

	}
}
