/*
 * Runs the user-centre menu: every menu row and the back button share one click listener, which
 * compares the clicked view with the fields set in init to choose what to open. Most rows open a
 * screen directly. The price row and the event row first fetch data through ThreadHelper. In each
 * fetch, run() returns either the server response or the exception it caught, and result()
 * branches on which one it got: a toast for an error, nothing for an empty string, otherwise parse
 * and open PriceActivity or EventActivity. onCreate loads the configuration from assets and adds
 * this screen to AppManager before building the views.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolio.myt.activity.R;
import com.zennolio.myt.commons.AppManager;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.Hactivity;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class UserActivity extends Activity {

	private LinearLayout userInfo,event,Preferential,FAQ,userAgreement,priceList,services,about,oder;
	private Button ib_back;
	private String cusrid;
	private List<NameValuePair> params;
	private String cyaddress ="无常用地址";
	/**
	 * Filled by cat() only when the server reports success; otherwise EventActivity gets the
	 * previous contents, which start out empty.
	 */
	ArrayList<Hactivity> ats = new ArrayList<Hactivity>();
	private ThreadHelper helper = new ThreadHelper(new Handler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ConfigManager.getInstance().loader(getAssets());
		AppManager ams =AppManager.geAppManager();
		ams.addActivity(this);// 添加到堆栈
		this.setContentView(R.layout.user);		
		
		init();
		
	}

	private void init() {
		ib_back = (Button)findViewById(R.id.yonghu_ib_back);
		userInfo = (LinearLayout)findViewById(R.id.userInfo);
		oder = (LinearLayout)findViewById(R.id.order_dindan);
		event =(LinearLayout)findViewById(R.id.event);
		Preferential = (LinearLayout)findViewById(R.id.Preferential);
		FAQ = (LinearLayout)findViewById(R.id.FAQ);
		userAgreement =(LinearLayout)findViewById(R.id.userAgreement);
		priceList = (LinearLayout)findViewById(R.id.priceList);
		services = (LinearLayout)findViewById(R.id.services);
		about = (LinearLayout)findViewById(R.id.about);
		oder.setOnClickListener(onClickListener);
		ib_back.setOnClickListener(onClickListener);
		userInfo.setOnClickListener(onClickListener);
		event.setOnClickListener(onClickListener);
		Preferential.setOnClickListener(onClickListener);
		FAQ.setOnClickListener(onClickListener);
		userAgreement.setOnClickListener(onClickListener);
		priceList.setOnClickListener(onClickListener);
		services.setOnClickListener(onClickListener);
		about.setOnClickListener(onClickListener);
	
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatch works by object identity against the fields bound in init; a view not
			// listed here does nothing.
			if (v==ib_back) {
				UserActivity.this.finish();
			}
			else if (v==userInfo) {
				Intent intent = new Intent(UserActivity.this,UserInfoActivity.class);
				startActivity(intent);
			}
			else if (v==event) {	
				cat();			
			}
			else if(v==Preferential){
				Intent intent = new Intent(UserActivity.this,PreferentialCouponRecordActivity.class);
				startActivity(intent);
			}
			else if(v==FAQ){
				Intent intent = new Intent(UserActivity.this,FAQActivity.class);
				startActivity(intent);
			}
			else if(v==userAgreement){
				Intent intent = new Intent(UserActivity.this,ProtocolActivity.class);
				startActivity(intent);
			}
			else if(v==priceList){
				getPrice("pricebtn");
			}
			else if(v==services){
				Intent intent = new Intent(UserActivity.this,ServiceAreaActivity.class);
				startActivity(intent);	
			}
			else if(v==about){
				Intent intent = new Intent(UserActivity.this,AboutActivity.class);
				startActivity(intent);
			} else if (v==oder) {
				Intent intent = new Intent(UserActivity.this,OrderRecordActivity.class);
				// Activity.RESULT_FIRST_USER is used here as the request code for the order
				// history screen.
				startActivityForResult(intent, UserActivity.RESULT_FIRST_USER);
			}
		}
	};

	
	/**
	 * 
	 * 功能：获取所有的价格表
	 */
	public void getPrice(String find) {
		
		
		helper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				// The params field is replaced on every call, and the request is sent with no
				// parameters.
				params = new ArrayList<NameValuePair>();					
				Object o;
				try {
					o = new HttpUtil().excute(params,"getAllClotheType");
				} catch (Exception e) {
					o = e;
					e.printStackTrace();
				}
				return o;
			}

			@Override
			public void result(Object result) {
				if (result instanceof Exception) // 回调函数result是否抛出异常
				{
					Toast.makeText(UserActivity.this,
							"通信错误！请检查网络...", Toast.LENGTH_LONG).show();
				} else if (!result.equals("")) {
					Gson gson = new Gson();
					// The whole response is parsed and passed on as is; unlike cat(), its code is
					// not checked before PriceActivity opens.
					ResultBody dat = gson.fromJson(
							result.toString(), new TypeToken<ResultBody>() {
							}.getType());
					Intent intent = new Intent(UserActivity.this,PriceActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", dat);
					// PriceActivity opens only when find is "pricebtn", the value the menu passes,
					// and that same string is sent as an extra; any other argument fetches and
					// parses but opens nothing.
					if(find.equals("pricebtn")){
						bundle.putString("pricebtn", find);
						intent.putExtras(bundle);
						startActivity(intent);						
					}
				}
			}
		});
	}

	/**
	 * 
	 * 功能：活动
	 */
	public void cat(){
		helper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				params = new ArrayList<NameValuePair>();					
				Object o;
				try {
					o = new HttpUtil().excute(params,"queryActivitys");
				} catch (Exception e) {
					o = e;
					e.printStackTrace();
				}
				return o;
			}

			@Override
			public void result(Object result) {
				if (result instanceof Exception) // 回调函数result是否抛出异常
				{
					Toast.makeText(UserActivity.this,"通信错误！请检查网络...", Toast.LENGTH_LONG).show();
				} else if (!result.equals("")) {
					
				    Gson gson = new Gson();					
					ResultBody body = gson.fromJson(result.toString(),
							new TypeToken<ResultBody>() {
							}.getType());
					// On any other code the list is left unchanged, but EventActivity still opens
					// below.
					if (body.getCode().equals(Code.CODEYES)) {
						ats = gson.fromJson(body.getData(), // 获取所有活动

								new TypeToken<List<Hactivity>>() {
								}.getType());
					}
					Intent intent = new Intent(UserActivity.this,EventActivity.class);				
					intent.putExtra("ats", ats);
					startActivity(intent);				  
				}
			}
		});
}
}
