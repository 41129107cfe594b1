/*
 * Shows a price screen with one tab per clothing type. The launching intent carries a serialized
 * ResultBody whose data string Gson turns into the type list. init builds one radio button and one
 * PriceFragment per type in list order, so tab i, page i and type i always match. Checking a radio
 * button moves the pager to the type with the same name, and each page change checks the radio
 * button at that index, which keeps the two in step. After init, onCreate reads the "pricebtn"
 * extra to choose the starting tab by type code, and the order button opens login or ordering
 * depending on whether a phone number is stored.
 */
package com.zennolio.myt.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.ClotheType;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.FragAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 价格
 *
 */
public class PriceActivity extends FragmentActivity{

	/**
	 * Holds the most recently created instance, which onCreate assigns, so other code can reach
	 * the screen without a reference.
	 */
	public static PriceActivity _activity;

	ClotheType ClotheType;
	ResultBody ResultBody;
	List<ClotheType> types = new ArrayList<ClotheType>();
	private String code;

	private Button ib_back;
	private ViewPager mViewPage;
	private RadioGroup  mTabRg ;
	FragAdapter mTabsAdapter;
	private List<NameValuePair> params;
	private Fragment mTabHost;
	private float mCurrentCheckedRadioLeft;

	private ThreadHelper helper = new ThreadHelper(new Handler());
	Gson gson = new Gson();

	private Button yjxdBtn;//一键下单按钮

	private String phoneNum = "";//是否登录

	private String pric;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Loads the config before init creates the fragments, because each PriceFragment reads the
		// web host from ConfigManager in a field initializer.
		ConfigManager.getInstance().loader(getAssets());

		setContentView(R.layout.price_detil);

		_activity = this;

		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The value chosen here decides the starting tab in the loop after init.
		pric = bundle.getString("pricebtn");
		ResultBody=(ResultBody) bundle.getSerializable("data");
		// Must run before init, which builds one tab and one fragment for each entry of types.
		types = gson.fromJson(ResultBody.getData(),
				new TypeToken<List<ClotheType>>() {
				}.getType());
		init();

		// For example, if pric is "Wash_shoes" and the type at index 2 has code " WASHSHOES ", the
		// trimmed code matches, so page 2 is shown and radio button 2 is checked. "pricebtn" picks
		// index 0 on every pass, and any other value matches no branch.
		for(int i=0; i<types.size(); i++){
			ClotheType ct = types.get(i);
			String code = ct.getCode();
			if(pric.equals("Luxury_goods")){
				if(code.trim().equals("LUXURY")){
					mViewPage.setCurrentItem(i);
					RadioButton rb = (RadioButton) mTabRg.getChildAt(i);
					rb.setChecked(true);
				}
			}else if(pric.equals("pricebtn")){
				mViewPage.setCurrentItem(0);
				RadioButton rb = (RadioButton) mTabRg.getChildAt(0);
				rb.setChecked(true);
			}else if(pric.equals("Wash_shoes")){
				if(code.trim().equals("WASHSHOES")){
					mViewPage.setCurrentItem(i);
					RadioButton rb = (RadioButton) mTabRg.getChildAt(i);
					rb.setChecked(true);
				}
			}else if(pric.equals("Home")){
				if(code.trim().equals("HOME")){
					mViewPage.setCurrentItem(i);
					RadioButton rb = (RadioButton) mTabRg.getChildAt(i);
					rb.setChecked(true);
				}
			}else if(pric.equals("Leather_and_fur")){
				if(code.trim().equals("FUR")){
					mViewPage.setCurrentItem(i);
					RadioButton rb = (RadioButton) mTabRg.getChildAt(i);
					rb.setChecked(true);
				}
			}

		}

	}

	private void init() {

		ib_back = (Button) findViewById(R.id.jiege_ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mViewPage = (ViewPager) findViewById(R.id.pager);
		mTabRg    = (RadioGroup)findViewById(R.id.tab_rg_menu);
		List<Fragment> fragments=new ArrayList<Fragment>();

		// Clears any buttons the layout already holds, so child index i of the group is the button
		// for types.get(i), which getChildAt(i) relies on elsewhere.
		mTabRg.removeAllViews();
		for(int i=0; i<types.size(); i++){
			ClotheType ct = types.get(i);
			//填充标题栏
			RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radiobuttonview, null);
			rb.setText(ct.getName());
			rb.setTag(ct.getId());
			mTabRg.addView(rb);
			code = ct.getCode();
			//切换页面
			PriceFragment priceFragment= new PriceFragment(ct.getId(),ct.getCode(),ct.getName(),this);
			fragments.add(priceFragment);

		}

		mTabsAdapter= new FragAdapter(getSupportFragmentManager(),fragments);

		mViewPage.setAdapter(mTabsAdapter);
		mViewPage.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Maps the checked button back to a page by comparing its text with the type
				// names. The loop has no break, so if two types share a name, the last one wins.
				RadioButton rb = (RadioButton) findViewById(checkedId);
				for(int i=0; i<types.size(); i++){
					ClotheType ct = types.get(i);
					String code = ct.getCode();

					if(rb.getText().toString().equals(ct.getName())){
						mViewPage.setCurrentItem(i);
					}

				}


			}
		});

		yjxdBtn = (Button) findViewById(R.id.yjxdBtn);
		yjxdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				//点击一键下单后如果已经登录，直接跳转到下单页面，否则先跳转登录页面
				SharedPreferences sp=getSharedPreferences("loginInfo", MODE_PRIVATE);
				phoneNum = sp.getString("loginPhoneNum", "");
				// A missing key returns the default empty string, so it counts the same as having
				// no login.
				if(phoneNum.equals("")){
					Intent intent=new Intent(PriceActivity.this,LoginActivity.class);
					PriceActivity.this.startActivity(intent);
				}else{
					Intent intent = new Intent(PriceActivity.this,AKeyLaundryActivity.class);
					PriceActivity.this.startActivity(intent);
				}
			}
		});

	}


	/**
	 * Treats checkedId as a page index, then stores the offset from getCurrentCheckedRadioLeft.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mViewPage.setCurrentItem(checkedId);
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
	}


	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener{

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Checking the button fires the group listener, which asks the pager for the page it is
		 * already showing.
		 */
		public void onPageSelected(int arg0) {
			((RadioButton) mTabRg.getChildAt(arg0)).setChecked(true);
		}

	}

	/**
	 * Returns the id of the first checked child times 70, or 0 when no child is checked.
	 */
	private float getCurrentCheckedRadioLeft() {
		for (int i = 0; i < mViewPage.getChildCount(); i++) {
			RadioButton radioBtn = (RadioButton) mViewPage.getChildAt(i);
			if (radioBtn.isChecked()) {
				return radioBtn.getId()*70;
			}
		}
		return 0;
	}
}
