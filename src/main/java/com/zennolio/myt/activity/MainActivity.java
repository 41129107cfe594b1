/*
 * Builds the home screen: on creation it loads config, registers with AppManager, reads the saved
 * login flag and phone number, wires click handlers, fills a three-image banner pager, shows or
 * hides widgets by login state, and asks the server for order counts that become badges on the
 * order and payment buttons. Each server call goes through ThreadHelper.dataHander, whose run()
 * returns either the response text or the caught Exception, and whose result() branches on which
 * it got. A scheduled executor started in onStart and shut down in onStop advances currentItem
 * every five seconds, and the main-thread handler moves the pager to it. It also registers for
 * push and reports push clicks on resume.
 */
package com.zennolio.myt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.zennolio.myt.commons.AppManager;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.ClotheType;
import com.zennolio.myt.entity.Hactivity;
import com.zennolio.myt.entity.Order_form;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.BadgeViewbak;
import com.zennolio.myt.util.HttpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private TextView ib_user_info;
	private ImageButton ib_keyLaundry, ib_order, ib_payment;
	private LinearLayout ll_about, ll_order, ll_pament, ll_keyLaundry;
	private TextView tv_login, tv_price, tv_activity, tv_keyLaundry;
	private ViewPager viewPager;
	/**
	 * Index of the banner page to show; written by the scroll task thread and by the page
	 * listener, both inside synchronized(viewPager), and read by handler when it moves the pager.
	 */
	private int currentItem = 0;
	private int[] imageViewId;
	private List<View> dots;
	private List<ImageView> imageViews;
	private ScheduledExecutorService scheduledExecutorService;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private List<NameValuePair> params;
	ClotheType ClotheType;
	Order_form Order_form;
	ResultBody ResultBody;
	ResultBody ResultBody2;
	List<Order_form> types = new ArrayList<Order_form>();
	List<Order_form> types2 = new ArrayList<Order_form>();
	/**
	 * Order count from searchBillCount; above zero routes the order button to the list screen and
	 * shows a badge, and stays 0 until that reply arrives.
	 */
	int Order_number;
	/**
	 * Unpaid count kept as the server's string and compared with "0" in bangdin.
	 */
	String Unpaid_number;
	boolean isLogin = false;
	BadgeViewbak bv;
	private View tv_login_view;
	private View tv_login_view1;
	BadgeViewbak unpay_bv;
	/**
	 * Empty when no login was saved, so selorder then sends an empty phoneNo.
	 */
	private String phoneNum = "";
	String status = "1";
	Gson gson = new Gson();


	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	Message m = null;
	/**
	 * Static and holding the activity weakly, so a queued push-callback message does not keep the
	 * activity reachable.
	 */
	private static class HandlerExtension extends Handler {
		WeakReference<MainActivity> mActivity;

		HandlerExtension(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainActivity theActivity = mActivity.get();
			if (theActivity == null) {
				theActivity = new MainActivity();
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ConfigManager.getInstance().loader(getAssets());
		AppManager.geAppManager();
		AppManager.addActivity(this);
		setContentView(R.layout.main);
		SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
		isLogin = sp.getBoolean("isLogin", false);
		phoneNum = sp.getString("loginPhoneNum", "");
		// init must run first, because it finds the views that loadPic, isShow and bangdin use.
		init();
		loadPic();
		isShow();
		selorder();
		udateUserToken();
		Handler handler = new HandlerExtension(MainActivity.this);
		// One message is obtained here and filled by whichever push callback fires; sendToTarget
		// delivers it to HandlerExtension.
		m = handler.obtainMessage();
		XGPushManager.registerPush(getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						Log.w("TPush", "+++ register push sucess. token:"
								+ data);
						m.obj = "+++ register push sucess. token:" + data;
						m.sendToTarget();
						}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Log.w("TPush","+++ register push fail. token:" + data+ ", errCode:" + errCode + ",msg:" + msg);
								m.obj = "+++ register push fail. token:" + data
								+ ", errCode:" + errCode + ",msg:" + msg;
								m.sendToTarget();
					}
				});
		}
	private void init() {
		ib_user_info = (TextView) findViewById(R.id.ib_user_info);
		ib_keyLaundry = (ImageButton) findViewById(R.id.ib_keyLaundry);
		ib_order = (ImageButton) findViewById(R.id.ib_order);
		ib_payment = (ImageButton) findViewById(R.id.ib_payment);
		ll_about=(LinearLayout) findViewById(R.id.ll_about);
		tv_keyLaundry=(TextView) findViewById(R.id.tv_keyLaundry);
		ll_order=(LinearLayout) findViewById(R.id.ll_order);
		ll_pament=(LinearLayout) findViewById(R.id.ll_pament);
		ll_keyLaundry=(LinearLayout) findViewById(R.id.ll_keyLaundry);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_activity = (TextView) findViewById(R.id.tv_activity);
		viewPager = (ViewPager) findViewById(R.id.vp);
		tv_login_view=findViewById(R.id.tv_login_view);
		tv_login_view1=findViewById(R.id.tv_login_view1);
		ib_user_info.setOnClickListener(onClickListener);
		ib_keyLaundry.setOnClickListener(onClickListener);
		ib_order.setOnClickListener(onClickListener);
		ib_payment.setOnClickListener(onClickListener);
		tv_login.setOnClickListener(onClickListener);
		tv_price.setOnClickListener(onClickListener);
		tv_activity.setOnClickListener(onClickListener);
		
	}


/**
 * Chooses the action by the identity of the clicked view; only the user-info button checks
 * connectivity before leaving this screen.
 */
OnClickListener onClickListener = new OnClickListener() {
	@Override
	public void onClick(View v) {
		if (v == ib_user_info) {
			if (isNetworkAvailable(MainActivity.this)) {
			Intent intent = new Intent(MainActivity.this,UserActivity.class);
			startActivity(intent);
			}else{
				Toast.makeText(MainActivity.this, "通信错误！请检查网络...",	Toast.LENGTH_LONG).show();
			}
		} else if (v == ib_keyLaundry) {
			Intent intent = new Intent(MainActivity.this,AKeyLaundryActivity.class);
			startActivity(intent);
		} else if (v == ib_order) {
			// Example: Order_number 3 opens OrderListActivity; 0, which is also the value before
			// selorder replies, opens OrderRecordActivity.
			if (Order_number>0) {
				Intent intent=new Intent(MainActivity.this,OrderListActivity.class);
				startActivity(intent);
			}else
			{Intent intent = new Intent(MainActivity.this,OrderRecordActivity.class);
			startActivity(intent);
			}
		} else if (v == ib_payment) {
			Intent intent = new Intent(MainActivity.this,PaymentActivity.class);
			intent.putExtra("type","N");
			startActivity(intent);
		} else if (v == tv_login) {
			Intent intent = new Intent(MainActivity.this,LoginActivity.class);
			startActivity(intent);
		} else if (v == tv_price) {
			shuju();
		} else if (v == tv_activity) {
			huodong();
		}
	}
};


//价格列表数据方法
public void shuju() {
	// Fetches getAllClotheType with no parameters off the UI thread, parses the whole reply into
	// ResultBody and passes it as the serializable extra "data", with a "pricebtn" marker, to
	// PriceActivity; an empty reply does nothing.
	helper.dataHander(new ThreadHandler() {
		@Override
		public Object run() {
			params = new ArrayList<NameValuePair>();
			try {
				HttpUtil httpUtil = new HttpUtil();
				return httpUtil.excute(params, "getAllClotheType");
			} catch (Exception e) {
				e.printStackTrace();
				return e;
			}
		}

		@Override
		public void result(Object result) {
			if (result instanceof Exception) {
				Toast.makeText(MainActivity.this, "通信错误！请检查网络...",	Toast.LENGTH_LONG).show();
			} else {
				if (!result.equals("")) {
					Toast.makeText(MainActivity.this, "数据加载成功", Toast.LENGTH_LONG).show();
					Gson gson = new Gson();
					ResultBody = gson.fromJson(result.toString(),
							new TypeToken<ResultBody>(){}.getType());
					Intent intent = new Intent(MainActivity.this, PriceActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", ResultBody);
					bundle.putString("pricebtn", "pricebtn");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	});

}
//活动列表数据方法
public void huodong() {
	// Parses twice: first the reply envelope into ResultBody, then its data string as a list of
	// Hactivity, which is passed as the extra "ats" to EventActivity.
	helper.dataHander(new ThreadHandler() {
		@Override
		public Object run() {
			try {
				return new HttpUtil().excute(new ArrayList<NameValuePair>(), "queryActivitys");
			} catch (Exception e) {
				e.printStackTrace();
				return e;
			}
		}

		@Override
		public void result(Object result) {
			if (result instanceof Exception) {
				Toast.makeText(MainActivity.this, "通信错误！请检查网络...",	Toast.LENGTH_LONG).show();
			} else if (!result.equals("")) {
				ResultBody = gson.fromJson(result.toString(), new TypeToken<ResultBody>(){}.getType());
				Intent intent = new Intent(MainActivity.this, EventActivity.class);
				intent.putExtra("ats", (ArrayList<Hactivity>) gson.fromJson(ResultBody.getData(),
						new TypeToken<ArrayList<Hactivity>>(){}.getType()));
				startActivity(intent);
			}
		}
	});
}

/**
 * Returns true as soon as any network reports CONNECTED, and false when there is no connectivity
 * service, no network list, or none connected.
 */
public boolean isNetworkAvailable(Context context) {
	ConnectivityManager cm = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
	if (cm == null) {
		Log.i("NetWorkState", "Unavailabel");
		return false;
	} else {
		NetworkInfo[] info = cm.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					Log.i("NetWorkState", "Availabel");
					return true;
				}
			}
		}
	}
	return false;
}

	/**
	 * Called from selorder after both counts are set. Example: count 2 and payCount "1" give
	 * badges "2" and "1"; count 0 and payCount "0" give none.
	 */
	public void bangdin() {
		if (Order_number>0) {
			bv = new BadgeViewbak(MainActivity.this, ib_order);
			bv.setText(String.valueOf(Order_number));
			bv.setTextColor(Color.BLACK);
			bv.setBadgeBackgroundColor(Color.RED);
			bv.show();
		}
		if (!Unpaid_number.equals("0")) {
			unpay_bv = new BadgeViewbak(getApplicationContext(), ib_payment);
			unpay_bv.setText(Unpaid_number);
			unpay_bv.setTextColor(Color.BLACK);
			unpay_bv.setBadgeBackgroundColor(Color.RED);
			unpay_bv.show();
		}
	}

	/**
	 * Logged in shows the order, payment and about rows and the user-info button and hides the
	 * login link; logged out shows the login link and hides the user-info button, leaving the
	 * order, payment and about rows as the layout sets them.
	 */
	private void isShow() {
		if (isLogin == true) {
			ll_order.setVisibility(View.VISIBLE);
			ll_pament.setVisibility(View.VISIBLE);
			ll_keyLaundry.setVisibility(View.VISIBLE);
			ll_about.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.GONE);
			tv_login_view.setVisibility(View.GONE);
			tv_price.setVisibility(View.VISIBLE);
			tv_activity.setVisibility(View.VISIBLE);
			ib_user_info.setVisibility(View.VISIBLE);
		} else {
			ll_keyLaundry.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.VISIBLE);
			tv_price.setVisibility(View.VISIBLE);
			tv_activity.setVisibility(View.VISIBLE);
			ib_user_info.setVisibility(View.GONE);
			tv_login_view1.setVisibility(View.GONE);
		}

	}
	/**
	 * Posts phoneNo to searchBillCount; the reply's data field is a JSON object with an int count
	 * and a string payCount. A JSONException is printed and leaves the counts and badges
	 * unchanged.
	 */
	private void selorder() {
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("phoneNo", phoneNum));
				try {
					HttpUtil httpUtil = new HttpUtil();
					return httpUtil.excute(params, "searchBillCount");
				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
			}

			@Override
			public void result(Object result) {
				if (result instanceof Exception) {
					Toast.makeText(MainActivity.this, "通信错误！请检查网络...",Toast.LENGTH_LONG).show();
				} else {
					if (!result.equals("")) {
						Gson gson = new Gson();
						ResultBody2=gson.fromJson(result.toString(), new TypeToken<ResultBody>() {
								}.getType());
						try {
						JSONObject json= new JSONObject(ResultBody2.getData());
						int count=json.getInt("count");
						String pay_count=json.getString("payCount");
						Order_number=count;
						Unpaid_number=pay_count;
						bangdin();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	/**
	 * A new executor is made on every start because the one shut down in onStop cannot be reused;
	 * the first tick comes after one second, then every five.
	 */
	protected void onStart() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops further ticks so the banner does not advance while the screen is hidden.
		scheduledExecutorService.shutdown();
		super.onStop();

	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// Wraps around: with three images the index runs 0, 1, 2, 0.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	/**
	 * Each banner image opens EventActivity with no extras. The dots are added in the same order
	 * as the images, and the page listener indexes both by position, so their counts must match.
	 */
	private void loadPic() {
		// 载入图片
		imageViewId = new int[] { R.drawable.myt01, R.drawable.myt02, R.drawable.myt03 };
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imageViewId.length; i++) {
			final ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(imageViewId[i]);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageViews.add(imageView);
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,EventActivity.class);
					startActivity(intent);
				}
			});
		}
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * getCount reads imageViewId, whose length equals the size of imageViews; instantiateItem adds
	 * the prebuilt ImageView and returns it, which is why isViewFromObject compares by identity.
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViewId.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	private class MyPageChangeListener implements OnPageChangeListener {
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Moves the focused dot from the old to the new position and copies the position into
		 * currentItem, so auto-scroll continues from a page the user swiped to.
		 */
		public void onPageSelected(int position) {
			synchronized (viewPager) {
				currentItem = position;
			}
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
	}
	private void udateUserToken() {
		// Shows the current push token in a toast.
		Toast.makeText(getApplicationContext(), XGPushConfig.getToken(this),3000).show();
	}

	protected void onResume() {
		super.onResume();
		// Returns the push notification click that opened or resumed the activity, or null when
		// there was none.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		Log.d("TPush", "onResumeXGPushClickedResult:" + click);
		if (click != null) {
			Toast.makeText(this, "通知被点击:" + click.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	protected void onPause() {
		super.onPause();
		// Paired with onActivityStarted in onResume.
		XGPushManager.onActivityStoped(this);
	}


}
