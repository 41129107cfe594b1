/*
 * Loads the logged-in customer's profile and the list of recharge plans from the server, lets the
 * user tap one plan in a grid, and hands the chosen price and bonus count to an Alipay or WeChat
 * payment screen. The calls chain in a fixed order: loadUserInfo fetches the customer, its success
 * calls findAllYearCardRechargeTactics, and that success calls init, which binds the views and the
 * adapter. The selected plan lives in rechargePrice and giveNumber, which the grid adapter sets
 * and the click listener reads. When a payment screen returns result code 1, the whole chain runs
 * again to refresh the balance and plans.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.zennolio.myt.activity.R;
import com.zennolio.myt.commons.LoadingDialog;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.RechargeNumber;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.entity.User_Customer;
import com.zennolio.myt.util.HttpUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RechargeNumberActivity extends Activity{
		/**
		 * Set to the newest instance in onCreate so other screens can reach this activity.
		 */
		public static RechargeNumberActivity _recharge;
		
		private myAdapter adapter = new myAdapter();
		private Button ib_back;
		/**
		 * Built during field initialisation, so its Handler is tied to the looper of the thread
		 * that constructs the activity.
		 */
		private ThreadHelper helper = new ThreadHelper(new Handler());
		/**
		 * 获得当前登陆用户
		 */
		private User_Customer order = new User_Customer();
		
		
		private TextView tv_userName;
		private TextView tv_userPhone;
		private TextView tv_userBalance;
		private String customerId;
		
		private ImageButton ib_alipay;
		private ImageButton ib_weixin;
		
		private ResultBody resultBody;
	
		private GridView gv_recharge;
		private List<RechargeNumber> rechargeTacticss;
		/**
		 * Stays null until a grid tile is tapped; both payment buttons refuse to continue while it
		 * is null.
		 */
		private BigDecimal  rechargePrice;        //充值价格
		private TextView tv_syNumber;
		
		private String giveNumber;	//送的次数
		private String syNumber;
		private String balance;
		private LinearLayout llyoutBalance;
		private List<NameValuePair> params;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		    this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		    // Config is loaded from the app's assets before any request is sent.
		    ConfigManager.getInstance().loader(getAssets());
		    _recharge = this;
		    
		    setContentView(R.layout.rechargenumbe);
		    // The views are not looked up here; init runs only after both server calls succeed.
		    loadUserInfo();
		}
		
		public void loadUserInfo(){
			//显示对话框
			final Dialog dialog = LoadingDialog.makeDialog(this);
					//获取sp（手机文件储存）中的CustomerId
			SharedPreferences sharedPreferences = getSharedPreferences("loginInfo",MODE_PRIVATE);
			// The customer id comes from the "cusrId" key written at login and is sent with both
			// requests.
			customerId=sharedPreferences.getString("cusrId", null);

					helper.dataHander(new ThreadHandler() {
						Object result;
						@Override
						public Object run() {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("customerId", customerId));
							try {
								// An exception is returned as the result rather than thrown, so
								// result() can tell a network failure from a reply.
								result = (new HttpUtil()).excute(params,"getCustomerInfo");
							} catch (Exception e) {
								result = e;
								e.printStackTrace();
							}
							return result;
						}
						@Override
						public void result(Object result) {
							dialog.dismiss();
							Gson gson = new Gson();
							if(result instanceof Exception){
								Toast.makeText(RechargeNumberActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
							}else{
								// An empty reply is treated the same as a network failure.
								if(!result.equals("")){
									resultBody = gson.fromJson(result.toString(),new TypeToken<ResultBody>(){}.getType());
									if(resultBody.getCode().equals(Code.CODEYES)){
										order = gson.fromJson(resultBody.getData(),new TypeToken<User_Customer>(){}.getType());
										hyphonenum = order.getMobilePhone();
										hyname = order.getName();
										balance = order.getBalance()+"";
										syNumber = order.getHasPaymentNumber();
										// The plan list is requested only after the profile has
										// loaded, so init always sees the name, phone and balance
										// fields filled.
										findAllYearCardRechargeTactics();
									}else{
										Toast.makeText(RechargeNumberActivity.this, "error",Toast.LENGTH_LONG).show();
									}
								}else{
									Toast.makeText(RechargeNumberActivity.this, "通信错误！请检查网络..",Toast.LENGTH_LONG).show();
								}
							}
						}
					});
		}
		
		String hyid;
		String hyphonenum;
		String hyname;

		private void init(){
			
			ib_back = (Button)findViewById(R.id.recharge_ib_back);
			
			tv_userName = (TextView)findViewById(R.id.tv_userName);
			tv_userPhone = (TextView)findViewById(R.id.tv_userPhone);
			tv_userBalance = (TextView)findViewById(R.id.tv_userBalance);
			ib_alipay = (ImageButton)findViewById(R.id.ib_alipay);
			
			ib_weixin = (ImageButton)findViewById(R.id.ib_weixin);
			
			gv_recharge = (GridView)findViewById(R.id.gv_recharge);
			tv_syNumber = (TextView)findViewById(R.id.tv_syNumber);
			
			tv_userName.setText(hyname);
			tv_userPhone.setText(hyphonenum);
			// The "0" fallback applies only while balance is unset; otherwise the value is read
			// again from order.
			tv_userBalance.setText(balance==null?"0":order.getBalance());
			tv_syNumber.setText(syNumber==null?"0":order.getHasPaymentNumber());
			ib_back.setOnClickListener(onClickListener);
			ib_alipay.setOnClickListener(onClickListener);
			ib_weixin.setOnClickListener(onClickListener);
			gv_recharge.setAdapter(adapter);
			llyoutBalance = (LinearLayout) this.findViewById(R.id.llyoutBalance);
			llyoutBalance.setVisibility(View.GONE);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Only result code 1 triggers a reload; the request code is not checked.
			if(resultCode == 1){
				loadUserInfo();
			}
		}
		
		private void findAllYearCardRechargeTactics(){
			helper.dataHander(new ThreadHandler() {
				Object result;

				@Override
				public Object run() {
					// Reassigns the shared params field on every call.
					params = new ArrayList<NameValuePair>();
					try {
						params.add(new BasicNameValuePair("customerId", customerId));
						result = (new HttpUtil()).excute(params,
								"findAllYearCardRechargeTactics");
					} catch (Exception e) {
						result = e;
						e.printStackTrace();
					}
					return result;
				}

				@Override
				public void result(Object result) {
					// The check is short-circuited, so an exception result never reaches equals.
					if (result instanceof Exception || result.equals("")) {
						Toast.makeText(RechargeNumberActivity.this,
								"网络连接错误!未能生成订单!", Toast.LENGTH_LONG).show();
					} else {
						Gson gson = new Gson();
						resultBody = gson.fromJson(result.toString(),
								new TypeToken<ResultBody>() {
								}.getType());
						// The data field of the wrapper is parsed a second time as a list of
						// plans, which the adapter then displays.
						rechargeTacticss = gson.fromJson(resultBody.getData(),
								new TypeToken<List<RechargeNumber>>() {
								}.getType());
						// init is called again on each successful reload, which rebinds the
						// listeners and the adapter.
						init();
					}
				}
			});
		}
		
		View.OnClickListener onClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(v==ib_back){
					// Reads the "isVip" extra; any value other than "1" first calls gerenxinxi on
					// UserInfoActivity's static instance before closing.
					if(getIntent().getExtras().get("isVip").equals("1")){
						finish();
					}else{
						UserInfoActivity._userInfo.gerenxinxi();
						finish();
					}
				}else if(v==ib_alipay){
					if(rechargePrice!=null){
						Intent intent = new Intent(RechargeNumberActivity.this,RechargeNumberAlipayActivity.class);
						Bundle bundle = new Bundle();
						// The whole price is passed, fraction included: 50.80 is sent as "50.80".
						bundle.putString("rechargePrice", rechargePrice.toPlainString());
						bundle.putString("giveNumber", giveNumber);
						bundle.putString("userPhone", tv_userPhone.getText().toString());
						bundle.putString("balance", balance+"");
						bundle.putString("userId", customerId);
						intent.putExtras(bundle);
						// Request code 1 is used for both payment screens; onActivityResult reacts
						// to the result code that comes back.
						startActivityForResult(intent,1);
					}else{
						Toast.makeText(RechargeNumberActivity.this, "充值金额不能小于0",Toast.LENGTH_LONG).show();
					}
					
				}else if(v==ib_weixin){
					if(rechargePrice!=null){
						Intent intent = new Intent(RechargeNumberActivity.this,RechargeWeiXinNumberActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("rechargePrice", rechargePrice.toPlainString());
						bundle.putString("giveNumber", giveNumber);
						bundle.putString("userPhone", tv_userPhone.getText().toString());
						bundle.putString("balance", balance+"");
						bundle.putString("userId", customerId);
						intent.putExtras(bundle);
						startActivityForResult(intent,1);
					}else{
						Toast.makeText(RechargeNumberActivity.this, "充值金额不能小于0",Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		
		
		private class myAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				// Returns zero until the plan list has loaded, so the grid stays empty until then.
				return rechargeTacticss==null?0:rechargeTacticss.size();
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
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A new tile is inflated on every call and convertView is not reused.
				View view =LinearLayout.inflate(RechargeNumberActivity.this, R.layout.rechargenumber_gridview, null);
				TextView tv_recharge_number = (TextView)view.findViewById(R.id.tv_recharge_number_content);
				TextView tv_recharge_name = (TextView)view.findViewById(R.id.tv_recharge_number_name);
				LinearLayout llyoutView = (LinearLayout)view.findViewById(R.id.llyoutView);
				// A tile whose isCheck is "1" gets the pic2 background and every other tile gets
				// pic1.
				if(rechargeTacticss.get(position).getIsCheck().equals("1")){
					llyoutView.setBackgroundResource(R.drawable.pic2);
				}else{
					llyoutView.setBackgroundResource(R.drawable.pic1);
				}
				
				llyoutView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping a tile copies that plan's price and bonus count into the fields
						// the payment buttons send.
						rechargePrice = rechargeTacticss.get(position).getRechargePrice();
						giveNumber = rechargeTacticss.get(position).getNumbers();
						// Plans are matched by id, so every plan sharing the tapped tile's id is
						// marked "1" and all others "0".
						for(RechargeNumber rn : rechargeTacticss){
							Integer aid = rn.getId();
							Integer bid = rechargeTacticss.get(position).getId();
							if(aid.equals(bid)){
								rn.setIsCheck("1");
							}else{
								rn.setIsCheck("0");
							}
						}
						// Forces the grid to call getView again so the new backgrounds show.
						adapter.notifyDataSetChanged();
					}
				});
				// Builds the tile label from price and count, e.g. price 100 and count 5 give
				// "100元送5次".
				tv_recharge_number.setText(rechargeTacticss.get(position).getRechargePrice()+"元送"+rechargeTacticss.get(position).getNumbers()+"次");
				tv_recharge_name.setText(rechargeTacticss.get(position).getName());
				return view;
			}
		}
	}
