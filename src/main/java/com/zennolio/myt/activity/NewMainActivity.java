/*
 * The app's home screen. onCreate loads the config, reads login state from the "loginInfo"
 * preferences, binds every button to one shared click listener, and starts background work: a
 * version check, the activity list for the banner, the bill counts and location updates. The
 * banner flow is: loadActivity fetches the activities, showImgNews builds one ImageView and one
 * dot per activity, MyAdapter serves those views, and ScrollTask advances currentItem on a timer
 * owned by onStart/onStop. Screens that need login are opened with request code 1, so
 * onActivityResult can reload phoneNum and isWeiShop and refresh the badges.
 */
package com.zennolio.myt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolio.myt.commons.AppManager;
import com.zennolio.myt.commons.LoadingDialog;
import com.zennolio.myt.commons.NetUtil;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.commons.UpdateManager;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.Hactivity;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.AsyncImageLoader;
import com.zennolio.myt.util.BadgeViewbak;
import com.zennolio.myt.util.DialogUtil;
import com.zennolio.myt.util.ExitManager;
import com.zennolio.myt.util.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMainActivity extends Activity {
	/**
	 * Every network call below goes through this helper. run() performs the request and returns
	 * either the response or the caught exception as one Object, and result() receives that Object
	 * and updates the views.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	private ImageButton wdbtn;
	private ImageButton micro;
	private ImageButton pricebtn;
	private ImageButton actbtn;
	private TextView wdtxt;
	private ImageButton placeOrderbtn;
	private ImageButton paymentBtn;
	private ImageButton orderBtn;
	private ImageButton mainyouhuibtn;
	private ViewPager viewPager;
	private TextView tv_title;
	private LinearLayout lldian;
	private TextView cityNameTV;// 城市名称
	
	private ImageButton Luxury_goods;//奢侈品干洗 
	private ImageButton Leather_and_fur;//皮具皮革
	private ImageButton  Home;//居家日用
	private ImageButton Wash_shoes;//洗鞋
	

	/**
	 * MyAdapter reads pages from this list by position, so it must hold at least imgLength views
	 * before the pager asks for them. Only showImgNews adds to it.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>(); // 滑动的图片集合

	/**
	 * Sized to the activity count just before showImgNews fills it. It is indexed by page position
	 * to set tv_title.
	 */
	private String[] titles; // 图片标题
	/**
	 * ScrollTask writes this on the executor thread and onPageSelected writes it on the UI thread,
	 * so both update it under the lock on viewPager.
	 */
	private int currentItem = 0; // 当前图片的索引号
	/**
	 * Stays null until the first showImgNews; onResume treats null as "banner not built yet".
	 */
	private List<View> dots; // 圆点视图
	private View vote_dot;
	/**
	 * A new executor is created in each onStart. It is shut down in onStop, and also by
	 * loadActivity when the request fails.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * The page count MyAdapter reports. It stays 0, leaving the pager empty, until a non-empty
	 * activity list arrives.
	 */
	private int imgLength = 0;

	SharedPreferences sp;
	boolean isLogin = false;
	/**
	 * An empty string means nobody is logged in; several buttons send the user to LoginActivity in
	 * that case.
	 */
	private String phoneNum = "";
	/**
	 * Only the value "1" makes wdViews visible in showView.
	 */
	private String isWeiShop;
	private ImageButton main_phone;
	/**
	 * Rebuilt inside each request's run(), so it is not kept between calls.
	 */
	private List<NameValuePair> params;
	/**
	 * The activities from "queryActivitys". They are replaced only when the response code equals
	 * Code.CODEYES.
	 */
	List<Hactivity> ats = new ArrayList<Hactivity>();
	/**
	 * Time of the last back press in milliseconds, used by exit().
	 */
	private long exitTime = 0;// 退出时间
	/**
	 * The web host prefix that showImgNews puts in front of each activity's image path.
	 */
	private String url;
	
	MapView mapView = null;
	private String city;
	/**
	 * Set once the user picks a city; after that, location fixes no longer overwrite the city
	 * label or App.CityCode.
	 */
	private boolean isSelectCity = false;

	AsyncImageLoader loader;
	private LocationClient mLocationClient;
	private BDLocationListener mBdLocationListener;
	BaiduMap mBaiduMap;
	LinearLayout wdViews;
	public MyLocationListenner myListener = new MyLocationListenner();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu map SDK must be initialised before any layout that may contain its views is
		// inflated, so this comes before setContentView.
		SDKInitializer.initialize(getApplicationContext());
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The config is loaded from assets first because the web host is read from it on the next
		// line.
		ConfigManager.getInstance().loader(getAssets());
		url = ConfigManager.getInstance().getConfig().getWebHost();
		
		AppManager.geAppManager();
		AppManager.addActivity(this);

		setContentView(R.layout.newmain);
		loader = new AsyncImageLoader(NewMainActivity.this);

		sp = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);

		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mBdLocationListener = new MyLocationListenner(); // 注册监听函数
		mLocationClient.registerLocationListener(mBdLocationListener);

		// The stored login phone decides both the "登 录"/"我 的" label and which screen each gated
		// button opens.
		isLogin = sp.getBoolean("isLogin", false);
		phoneNum = sp.getString("loginPhoneNum", "");
		isWeiShop = sp.getString("isWeiShop", "");

		init();

		// The update check runs only when a network or Wi-Fi connection exists; without one it is
		// skipped.
		if (NetUtil.isExistNetWorkOrWlan(NewMainActivity.this)) {
			threadHelper.dataHander(new Runnable() {

				@Override
				public void run() {
					checkVersion();
				}
			});
		}

		// showView needs the views bound by init(), so it must come after it.
		showView();

		// The banner request and the bill-count request each show their own loading dialog and run
		// in the background.
		loadActivity();

		selorder();

		location();
	}

	private void init() {

		lldian = (LinearLayout) findViewById(R.id.lldian);
		wdtxt = (TextView) findViewById(R.id.wdtxt);
		wdbtn = (ImageButton) findViewById(R.id.wdbtn);

		micro = (ImageButton) findViewById(R.id.wsbtn);
		
		pricebtn = (ImageButton) findViewById(R.id.pricebtn);
		actbtn = (ImageButton) findViewById(R.id.actbtn);
		placeOrderbtn = (ImageButton) findViewById(R.id.placeOrderbtn);
		paymentBtn = (ImageButton) findViewById(R.id.paymentBtn);
		orderBtn = (ImageButton) findViewById(R.id.orderBtn);
		main_phone = (ImageButton) findViewById(R.id.main_phone);
		cityNameTV = (TextView) findViewById(R.id.cityName);
		mainyouhuibtn = (ImageButton) findViewById(R.id.mainyouhuibtn);
		
		Luxury_goods = (ImageButton) findViewById(R.id.mainscpbtn);
		Leather_and_fur = (ImageButton) findViewById(R.id.mainpjpgBtn);
		Home = (ImageButton) findViewById(R.id.mainjujiaBtn);
		Wash_shoes = (ImageButton) findViewById(R.id.mainxixiebtn); 
		Luxury_goods.setOnClickListener(onClickListener);
		Leather_and_fur.setOnClickListener(onClickListener);
		Home.setOnClickListener(onClickListener);
		Wash_shoes.setOnClickListener(onClickListener);
		
		

		mainyouhuibtn.setOnClickListener(onClickListener);
		cityNameTV.setOnClickListener(onClickListener);

		wdbtn.setOnClickListener(onClickListener);
		micro.setOnClickListener(onClickListener);
		
		pricebtn.setOnClickListener(onClickListener);
		actbtn.setOnClickListener(onClickListener);
		placeOrderbtn.setOnClickListener(onClickListener);
		paymentBtn.setOnClickListener(onClickListener);
		orderBtn.setOnClickListener(onClickListener);
		main_phone.setOnClickListener(onClickListener);

		viewPager = (ViewPager) findViewById(R.id.vp);
		// The default picture shows until slides arrive, and the adapter starts with imgLength 0.
		viewPager.setBackgroundResource(R.drawable.activitydefault);
		viewPager.setAdapter(new MyAdapter());
		// The badges are attached to the order and payment buttons here, so they exist before any
		// selorder result tries to show or hide them.
		bv = new BadgeViewbak(this, orderBtn);
		unpay_bv = new BadgeViewbak(this, paymentBtn);
		wdViews = (LinearLayout) findViewById(R.id.wdViews);

	}

	public void checkVersion() {

		// 创建对象 UpdateManger
		UpdateManager manager = new UpdateManager(NewMainActivity.this);
		// The "main" argument is passed straight to UpdateManager.
		manager.checkUpdate("main");
	}

	/**
	 * The label set here also acts as the login test in the click listener: wdbtn and micro
	 * compare wdtxt's text with "登 录" rather than checking phoneNum.
	 */
	private void showView() {
		if (phoneNum.equals("")) {
			wdtxt.setText("登 录");
		} else {
			wdtxt.setText("我 的");
		}

		if (isWeiShop.equals("1")) {
			wdViews.setVisibility(View.VISIBLE);
		} else {
			wdViews.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If activities loaded while the banner was never built (dots is null), the banner is
		// built here. selorder then refreshes the badge counts on every resume.
		if (ats.size() < 0) {
			loadActivity();
		} else if (ats.size() > 0 && dots == null) {
			imgLength = ats.size();
			titles = new String[imgLength];
			showImgNews(ats);
		}
		selorder();
	}

	/**
	 * A single listener serves all buttons and picks the branch by comparing view identity. Login
	 * screens are opened with request code 1 so that a successful login comes back through
	 * onActivityResult.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			if (view == wdbtn) { // 我的

				if (wdtxt.getText().equals("登 录")) {

					Intent intent1 = new Intent(NewMainActivity.this,
							LoginActivity.class);
					startActivityForResult(intent1, 1);

				} else {
					Intent intent = new Intent(NewMainActivity.this,
							UserActivity.class);
					startActivity(intent);

				}

			}
			if (view == micro) { // 微店
				if (wdtxt.getText().equals("登 录")) {

					Intent intent1 = new Intent(NewMainActivity.this,
							LoginActivity.class);
					startActivityForResult(intent1, 1);

				} else {
					Intent intent = new Intent(NewMainActivity.this, MicroShopActivity.class);
					startActivity(intent);

				}

			}

			if (view == pricebtn) { // 价格 
				getPrice("pricebtn");
			}

			if (view == actbtn) { // 活动选择
				// Reuses the activities already loaded. When the list is empty, load() fetches it
				// and opens EventActivity itself once the response arrives.
				if (ats.size() > 0) {
					Intent intent = new Intent(NewMainActivity.this,
							EventActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ats", (Serializable) ats);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					load();
				}
			}
			if (view == placeOrderbtn) { // 一键下单
				if (phoneNum.equals("")) {

					Intent intent = new Intent(NewMainActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 1);

				} else {

					Intent intent = new Intent(NewMainActivity.this,
							AKeyLaundryActivity.class);
					startActivityForResult(intent, 1);
				}
			}
			if (view == paymentBtn) { // 在线支付

				if (phoneNum.equals("")) {
					unpay_bv.hide();
					Intent intent = new Intent(NewMainActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					// Unpaid_number is filled only by selorder. Until a count arrives, the
					// payment screen opens and looks for unpaid bills itself.
					if ("0".equals(Unpaid_number)) {
						Toast.makeText(NewMainActivity.this, "没有未付款订单", 1000)
								.show();
					} else {
						unpay_bv.hide();
						Intent intent = new Intent(NewMainActivity.this,
								PaymentActivity.class);
						intent.putExtra("type", "N");
						startActivityForResult(intent, 1);
					}
				}
			}
			if (view == orderBtn) { // 订单
				if (phoneNum.equals("")) {
					bv.hide();
					Intent intent = new Intent(NewMainActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					// Order_number defaults to 0 until selorder fills it. A positive count opens
					// the current order list; zero opens the order record screen.
					if (Order_number > 0) {
						bv.hide();
						Intent intent = new Intent(NewMainActivity.this,
								OrderListActivity.class);
						startActivityForResult(intent, 1);
					} else {
						bv.hide();
						Intent intent = new Intent(NewMainActivity.this,
								OrderRecordActivity.class);
						startActivityForResult(intent, 1);

					}
				}
			}
			if (view == main_phone) {
				// Opens a confirmation dialog; the call starts only from its callback.
				getPhone("4000000000");
			}
			
			// Each category button shares getPrice and differs only by the key string, which
			// reaches PriceActivity unchanged.
			if (view==Luxury_goods) {
				getPrice("Luxury_goods");//奢侈品干洗
			}
			if (view==Leather_and_fur) {
				getPrice("Leather_and_fur");//皮具皮革
			}
			if (view==Home) {
				getPrice("Home");//居家日用
			}
			if (view==Wash_shoes) {
				getPrice("Wash_shoes");//洗鞋
			}
			
			
			if (view == mainyouhuibtn) {
				if (phoneNum.equals("")) {

					Intent intent = new Intent(NewMainActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(NewMainActivity.this,
							PreferentialActivity.class);
					startActivityForResult(intent, 1);
				}
			}

			if (view == cityNameTV) {
				// The screen opened here returns result code 5 with a "CityName" extra, which
				// onActivityResult handles.
				Intent intent = new Intent(NewMainActivity.this,
						DateSelectionActivity.class);
				startActivityForResult(intent, 1);

			}
		}
	};

	// 读取活动
	public void load() {
		// Sends the same "queryActivitys" request as loadActivity, but always opens EventActivity
		// with whatever list it has. If the response code is not CODEYES, ats keeps its previous
		// contents and that list is sent.
		threadHelper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				Object result;

				params = new ArrayList<NameValuePair>();

				try {
					result = new HttpUtil().excute(params, "queryActivitys");
				} catch (Exception e) {
					result = e;
					e.printStackTrace();
				}

				return result;
			}

			@Override
			public void result(Object result) {
				if (result instanceof Exception) {
					Toast.makeText(NewMainActivity.this, "通信错误！请检查网络...",
							Toast.LENGTH_LONG).show();
				} else if (!result.equals("")) {

					Gson gson = new Gson();

					ResultBody rb = gson.fromJson(result.toString(),
							new TypeToken<ResultBody>() {
							}.getType());
					if (rb.getCode().equals(Code.CODEYES)) {
						ats = gson.fromJson(rb.getData(),
								new TypeToken<List<Hactivity>>() {
								}.getType());
					}
					System.out.println(">>>>>>>>>>" + ats);
					Intent intent = new Intent(NewMainActivity.this,
							EventActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ats", (Serializable) ats);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	private void loadActivity() {
	// The dialog is captured by the callback and dismissed first in result(), so it closes whether
	// the request succeeded or failed.
	Dialog dialog = LoadingDialog.makeDialog(NewMainActivity.this);
	LoadingDialog.showDialog(NewMainActivity.this, dialog, "正在加载数据...");
		threadHelper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				Object result;

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					result = new HttpUtil().excute(params, "queryActivitys");

				} catch (Exception e) {
					result = e;
					e.printStackTrace();
				}

				return result;
			}

			@Override
			public void result(Object result) {
				dialog.dismiss();
				if (result instanceof Exception) {
					Toast.makeText(NewMainActivity.this, "网络异常，请稍后再试！", Toast.LENGTH_LONG).show();

					// With no slides there is nothing to rotate, so the auto-scroll timer is
					// stopped on failure.
					scheduledExecutorService.shutdown();
				} else if (result != null) {

					Gson gson = new Gson();

					ResultBody rb = gson.fromJson(result.toString(),
							new TypeToken<ResultBody>() {
							}.getType());
					if (rb.getCode().equals(Code.CODEYES)) {
						ats = gson.fromJson(rb.getData(),
								new TypeToken<List<Hactivity>>() {
								}.getType());
						// An empty list leaves the default banner picture in place and imgLength
						// unchanged.
						if (ats.size() > 0) {

							imgLength = ats.size();
							titles = new String[imgLength];
							showImgNews(ats);

						}
					}
				}
			}
		});

	}

	/**
	 * Builds the banner: for each activity, one title, one ImageView and one dot. For example, 3
	 * activities give 3 pages and 3 dots, with dot 0 focused and tv_title showing titles[0]. The
	 * caller must size titles and imgLength first and pass a non-empty list, because titles[0] is
	 * read unconditionally.
	 */
	public void showImgNews(List<Hactivity> ats) {
		dots = new ArrayList<View>();
		for (int i = 0; i < ats.size(); i++) {
			Hactivity at = ats.get(i);
			String title = at.getActivityName();
			titles[i] = title;
			String topImgurl = at.getImage();
			final ImageView imageView = new ImageView(this);
			// A missing or empty image path gets the default picture. Otherwise the image is
			// downloaded from the web host plus that path.
			if (topImgurl != null && !topImgurl.equals("")) {
				loadImg(url + topImgurl, imageView);
			} else {
				imageView.setBackgroundResource(R.drawable.activitydefault);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The tag carries the activity, so the click handler can read its content and image
			// without an index.
			imageView.setTag(at);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Hactivity at = (Hactivity) v.getTag();

					Intent intent = new Intent(NewMainActivity.this,
							EventDetilActivity.class);
					intent.putExtra("Mycontxt", at.getContent());
					intent.putExtra("Mycontxt2", at.getImage());
					startActivity(intent);
				}
			});

			imageViews.add(imageView);

			// 显示圆点
			LinearLayout ll = new LinearLayout(this);
			LinearLayout viewa = (LinearLayout) LayoutInflater
					.from(this).inflate(R.layout.voteview_dots, null);
			// vote_dot is overwritten on each pass; the dots list keeps every one of them for
			// onPageSelected.
			vote_dot = viewa.findViewById(R.id.vote_dot);
			if (i == 0) {
				vote_dot.setBackgroundResource(R.drawable.dot_focused);
			} else {
				vote_dot.setBackgroundResource(R.drawable.dot_normal);
			}
			dots.add(vote_dot);
			lldian.addView(viewa);

		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(titles[0]);

		// A new adapter is set so the pager reads the new imgLength. The page listener attached
		// here keeps the title and dots in sync with the current page.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * Slides advance every 10 seconds, starting 10 seconds after each start. A fresh executor is
	 * needed each time, because a shut-down executor cannot accept new tasks.
	 */
	@Override
	protected void onStart() {
		// 每隔10秒切换一次图片
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 10, 10,
				TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * Stops the timer so no page changes are queued while the activity is not visible.
	 */
	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The location client started in location() keeps sending fixes until it is stopped.
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * Downloads are cached as files under the app cache directory. The callback shows the bitmap,
	 * or falls back to the default picture when the bitmap is null.
	 */
	public void loadImg(String url, final ImageView image) {
		if (url.equals("")) {
			image.setBackgroundResource(R.drawable.activitydefault);
		} else {
			loader.setCache2File(true);
			loader.setCachedDir(getCacheDir().getAbsolutePath());
			loader.downloadImage(url, true, new AsyncImageLoader.ImageCallback() {

				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null) {
						image.setImageBitmap(bitmap);
					} else {
						image.setBackgroundResource(R.drawable.activitydefault);
					}
				}
			});
		}
	}

	// 生成viewpager
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reports imgLength rather than the list size, so the pager shows no pages until
			// showImgNews has run.
			return imgLength;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// Each page object is the ImageView itself, so identity comparison is enough.
			return arg0 == arg1;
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
		public Parcelable saveState() {

			// No adapter state is saved or restored; pages are rebuilt from imageViews.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

	}

	// 页面切换监听
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		/**
		 * Runs for both swipes and timer moves. For example, moving from page 0 to page 2 resets
		 * dot 0 to normal, focuses dot 2 and stores 2 as oldPosition. Because a swipe also updates
		 * currentItem, the next timer step continues from the page the user chose.
		 */
		public void onPageSelected(int position) {
			synchronized (viewPager) {
				currentItem = position;
			}
			tv_title.setText(titles[position]);
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);

			oldPosition = position;

		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}

	// 滚动视图
	private class ScrollTask implements Runnable {

		/**
		 * Runs on the executor thread, so it only changes the index and hands the actual page
		 * change to the handler. With 3 images, currentItem 2 becomes (2+1) % 3 = 0, which wraps
		 * to the first slide.
		 */
		public void run() {
			synchronized (viewPager) {
				// Until slides have loaded there is nothing to rotate.
				if (imageViews.size() == 0) {
					return;
				}
				System.out.println("currentItem: " + currentItem);
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};

	/**
	 * The server's "payCount" string. It is null until the first selorder response, so the payment
	 * button's "0" test is false until then.
	 */
	String Unpaid_number;
	private BadgeViewbak bv;
	private BadgeViewbak unpay_bv;
	int Order_number;

	// 获取价格
	public void getPrice(final String find) {
		threadHelper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				Object result;

				params = new ArrayList<NameValuePair>();
				try {
					result = new HttpUtil().excute(params, "getAllClotheType");
				} catch (Exception e) {
					result = e;
					e.printStackTrace();
				}

				return result;
			}

			@Override
			public void result(Object result) {
				if (result instanceof Exception) {
					Toast.makeText(NewMainActivity.this, "通信错误！请检查网络...",
							Toast.LENGTH_LONG).show();
				} else if (!result.equals("")) {

					Gson gson = new Gson();
					ResultBody rb = gson.fromJson(result.toString(),
							new TypeToken<ResultBody>() {
							}.getType());

					Intent intent = new Intent(NewMainActivity.this,
							PriceActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", rb);
					if (find.equals("pricebtn")) {
						bundle.putString("pricebtn", find);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (find.equals("Luxury_goods")) {//奢侈品干洗 
						bundle.putString("pricebtn", find);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (find.equals("Leather_and_fur")) {//皮具皮革
						bundle.putString("pricebtn", find);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (find.equals("Home")) {//居家日用
						bundle.putString("pricebtn", find);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (find.equals("Wash_shoes")) {//洗鞋
						bundle.putString("pricebtn", find);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
	}

	// 查询订单
	private void selorder() {
	// The phone number is read again from preferences in run(), so a fresh login is reflected. The
	// dialog is dismissed first in result() on every outcome.
	Dialog dialog = LoadingDialog.makeDialog(this);
	LoadingDialog.showDialog(this, dialog, "数据加载中...");
		threadHelper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {

				Object result;
				SharedPreferences sp = getSharedPreferences("loginInfo",
						Activity.MODE_PRIVATE);
				phoneNum = sp.getString("loginPhoneNum", "");

				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("phoneNo", phoneNum));

				try {
					result = new HttpUtil().excute(params, "searchBillCount");
				} catch (Exception e) {
					result = e;
					e.printStackTrace();
				}

				return result;
			}

			@Override
			public void result(Object result) {
				dialog.dismiss();
				if (result instanceof Exception) {
					Toast.makeText(NewMainActivity.this, "通信错误！请检查网络...",
							Toast.LENGTH_LONG).show();
				} else if (!result.equals("")) {

					Gson gson = new Gson();
					ResultBody rb = gson.fromJson(result.toString(),
							new TypeToken<ResultBody>() {
							}.getType());
					JSONObject jo;
					try {
						if (rb.getData() != null) {
							// The data is a JSON object with "count" and "payCount". For example,
							// count 3 and payCount "0" show the order badge and hide the payment
							// badge.
							jo = new JSONObject(rb.getData());
							int count = jo.getInt("count");
							String payCount = jo.getString("payCount");
							Order_number = count;
							Unpaid_number = payCount;

							bv.hide();
							if (Order_number > 0) {
								bv.setBackgroundResource(R.drawable.txicon);
								bv.show();
							} else {
								bv.hide();
							}
							unpay_bv.hide();
							if (!Unpaid_number.equals("0")) {
								unpay_bv.setBackgroundResource(R.drawable.txicon);
								unpay_bv.show();
							} else {
								unpay_bv.hide();
							}
						}
					} catch (JSONException e) {
						// On a malformed payload, the counts and badges keep their previous state.
						e.printStackTrace();
					}

				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every screen here is launched with request code 1. Result code 1 reloads the login
		// fields and refreshes the label, the micro-shop section and the counts. Result code 5
		// applies the chosen city.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 1:
				SharedPreferences sp = getSharedPreferences("loginInfo",
						Activity.MODE_PRIVATE);
				phoneNum = sp.getString("loginPhoneNum", "");
				isWeiShop = sp.getString("isWeiShop", "");
				showView();
				selorder();

				break;

			case 5:
				String cityName = data.getStringExtra("CityName");
				cityNameTV.setText(cityName);
				// Marks the city as chosen by the user, so later location fixes leave the label
				// and App.CityCode alone.
				isSelectCity = true;
				ConfigManager.getInstance().loader(getAssets());
				break;
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here (returning false) and handed to exit(), so it never
		// finishes this activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void exit() {
		// Two presses within 2000 ms quit the app. For example, a press at t=0 shows the hint; a
		// press at t=1500 calls ExitManager; a press at t=2500 counts as a new first press.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "在按一次返回键退出", Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			ExitManager.getInstance().exit();
		}
	}

	/**
	 * In this dialog, the doNo callback places the call through ACTION_CALL with a "tel:" URI,
	 * which needs the CALL_PHONE permission. doYes only closes the dialog, and doExit does
	 * nothing.
	 */
	private void getPhone(final String phone) {
		final DialogUtil dialog = new DialogUtil(this, "拨号提示", "是否拨打售后服务电话："
				+ phone + "？", "取消", "确定", "B");
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		dialog.setClickListener(new DialogUtil.ClickListenerInterface() {

			@Override
			public void doNo() {
				Intent intent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				startActivity(intent);
				dialog.dismiss();
			}

			@Override
			public void doExit() {
			}

			@Override
			public void doYes() {
				dialog.dismiss();
			}
		});
	}

	// ----------百度定位-------------------------

	private void location() {
		// This client replaces the one created in onCreate and is the one stopped in onDestroy.
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// The options ask for GPS, bd09ll coordinates and address data (needed for getCity), with
		// a new fix about every 1000 ms until the client is stopped.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null && mapView == null)
				return;

			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdateFactory.newLatLng(ll);
			// The city is taken from the address data. A null value or the literal text "null" is
			// ignored, as is any fix that arrives after the user has chosen a city; otherwise the
			// city label and App.CityCode are updated on each fix.
			city = location.getCity();
			String code = location.getCityCode();
			if (city != null && !"null".equals(city) && !isSelectCity) {
				cityNameTV.setText(city);
				App.CityCode = code;
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
