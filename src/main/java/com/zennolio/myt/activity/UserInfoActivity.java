/*
 * Shows the logged-in customer's profile. gerenxinxi reads the customer id from the "loginInfo"
 * preferences and requests "getCustomerInfo". It then fills in the phone, name, balance, coupon
 * count, payment count and address, collects the addresses into list1 and sets wlzt to 2. wlzt
 * tracks the load, and the address text acts as a retry button until a load has succeeded; after
 * that it opens the address screen. The recharge buttons pass the loaded member fields on to other
 * screens. ib_verify clears the login preferences and calls AppManager to exit. getString supplies
 * a default for keys that can't be read.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.myt.activity.R;
import com.zennolio.myt.commons.AppManager;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.entity.User;
import com.zennolio.myt.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends Activity {

	/**
	 * Assigned the newest instance in onCreate; this class does not clear it.
	 */
	public static UserInfoActivity _userInfo;

	private ImageButton ib_recharge,ib_verify;
	private TextView shu, dianhua, dizhi, balance, xingming,
			tv_hasPaymentNumber;
	private List<NameValuePair> params;

	/**
	 * Shown until the response has an address with useally 1; if several have that flag, the last
	 * one wins.
	 */
	private String cyaddress = "无默认地址";
	private Button ib_back;
	private ImageButton ib_hasPaymentNumber;

	private ThreadHelper helper = new ThreadHelper(new Handler());
	/**
	 * These member fields stay null until a response is parsed, so pressing a recharge button
	 * earlier passes null extras.
	 */
	String hyid;
	String hyphonenum;
	String hyname;
	String hyBalance;
	String coupons;
	String hasPaymentNumber;
	private ProgressDialog progressDialog = null;
	/**
	 * Load state: 0 before any response, 1 after a network error, 2 after a full parse; an empty
	 * response or a JSONException leaves it unchanged.
	 */
	private int wlzt = 0;
	/**
	 * Built only in a successful parse that also sets wlzt to 2, so the size check in the click
	 * handler never sees it null.
	 */
	private List<User> list1;

	private String cusrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager ams = AppManager.geAppManager();
		ams.addActivity(this);// 添加到堆栈
		this.setContentView(R.layout.user_info);
		_userInfo = this;
		init();
		// Must follow init, since the result callback writes into views that init looks up.
		gerenxinxi();
	}

	private void init() {

		ib_back = (Button) findViewById(R.id.geren_ib_back);
		ib_recharge = (ImageButton) findViewById(R.id.ib_recharge);
		ib_verify = (ImageButton)findViewById(R.id.ib_verify);
		dianhua = (TextView) findViewById(R.id.Dianhua);
		dizhi = (TextView) findViewById(R.id.Dizhi);
		balance = (TextView) findViewById(R.id.balance);
		xingming = (TextView) findViewById(R.id.xingming);
		shu = (TextView) findViewById(R.id.preferential);
	
		ib_back.setOnClickListener(onClickListener);
		ib_recharge.setOnClickListener(onClickListener);
		ib_verify.setOnClickListener(onClickListener);
		dizhi.setOnClickListener(onClickListener);

		tv_hasPaymentNumber = (TextView) findViewById(R.id.tv_hasPaymentNumber);
		ib_hasPaymentNumber = (ImageButton) findViewById(R.id.ib_hasPaymentNumber);
		ib_hasPaymentNumber.setOnClickListener(onClickListener);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == ib_back) {
				UserInfoActivity.this.finish();
			} else if (v == ib_recharge) {
				Intent intent = new Intent(UserInfoActivity.this,
						RechargeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", hyid);
				bundle.putString("userName", hyname);
				bundle.putString("userNum", hyphonenum);
				bundle.putString("userBalance", hyBalance);
				// This screen always sends "2" for isVip.
				bundle.putString("isVip", "2");
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (v == ib_hasPaymentNumber) {
				Intent intent = new Intent(UserInfoActivity.this,
						RechargeNumberActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", hyid);
				bundle.putString("userName", hyname);
				bundle.putString("userNum", hyphonenum);
				bundle.putString("userBalance", hyBalance);
				bundle.putString("isVip", "2");
				intent.putExtras(bundle);
				startActivity(intent);
			} else if(v==ib_verify){
				SharedPreferences sp = UserInfoActivity.this.getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// commit writes the cleared phone and login flag synchronously, before the exit
				// call.
				editor.putString("loginPhoneNum", "")
						.putBoolean("isLogin", false)
						.commit();
				AppManager ams = AppManager.geAppManager();
				ams.AppExit(getApplicationContext());// 退出应用程序	
				
			}

			else if (v == dizhi) {
				// States 0 and 1 both reload. In state 2 the address screen opens only if at least
				// one address came back, and this screen then finishes.
				if (wlzt == 0) {
					gerenxinxi();
				} else if (wlzt == 1) {
					gerenxinxi();
				} else if (wlzt == 2) {
					if (list1.size() == 0) {
						Toast.makeText(UserInfoActivity.this, "无常用地址及历史地址", Toast.LENGTH_LONG)
								.show();
					} else {
						Intent intent = new Intent(UserInfoActivity.this,
								UserInfoAddressActivity.class);
						startActivity(intent);
						UserInfoActivity.this.finish();
					}

				}
			}

		}

	};

	/**
	 * 获取所有个人信息
	 */
	public void gerenxinxi() {
		// The final true makes the dialog cancelable, so the back key can close it, while the next
		// line stops touches outside from doing so.
		progressDialog = ProgressDialog.show(this, "请稍等...", "获取数据中...", true,
				true);
		progressDialog.setCanceledOnTouchOutside(false);
		SharedPreferences sp = getSharedPreferences("loginInfo",
				Activity.MODE_PRIVATE);
		// If no id is stored this is null, and that null is sent as the customerId value.
		cusrid = sp.getString("cusrId", null);
		helper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("customerId", cusrid));
				Object o;
				try {
					o = new HttpUtil().excute(params, "getCustomerInfo");
				} catch (Exception e) {
					o = e;
					e.printStackTrace();
				}
				return o;
			}

			@Override
			public void result(Object result) {
				// Dismissed before any branch, so the dialog closes on an error, an empty response
				// or a parse failure alike.
				progressDialog.dismiss();
				if (result instanceof Exception) // 回调函数result是否抛出异常
				{
					Toast.makeText(UserInfoActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG)
							.show();
					wlzt = 1;
				} else if (!result.equals("")) {
					try {
						list1 = new ArrayList<User>();
						JSONObject jsonObject = new JSONObject(
								result.toString());
						// The "data" value is read as text and parsed again into its own object.
						String data = getString(jsonObject, "data", ""); // 接口信息

						JSONObject object = new JSONObject(data);
						hyphonenum = getString(object, "mobilePhone", ""); // 电话
						hyid = getString(object, "id", ""); // 会员id
						hyname = getString(object, "name", ""); // 会员昵称
						hyBalance = getString(object, "balance", "0.00"); // 会员余额
						hasPaymentNumber = getString(object,
								"hasPaymentNumber", "0"); // 已挂账次数

						// getJSONArray throws if the key is missing; the catch below then skips
						// all view updates and wlzt keeps its old value.
						JSONArray array = object.getJSONArray("customerAddress");
						for (int i = 0; i < array.length(); i++) {
							JSONObject js = array.getJSONObject(i);
							// Both branches add to list1; the flag only decides which address is
							// shown. E.g. [A useally 0, B useally 1] gives list1 A, B and shows B.
							if (js.optInt("useally") == 1) {// 1是常用地址
								cyaddress = getString(js, "address", "");
								String cyaddressid = getString(js, "id", "");
								User user1 = new User(cyaddress, cyaddressid);
								list1.add(user1);

							} else {
								String address = getString(js, "address", "");
								String addressid = getString(js, "id", "");
								User user1 = new User(address, addressid);
								list1.add(user1);
							}
						}

						JSONArray array1 = object.getJSONArray("coupons");// 优惠劵数量

						dianhua.setText(hyphonenum);
						dizhi.setText(cyaddress);
						xingming.setText(hyname);
						balance.setText(hyBalance);
						// Only the number of coupons is shown; the entries are not read.
						shu.setText("" + array1.length());
						tv_hasPaymentNumber.setText(hasPaymentNumber + "次");

						progressDialog.dismiss();
						wlzt = 2;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 功能：读取key对应的字符串，读取失败时返回默认值rs
	 */
	public String getString(JSONObject obj, String key, String rs) {
		try {
			// Any exception, including a missing key, is swallowed and the default is returned.
			// E.g. with {"name":"A"} and key "balance", the result is "0.00", while a numeric
			// value that is present comes back as text.
			rs = obj.getString(key);
		} catch (Exception e) {
		}
		return rs;
	}

}
