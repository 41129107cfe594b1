/*
 * Shows the progress of the order at the head of the list the server returns for the stored login
 * phone number. On start it reads that number, fetches the list through ThreadHelper and renders
 * the first order. initload is the one rendering path: it runs after the fetch, and again when the
 * history screen hands back an order with result code 1. Comparison sets the progress images from
 * the bill status, and the shared order field feeds both the rendering and the details link.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zennolio.myt.entity.Order_form;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderListActivity extends Activity {
	
	/**
	 * Holds the parsed response envelope; the field name shadows the ResultBody type, so
	 * ResultBody used as a value in this class means this field.
	 */
	private ResultBody ResultBody;
	private Button ib_back;
	private ImageView ib_din,ib_qu,ib_xi,ib_song;
	/**
	 * The Handler is bound to the main thread, since activity fields are initialised there; result
	 * touches views and dialogs, so it relies on this.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private Gson gson = new Gson();
	private ProgressDialog pd;
	private List<NameValuePair> params;
	private LinearLayout jindu;
	private ImageView top_L,top_R,bottom_L,bottom_R;
	private TextView tv_xia;//客户下单时间
	private TextView tv_song;//送件时间
	/**
	 * Current order on screen; starts empty and is replaced by the first fetched order or by the
	 * one returned from the history screen.
	 */
	private Order_form order = new Order_form();//订单
	private TextView tv_historyOrder;//历史订单
	/**
	 * An absent login entry leaves this empty, and the request is still sent with an empty
	 * phoneNo.
	 */
	private String phoneNum="";
	private TextView tv_see_details;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigManager.getInstance().loader(this.getAssets());
		// Must come before setContentView, as Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.order_list);
		SharedPreferences sp= getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		phoneNum=sp.getString("loginPhoneNum", "");
		init();
		// The fetch is skipped if order already carries a bill number.
		if (order.getBillNum()==null) {
			Dialog dialog = LoadingDialog.makeDialog(this);
			LoadingDialog.showDialog(this, dialog, "数据加载中...");
			helper.dataHander(new ThreadHandler() {
				@Override
				public Object run() {		
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("phoneNo", phoneNum));
					Object obj = null;
					try {				
						obj = new HttpUtil().excute(params,"searchLastBill");
					} catch (Exception e) {
						e.printStackTrace();
						// Returning the exception instead of throwing lets result tell a network
						// failure apart from a reply by its type.
						obj = e;
					}
					return obj;
				}
				@Override
				public void result(Object obj2) {
					// Dismissed before any branch, so the dialog closes on failure, on empty
					// replies and on parsed replies alike.
					dialog.dismiss();
					if (obj2 instanceof Exception) {
						//通信错误   
						Toast.makeText(OrderListActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
					} else {
						// An empty-string reply means nothing to show; the progress area stays
						// hidden as laid out.
						if (!(obj2.equals(""))) {
							ResultBody=gson.fromJson(obj2.toString(),new TypeToken<ResultBody>() {}.getType());
							// The "data" field holds a JSON list of orders, and only the first
							// element is displayed. A null data field leaves the page untouched.
							List<Order_form> list = gson.fromJson(ResultBody.getData(), new TypeToken<List<Order_form>>() {}.getType());
							if (list != null && list.size()>0) {
								order=list.get(0);
								jindu.setVisibility(View.VISIBLE);
								initload();
							}
						}
					}
				}
			});
		}
	}
	/**
	 * Must run after setContentView and before Comparison or initload, which dereference these
	 * fields. Only the back button and the two text links get the click listener.
	 */
	private void init() {
		ib_din=(ImageView) findViewById(R.id.iv_ding);
		ib_qu=(ImageView) findViewById(R.id.iv_qu);
		ib_xi=(ImageView) findViewById(R.id.iv_xi);
		ib_song=(ImageView) findViewById(R.id.iv_song);
		top_L=(ImageView) findViewById(R.id.iv_left_up);
		top_R=(ImageView) findViewById(R.id.iv_right_up);
		bottom_L=(ImageView) findViewById(R.id.iv_left_down);
		bottom_R=(ImageView) findViewById(R.id.iv_right_down);
		jindu=(LinearLayout) findViewById(R.id.dindanjindu);
		ib_back = (Button) findViewById(R.id.jindu_ib_back);
		tv_historyOrder = (TextView) findViewById(R.id.tv_historyOrder);
		tv_see_details = (TextView) findViewById(R.id.tv_see_details);
		tv_xia = (TextView) findViewById(R.id.kehu_xiadanshiijian);
		tv_song = (TextView) findViewById(R.id.songjianshijian);
		tv_historyOrder.setOnClickListener(onClickListener);
		tv_see_details.setOnClickListener(onClickListener);
		ib_back.setOnClickListener(onClickListener);
		
	}
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v==ib_back) {
				finish();
			}else if (v==tv_historyOrder) {
				Intent intent = new Intent(OrderListActivity.this,OrderRecordActivity.class);
				// Request code 1 is passed, but onActivityResult checks only the result code.
				startActivityForResult(intent, 1);
			}else if(v==tv_see_details){
				// Without a bill number the click does nothing, so the link stays inert until an
				// order has loaded.
				if(order.getBillNum()!=null){
					Intent intent = new Intent(OrderListActivity.this,OrderStateDetailsActivity.class);
					intent.putExtra("billNum", order.getBillNum());
					startActivity(intent);
				}
			}
		}
	};
	/**
	 * Renders the current order: progress images, then the order time as received, then a send
	 * time three calendar days later. The first ten characters must form a yyyy-MM-dd date; the
	 * rest is copied unchanged. For example the 30th of a 30-day month moves to the 3rd of the
	 * next month, because Calendar rolls the month over. Any exception is caught and printed,
	 * leaving the later views as they were.
	 */
	private void initload() {
		try {
			String QueryText=order.getClothesDateStr();
			Comparison();
			tv_xia.setText(QueryText);
			String dateStr=QueryText.substring(0, 10);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();   
			c.setTime(sdf.parse(dateStr));
			c.add(Calendar.DATE, 3);
			Date d2 = c.getTime();
			String day = sdf.format(d2);
			// Rejoins the shifted date with the untouched remainder and stores it on the order as
			// well as showing it.
			QueryText=day+QueryText.substring(10, QueryText.length());
			order.setSjDateStr(QueryText);
			tv_song.setText(QueryText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	};
	
	/**
	 * Uses the bill status, or the status field when the bill status is null. Each recognised
	 * status switches a cumulative set of images to the plain drawables. Pickup and wait-wash add
	 * ib_qu and top_R; into, out-factory, to-shop and wash out-factory also add ib_xi and
	 * bottom_R. To-send adds ib_song and bottom_L, and complete and end add top_L. An unrecognised
	 * status keeps the reset state.
	 */
	public void Comparison() {
		String BillsStatus = order.getBillStatus();//订单状态对比
		String type = order.getStatus();
		if (BillsStatus==null) {
			BillsStatus = type;
		}
		
		// The reset to the suffix-1 drawables makes each call independent, so re-rendering an
		// order with an earlier status clears images set for a later one.
		ib_din.setBackgroundResource(R.drawable.ding);
		ib_qu.setBackgroundResource(R.drawable.qu1);
		ib_xi.setBackgroundResource(R.drawable.xi1);
		ib_song.setBackgroundResource(R.drawable.song1);
		
		top_L.setBackgroundResource(R.drawable.top_left1);
		top_R.setBackgroundResource(R.drawable.top_right1);
		bottom_L.setBackgroundResource(R.drawable.bottom_left1);
		bottom_R.setBackgroundResource(R.drawable.bottom_right1);
		
		// If both status fields are null, the exception from equals here is caught by initload
		// before any time is shown.
		if (BillsStatus.equals(Code.BILL_PICKUP)) { //已经取过
			ib_din.setBackgroundResource(R.drawable.ding);
			ib_qu.setBackgroundResource(R.drawable.qu);
			ib_xi.setBackgroundResource(R.drawable.xi1);
			ib_song.setBackgroundResource(R.drawable.song1);
			top_L.setBackgroundResource(R.drawable.top_left1);
			top_R.setBackgroundResource(R.drawable.top_right);
			bottom_L.setBackgroundResource(R.drawable.bottom_left1);
			bottom_R.setBackgroundResource(R.drawable.bottom_right1);
		}else if (BillsStatus.equals(Code.BILL_WAIT_WASH)) { //已经取过
			ib_din.setBackgroundResource(R.drawable.ding);
			ib_qu.setBackgroundResource(R.drawable.qu);
			ib_xi.setBackgroundResource(R.drawable.xi1);
			ib_song.setBackgroundResource(R.drawable.song1);
			top_L.setBackgroundResource(R.drawable.top_left1);
			top_R.setBackgroundResource(R.drawable.top_right);
			bottom_L.setBackgroundResource(R.drawable.bottom_left1);
			bottom_R.setBackgroundResource(R.drawable.bottom_right1);
		}else if (BillsStatus.equals(Code.BILL_INTO)) { //已经入库
			ib_din.setBackgroundResource(R.drawable.ding);
			ib_qu.setBackgroundResource(R.drawable.qu);
			ib_xi.setBackgroundResource(R.drawable.xi);
			ib_song.setBackgroundResource(R.drawable.song1);
			top_L.setBackgroundResource(R.drawable.top_left1);
			top_R.setBackgroundResource(R.drawable.top_right);
			bottom_L.setBackgroundResource(R.drawable.bottom_left1);
			bottom_R.setBackgroundResource(R.drawable.bottom_right);
		}else if (BillsStatus.equals(Code.BILL_OUT_FACTORY)) { //已经出库
			ib_din.setBackgroundResource(R.drawable.ding);
			ib_qu.setBackgroundResource(R.drawable.qu);
			ib_xi.setBackgroundResource(R.drawable.xi);
			ib_song.setBackgroundResource(R.drawable.song1);
			top_L.setBackgroundResource(R.drawable.top_left1);
			top_R.setBackgroundResource(R.drawable.top_right);
			bottom_L.setBackgroundResource(R.drawable.bottom_left1);
			bottom_R.setBackgroundResource(R.drawable.bottom_right);
		}else if (BillsStatus.equals(Code.BILL_TOSHOP)) { //已入门店
			ib_din.setBackgroundResource(R.drawable.ding);
			ib_qu.setBackgroundResource(R.drawable.qu);
			ib_xi.setBackgroundResource(R.drawable.xi);
			ib_song.setBackgroundResource(R.drawable.song1);
			top_L.setBackgroundResource(R.drawable.top_left1);
			top_R.setBackgroundResource(R.drawable.top_right);
			bottom_L.setBackgroundResource(R.drawable.bottom_left1);
			bottom_R.setBackgroundResource(R.drawable.bottom_right);
		}else if (BillsStatus.equals(Code.WASH_STATUS_OUTFACTORY)) {   //已出厂
			ib_din.setBackgroundResource(R.drawable.ding);
			ib_qu.setBackgroundResource(R.drawable.qu);
			ib_xi.setBackgroundResource(R.drawable.xi);
			ib_song.setBackgroundResource(R.drawable.song1);
			top_L.setBackgroundResource(R.drawable.top_left1);
			top_R.setBackgroundResource(R.drawable.top_right);
			bottom_L.setBackgroundResource(R.drawable.bottom_left1);
			bottom_R.setBackgroundResource(R.drawable.bottom_right);
		}else if (BillsStatus.equals(Code.BILL_TOSEND)) {//正在送货到客人
			ib_din.setBackgroundResource(R.drawable.ding);
			ib_qu.setBackgroundResource(R.drawable.qu);
			ib_xi.setBackgroundResource(R.drawable.xi);
			ib_song.setBackgroundResource(R.drawable.song);
			top_L.setBackgroundResource(R.drawable.top_left1);
			top_R.setBackgroundResource(R.drawable.top_right);
			bottom_L.setBackgroundResource(R.drawable.bottom_left);
			bottom_R.setBackgroundResource(R.drawable.bottom_right);
		}else if (BillsStatus.equals(Code.BILL_COMPLETE)) {//订单完成
			ib_din.setBackgroundResource(R.drawable.ding);
			ib_qu.setBackgroundResource(R.drawable.qu);
			ib_xi.setBackgroundResource(R.drawable.xi);
			ib_song.setBackgroundResource(R.drawable.song);
			top_L.setBackgroundResource(R.drawable.top_left);
			top_R.setBackgroundResource(R.drawable.top_right);
			bottom_L.setBackgroundResource(R.drawable.bottom_left);
			bottom_R.setBackgroundResource(R.drawable.bottom_right);
		}else if (BillsStatus.equals(Code.BILL_END)) { //订单完成
			ib_din.setBackgroundResource(R.drawable.ding);
			ib_qu.setBackgroundResource(R.drawable.qu);
			ib_xi.setBackgroundResource(R.drawable.xi);
			ib_song.setBackgroundResource(R.drawable.song);
			top_L.setBackgroundResource(R.drawable.top_left);
			top_R.setBackgroundResource(R.drawable.top_right);
			bottom_L.setBackgroundResource(R.drawable.bottom_left);
			bottom_R.setBackgroundResource(R.drawable.bottom_right);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1, sent by OrderRecordActivity.tz with the order under "order", is
		// acted on. The back button's code 2 and a cancelled result leave the current display.
		if (resultCode==1) {
			order = (Order_form) data.getSerializableExtra("order");
			jindu.setVisibility(View.VISIBLE);
			initload();
		}
	}
}
