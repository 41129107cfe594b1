/*
 * Hosts a two-page order history in a ViewPager, with two tab labels that switch pages and swap
 * their selected styling. Both page fragments are given this activity. tz hands the order held in
 * the static order_form back to OrderListActivity as result 1. The back button reports 2 and the
 * back key sets no result. The static _orderMain exposes the running instance.
 */
package com.zennolio.myt.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennolio.myt.Fragment.Completed;
import com.zennolio.myt.Fragment.Not_finished;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.Order_form;
import com.zennolio.myt.util.FragAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class OrderRecordActivity extends FragmentActivity implements android.view.View.OnClickListener{

	private FragmentManager manager;
	private int currIndex = 0;// 当前页卡编号
	private int bottomLineWidth; // 动画图片宽度
	private int offset = 0;// 动画图片偏移量 //直线位移量
	private int position_one;// 单个水平动画位移
	private int position_two;// 两个水平动画位移 
	private int position_three;// 三个水平动画位移 
	private FragmentTransaction transaction;
	String code;

	private ViewPager mPager;
	ProgressDialog proDialog;
	private TextView tv1,tv2;
	private Button ib_back;
	private LinearLayout layout;
	private List<NameValuePair> params;
	private List<Order_form> list;
	private String jsonString; 
	private ImageButton homeBtn;
	private ListView myListView;
	/**
	 * Set in onCreate and overwritten by each new instance.
	 */
	public static OrderRecordActivity _orderMain; 
	private FragAdapter fm;
	private ArrayList<Fragment> fragmentsList;
	/**
	 * Shared across instances; starts as an empty Order_form and is returned unchanged by tz, so
	 * it must hold the chosen order before tz is called.
	 */
	public static Order_form order_form = new Order_form();
	public static boolean istrue = true;
	private Not_finished Not_finished;
	private Completed Completed;
	private ImageView ivBottomLine;
	String Not_fini = "ACCEPT";
	String Compl = "PENDING";
	Gson gson = new Gson();
	private ThreadHelper helper = new ThreadHelper(new Handler());
	String status = "1";
	private String phoneNum;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigManager.getInstance().loader(this.getAssets());
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.order_record);
		OrderRecordActivity._orderMain = this;
		find();
	}

	public void find() {
		Not_finished = new Not_finished(this);
		Completed = new Completed(this);
		mPager = (ViewPager) findViewById(R.id.neirongzanshi);
		fragmentsList = new ArrayList<Fragment>();
		// List order fixes the page indexes: Completed is page 0 and Not_finished is page 1.
		fragmentsList.add(Completed);
		fragmentsList.add(Not_finished);
		ib_back = (Button) findViewById(R.id.dindan_ib_back);
		ib_back.setOnClickListener(this);
		myListView = (ListView) findViewById(R.id.myListView);
		tv1 = (TextView) findViewById(R.id.tab2);
		tv2 = (TextView) findViewById(R.id.tab1);
		// tv1 (tab2) switches to page 1 and tv2 (tab1) to page 0, matching the list order above.
		tv1.setOnClickListener(new MyOnClickListener(1));
		tv2.setOnClickListener(new MyOnClickListener(0));
		// Styled as selected by hand because the initial setCurrentItem(1) runs before the page
		// listener is attached, so onPageSelected never fires for it.
		tv1.setTextColor(getResources().getColor(R.color.menu_white));
		tv1.setBackgroundResource(R.drawable.corners_bg);
		getLayoutInflater().inflate(R.layout.order_form_list, null);
		fm = new FragAdapter(getSupportFragmentManager(), fragmentsList);
		mPager.setAdapter(fm);
		mPager.setCurrentItem(1);// 1是第二个跳转页面的位置，启动时就显示这个页面
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dindan_ib_back:
			// OrderListActivity acts only on result 1, so this code 2 leaves its display
			// unchanged.
			setResult(2);
			this.finish();
			break;

		}
	}

	//回调到订单主页面
	public void tz(){
		// Returns the static order_form under the key "order" with result 1, the only code
		// OrderListActivity.onActivityResult handles.
		Intent intent = new Intent(OrderRecordActivity.this, OrderListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order",order_form);
		intent.putExtras(bundle);
		setResult(1,intent);
		finish();
	}
	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// ViewPager fires onPageSelected only when the page actually changes, so tapping the
			// current tab leaves the styling as it is.
			mPager.setCurrentItem(index);//这里前面的相应点切换
			v.setSelected(true);
		}
	};

	/**
	 * 碎片切换事件
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * Styles the tab for the selected page as selected and the other as plain. With the
		 * two-fragment list given to the adapter, only pages 0 and 1 are expected.
		 */
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				animation = new TranslateAnimation(position_one, 0, 0, 0);
				tv2.setTextColor(getResources().getColor(R.color.menu_white));
				tv2.setBackgroundResource(R.drawable.corners_bg);
				tv1.setTextColor(getResources().getColor(R.color.menu_blue));
				tv1.setBackgroundColor(Color.TRANSPARENT);
				break;
			case 1:
				animation = new TranslateAnimation(offset, position_one, 0, 0);
				tv1.setTextColor(getResources().getColor(R.color.menu_white));
				tv1.setBackgroundResource(R.drawable.corners_bg);
				tv2.setTextColor(getResources().getColor(R.color.menu_blue));
				tv2.setBackgroundColor(Color.TRANSPARENT);
				break;
			} 
			//currIndex记录当前页卡位置
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();	
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Finishing without setting a result makes OrderListActivity receive a cancelled result
		// and keep its display. Returning true consumes the key-up for every key, not only back.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
	/** * 根据屏幕宽度的1/4计算滑动条的偏移量和位移 */
	private void InitWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line2);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the line in a quarter of the screen. With a 1080-pixel screen and a 100-pixel
		// line, offset is (270 - 100) / 2 = 85 and position_one is 270.
		offset = (int) ((screenW / 4.0 - bottomLineWidth) / 2);
		Log.i("MainActivity", "offset=" + offset);
		position_one = (int) (screenW / 4.0);
		position_two = position_one * 1;

	}
}
