/*
 * Shows one order's progress. onCreate reads the bill number from the launching intent and the
 * login phone from saved preferences, looks up the views, then asks the server for that bill. On a
 * successful reply the first returned order fills the text fields, its status decides which
 * progress stages and connector lines are visible, and one row is appended for each garment. The
 * pay view opens the payment screen with the order. The confirm button posts an end-order request
 * and, on success, finishes with result code 0. Both requests reuse the params and ResultBody
 * fields.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolio.myt.commons.LoadingDialog;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.entity.BillClothesDetails;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.Order_form;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderStateDetailsActivity extends Activity{

	/**
	 * Holds the last parsed reply envelope; getBill and submit each overwrite it.
	 */
	private ResultBody ResultBody;
	// 请求参数
	private List<NameValuePair> params;

	/**
	 * Handler() binds to the Looper of the thread that builds the activity, which is the main
	 * thread, so the helper's handler is tied to the UI thread.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private Button ib_back;
	private ImageButton queding_Btn;// 支付后确定
	private TextView tv_pay;// 支付
	private ProgressDialog pd;
	private Gson gson = new Gson();
	String billNum;
	/**
	 * Starts as an empty Order_form so Payment always has an object to pass; it is replaced by the
	 * first order of a successful reply.
	 */
	private Order_form order = new Order_form();
	private ScrollView xiangqing;
	private ImageView ding, qu, xi, song;
	private RelativeLayout dindan_din, dindan_qu, dindan_song;
	private LinearLayout dindan_xi;
	// 订单号，电话号码，送件地址，送件时间
	// 订单详细
	private TextView dindanhao, dianhuahao, songjiandizhi, tv_adddetail, songjianshijian, kehuming,
			daochangshijian, xiantiao1, xiantiao2;
	// 接单员，下单时间
	private TextView jiedanyuan, xiadanshijian, qudanyewuyuan, qudanshijian;
	private TextView xiyichang;
	private LinearLayout lv_washing_state;
	// 确认送件业务员
	private TextView songdan_yewuyuan;
	// 确认送件时间
	private TextView songdanri, songdanyue;

	private LinearLayout btnView;

	private View xiantiao3;

	private Boolean isbool = true;

	/**
	 * Overwritten in onCreate with the stored login phone, which falls back to "" when none is
	 * saved; it is shown as the order's phone number.
	 */
	private String phoneNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.state_details);
		// Both getBill and submit send this value as the "billNum" parameter.
		billNum = getIntent().getStringExtra("billNum");

		SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		phoneNum = sp.getString("loginPhoneNum", "");
		// init must run before getBill, because the reply handler writes into the views that init
		// looks up.
		init();
		getBill();
	}

	private void getBill() {
		// 显示加载中... 窗口 并直到取消为止
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "数据加载中...");

		// run() sends the request and returns either the response or the exception it caught;
		// result() branches on those two shapes, so a network failure shows a toast instead of
		// throwing.
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {

				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("billNum", billNum));

				Object result = null;
				try {
					HttpUtil httpUtil = new HttpUtil();
					result = httpUtil.excute(params, "searchBillByBillNum");
				} catch (Exception e1) {
					result = e1;
					e1.printStackTrace();
				}
				return result;
			}

			@Override
			public void result(Object msg) {
				// Dismissed before any branch so the loading dialog closes on every outcome,
				// including error codes.
				dialog.dismiss();
				if (msg instanceof Exception) {
					Toast.makeText(OrderStateDetailsActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();

				} else if (!msg.equals("")) {
					ResultBody = gson.fromJson(msg.toString(), new TypeToken<ResultBody>() {
					}.getType());
					if (ResultBody.getCode().equals(Code.CODEYES)) {

						// The envelope's data field is itself JSON text, so it is parsed a second
						// time into a list of orders.
						List<Order_form> types = gson.fromJson(ResultBody.getData(),
								new TypeToken<List<Order_form>>() {
								}.getType());
						// Only the first order is used; an empty list fills nothing and leaves the
						// details view's visibility unchanged.
						if (types.size() > 0) {
							order = types.get(0);
							xiangqing.setVisibility(android.view.View.VISIBLE);
							// Fill the text, then set the stage visibility, then append the
							// garments; loadyf adds rows without clearing, so each successful load
							// appends another set.
							initload();
							Compar();
							loadyf(order.getBillClothesDetails());
						}
					}
				}
			}
		});
	}

	/**
	 * Inflates one washing_state_item per garment into lv_washing_state; the name is always set,
	 * but a null wash status leaves the layout's default text in place.
	 */
	private void loadyf(List<BillClothesDetails> bcd) {

		for (BillClothesDetails bd : bcd) {
			View view = LayoutInflater.from(this).inflate(R.layout.washing_state_item, null);
			TextView name = (TextView) view.findViewById(R.id.yifuName);
			TextView tv_xifa = (TextView) view.findViewById(R.id.xifaType);
			name.setText(bd.getClothesName().toString());
			if (bd.getClothesWashStatus() != null) {
				tv_xifa.setText(bd.getClothesWashStatus().toString());
			}
			lv_washing_state.addView(view);

		}

	}

	// 初始化组件
	private void init() {
		// Lookups only; every view used by the later methods must be bound here first.
		dindan_din = (RelativeLayout) findViewById(R.id.dindan_songjian_kehu);
		dindan_qu = (RelativeLayout) findViewById(R.id.dindan_songjian_jiedan);
		dindan_xi = (LinearLayout) findViewById(R.id.dindan_songjian_xiyi);
		dindan_song = (RelativeLayout) findViewById(R.id.dindan_songjian_songdan);

		xiangqing = (ScrollView) findViewById(R.id.dindan_xiangqing);
		dindanhao = (TextView) findViewById(R.id.dingdanhao);
		dianhuahao = (TextView) findViewById(R.id.dianhuahao);
		songjiandizhi = (TextView) findViewById(R.id.songjiandizhi);
		tv_adddetail = (TextView) findViewById(R.id.tv_adddetail);
		songjianshijian = (TextView) findViewById(R.id.songjianshijian2);
		jiedanyuan = (TextView) findViewById(R.id.jiejianyuan);
		kehuming = (TextView) findViewById(R.id.dindan_songjian_kehuawenname);
		xiadanshijian = (TextView) findViewById(R.id.dindan_songjian_riqi1);
		qudanyewuyuan = (TextView) findViewById(R.id.qudanyewuyan);
		qudanshijian = (TextView) findViewById(R.id.yewuyuan_qujianshijian);
		xiyichang = (TextView) findViewById(R.id.xiyichang);
		daochangshijian = (TextView) findViewById(R.id.jinchangshijian);
		songdan_yewuyuan = (TextView) findViewById(R.id.dindan_songjian_songdanyuan);
		songdanyue = (TextView) findViewById(R.id.songdanyewuyuan_shijian);

		xiantiao1 = (TextView) findViewById(R.id.dindan_songjian_xiantao1);
		xiantiao2 = (TextView) findViewById(R.id.dindan_songjian_xiaotiao2);
		xiantiao3 = findViewById(R.id.dindan_songjian_xiaotiao3);

		ding = (ImageView) findViewById(R.id.dindan_songjian_ding1);
		qu = (ImageView) findViewById(R.id.dindan_songjian_qu);
		xi = (ImageView) findViewById(R.id.dindan_songjian_xi);
		song = (ImageView) findViewById(R.id.dindan_songjian_song);

		ib_back = (Button) findViewById(R.id.xiangqing_ib_back);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		lv_washing_state = (LinearLayout) findViewById(R.id.dindan_songjian_xiyileirong);
		btnView = (LinearLayout) findViewById(R.id.btnView);
		queding_Btn = (ImageButton) findViewById(R.id.queding_Btn);

		tv_pay.setOnClickListener(onClickListener);
		ib_back.setOnClickListener(onClickListener);
		queding_Btn.setOnClickListener(onClickListener);

	}

	private void Compar() {

		String billStatus = order.getBillStatus();

		// 判断是app订单还是系统订单
		if (billStatus == null) {
			billStatus = order.getStatus();
		}

		// 显示订单
		dindan_din.setVisibility(View.VISIBLE);// 下单后，订单号
		// Baseline reset, so a status matching none of the groups below still ends up with just
		// the order stage.
		dindan_qu.setVisibility(View.GONE);
		dindan_xi.setVisibility(View.GONE);
		dindan_song.setVisibility(View.GONE);

		xiantiao1.setVisibility(View.GONE);
		xiantiao2.setVisibility(View.GONE);
		xiantiao3.setVisibility(View.GONE);

		if (billStatus.equals(Code.BILL_PICKUP) || billStatus.equals(Code.BILL_WAIT_WASH)) {

			dindan_din.setVisibility(View.VISIBLE);// 下单后，订单号
			dindan_qu.setVisibility(View.VISIBLE);// 接单后，接单员
			dindan_xi.setVisibility(View.GONE);
			dindan_song.setVisibility(View.GONE);

			xiantiao1.setVisibility(View.VISIBLE);
			xiantiao2.setVisibility(View.GONE);
			xiantiao3.setVisibility(View.GONE);

		} else if (billStatus.equals(Code.BILL_INTO) || billStatus.equals(Code.BILL_OUT_FACTORY) || billStatus.equals(Code.BILL_TOSHOP)
				|| billStatus.equals(Code.WASH_STATUS_OUTFACTORY)) {
			dindan_din.setVisibility(View.VISIBLE);
			dindan_qu.setVisibility(View.VISIBLE);

			dindan_xi.setVisibility(View.VISIBLE);// 送件后，清洗衣物种类
			dindan_song.setVisibility(View.GONE);

			xiantiao1.setVisibility(View.VISIBLE);
			xiantiao2.setVisibility(View.VISIBLE);
			xiantiao3.setVisibility(View.GONE);

		} else if (billStatus.equals(Code.BILL_TOSEND) || billStatus.equals(Code.BILL_COMPLETE) || billStatus.equals(Code.BILL_END)) {

			dindan_din.setVisibility(View.VISIBLE);
			dindan_qu.setVisibility(View.VISIBLE);
			dindan_xi.setVisibility(View.VISIBLE);
			dindan_song.setVisibility(View.VISIBLE);// 送件业务员 和 送件时间

			xiantiao1.setVisibility(View.VISIBLE);
			xiantiao2.setVisibility(View.VISIBLE);
			xiantiao3.setVisibility(View.VISIBLE);
		}

		// The confirm-button bar is only ever made visible here, and only for a completed bill.
		if (billStatus.equals(Code.BILL_COMPLETE)) {

			btnView.setVisibility(View.VISIBLE);

		}

	}

	private void initload() {

		dindanhao.setText(order.getBillNum());// 订单号
		dianhuahao.setText(phoneNum);// 电话号码

		songjiandizhi.setText(order.getClothesAddr());// 送件地址
		tv_adddetail.setText(order.getAddrDetailed());// 详细地址
		songjianshijian.setText(order.getClothesDateStr());// 送件时间

		jiedanyuan.setText(order.getUserName());// 接单员

		kehuming.setText(order.getCustomerName());// 客户名称
		// The order time uses the same getClothesDateStr value as the delivery time above.
		xiadanshijian.setText(order.getClothesDateStr());// 下单时间

		// getUserName fills both the receiver field and this pickup field, here with a staff label
		// prefix.
		qudanyewuyuan.setText("业务员：" + order.getUserName());// 取单业务员
		qudanshijian.setText(order.getReceiveClothesTime());// 取单时间

		songdan_yewuyuan.setText("业务员：" + order.getSendName());
		songdanyue.setText(order.getSendTime());

		daochangshijian.setText(order.getEnterFactoryTime());// 进场时间

		// 无订单状态时隐藏支付按钮
		if(order.getBillStatus()==null || order.getBillStatus().equals("")){
			tv_pay.setVisibility(View.GONE);

		}

	}

	// 支付
	public void Payment() {

		// Hands the whole order to PaymentActivity as the serializable "order" extra, together
		// with a "type" extra of "D".
		Intent intent = new Intent(this, PaymentActivity.class);
		Bundle bundle = new Bundle();

		bundle.putSerializable("order", order);
		intent.putExtra("type", "D");
		intent.putExtras(bundle);
		startActivity(intent);

	}

	// 单击
	View.OnClickListener onClickListener = new View.OnClickListener() {
		// Clicks are matched by identity against the three views that init registered.
		public void onClick(View v) {

			if (v == ib_back) {
				finish();
			}

			else if (v == tv_pay) {
				Payment();
			}
			// 支付后确定按钮
			else if (v == queding_Btn) {
				submit();
			}
		}
	};

	/**
	 * 订单提交
	 */
	private void submit() {
		// Posts endOrder for this bill. On success it finishes with a result; on failure it shows
		// the server's message and the screen stays open.
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "数据提交中...");

		helper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {

				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("billNum", billNum));

				Object result = null;
				try {
					HttpUtil httpUtil = new HttpUtil();
					result = httpUtil.excute(params, "endOrder");
				} catch (Exception e1) {
					result = e1;
					e1.printStackTrace();
				}
				return result;
			}

			@Override
			public void result(Object msg) {
				dialog.dismiss();
				if (msg instanceof Exception) {
					Toast.makeText(OrderStateDetailsActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();

				} else if (!msg.equals("")) {
					ResultBody = gson.fromJson(msg.toString(), new TypeToken<ResultBody>() {
					}.getType());

					if (ResultBody.getCode().equals(Code.CODEYES)) {

						Toast.makeText(OrderStateDetailsActivity.this.getApplicationContext(), "提交成功！", Toast.LENGTH_LONG).show();

						Intent intent = new Intent();
						// Result code 0 is the value of Activity.RESULT_CANCELED, and it is
						// returned with an empty intent.
						OrderStateDetailsActivity.this.setResult(0, intent);
						OrderStateDetailsActivity.this.finish();

					} else {
						Toast.makeText(OrderStateDetailsActivity.this.getApplicationContext(),
								"提交失败！失败原因：" + ResultBody.getMsg(), Toast.LENGTH_LONG).show();

					}

				}

			}

		});
	}

}
