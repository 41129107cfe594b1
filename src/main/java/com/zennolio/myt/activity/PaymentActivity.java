/*
 * Shows an order's clothing items and total, and lets the user pay it by cash, coupon or year card
 * here, or hand off to the Alipay, WeiXin and VIP payment screens. onCreate reads the login phone
 * and customer id from the loginInfo preferences. It then either renders the order passed in the
 * intent or fetches the latest payable bill by phone, and it separately fetches the customer's
 * unused coupons. initload fills every view from the current order and stores the undiscounted
 * total in orderCountMoeny, which the coupon arithmetic subtracts from. Each server call runs
 * through ThreadHelper, and each successful payment reloads the bill by its number and re-renders
 * through initload.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolio.myt.activity.R;
import com.zennolio.myt.commons.LoadingDialog;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.entity.BillClothesDetails;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.MyListViewAdapter;
import com.zennolio.myt.entity.Order_form;
import com.zennolio.myt.entity.PreferentialCouponRecord;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.DialogUtil;
import com.zennolio.myt.util.DialogUtil.ClickListenerInterface;
import com.zennolio.myt.util.HttpUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PaymentActivity extends Activity{
	private Button ib_back ;
	private ImageButton ib_washing_down;
	/**
	 * Tracks whether the clothing list is expanded; the ib_washing_down branch flips it and swaps
	 * the up and down icons.
	 */
	private boolean isShowWashingListView = false;//是否显示ListView
	private boolean isShowCoupon = false;
	private ListView lv_washing_listView;
	private TextView dindanhao,dianhuahao,songjiandizhi,songjianshijian,jiedanyuan,jianshu,xiaoji,Payment_method;
	private ScrollView scrllyout;
	private LinearLayout llyout;
	private Button llyout_ib_back ;
	private ImageButton alipayBtn, VippayBtn ,weixinBtn,payment_number;
	private String Payment;
	private BigDecimal totalPrice;
	private BigDecimal price ;
	private BigDecimal sjmoney;
	/**
	 * Holds the item currently being summed in initload's loop; the field shares its class's name.
	 */
	private BillClothesDetails BillClothesDetails;
	private String phoneNum = "";
	/**
	 * Replaced in onCreate by the intent's order, and later by the first order that getLastBill or
	 * LastBill receives from the server.
	 */
	private Order_form order = new Order_form();
	Gson gson = new Gson();
	List<Order_form> types = new ArrayList<Order_form>();
	List<BillClothesDetails> fuzhuang = new ArrayList<BillClothesDetails>();
	private TextView orderMoeny,txt_yhj_num,tv_yhjname,tv_yhjprice,txt_yhj;
	String type = "";
	private ThreadHelper helper = new ThreadHelper(new Handler());
	/**
	 * Shared request list; getyhjCount, submit, money_Submit and payBillByYearCard each rebuild it
	 * inside their background run.
	 */
	private List<NameValuePair> params;
	private String cusrid;
	/**
	 * Count of unused coupons set by getyhjCount; while it is 0, clicking the coupon row does
	 * nothing.
	 */
	private Integer yhjNum = 0;
	private LinearLayout llyout_yhj,yhjview1;
	private View yhjview2;
	/**
	 * Coupons from getyhjCount, passed whole to SelectYHQActivity.
	 */
	List<PreferentialCouponRecord> ats = new ArrayList<PreferentialCouponRecord>();
	private ImageButton payment_moeny;
	private RelativeLayout selectllyout;
	private ResultBody body;
	/**
	 * The chosen coupon. A fresh record, or one whose id was nulled by clealYhj, counts as no
	 * coupon wherever the code tests for a null or empty id.
	 */
	PreferentialCouponRecord precord = new PreferentialCouponRecord();
	/**
	 * Undiscounted total as a string, set at the end of initload; the coupon paths parse it with
	 * BigDecimal, so they depend on initload having run.
	 */
	private String orderCountMoeny = "";
	private String orderJhjMoeny = "";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment);
		// A missing customer id becomes null and is passed as such to the coupon query.
		SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		phoneNum = sp.getString("loginPhoneNum", "");
		Intent i = this.getIntent();
		order = (Order_form) i.getSerializableExtra("order");
		type = i.getStringExtra("type");
		cusrid = sp.getString("cusrId", null);
		init();
		// type must be non-null because equals is called on it; "D" shows the intent's order as it
		// is, and any other value loads the latest payable bill for this phone number.
		if(type.equals("D")){
			initload();
		}else{
			getLastBill();
		}
		// The coupon count is fetched whichever branch loaded the order.
		getyhjCount();
	}
	
	/**
	 * Binds the views and attaches the shared click listener to the payment, coupon and bottom
	 * back buttons; it must run before initload, which writes to these views.
	 */
	private void init(){
		ib_back = (Button) findViewById(R.id.payment_ib_back);
		ib_washing_down = (ImageButton) findViewById(R.id.ib_washing_down);
		lv_washing_listView = (ListView) findViewById(R.id.lv_washing_listView);
		dindanhao = (TextView) findViewById(R.id.qinxi_dingdanhao);
		dianhuahao = (TextView) findViewById(R.id.qinxi_dianhuahao);
		songjiandizhi = (TextView) findViewById(R.id.qinxi_songjiandizhi);
		songjianshijian = (TextView) findViewById(R.id.qinxi_songjianshijian);
		jiedanyuan = (TextView) findViewById(R.id.qinxi_jiejianyuan);
		jianshu = (TextView) findViewById(R.id.qinxi_qingxijianshu);
		xiaoji = (TextView) findViewById(R.id.qinxi_jiezhang);
		Payment_method = (TextView) findViewById(R.id.qinxi_zhifufanfsi);
		scrllyout = (ScrollView) findViewById(R.id.scrllyout);
		llyout = (LinearLayout) findViewById(R.id.llyout);
		llyout_ib_back = (Button) findViewById(R.id.llyout_ib_back);
		llyout_ib_back.setOnClickListener(onClickListener);
		alipayBtn = (ImageButton) findViewById(R.id.alipayBtn);
		alipayBtn.setOnClickListener(onClickListener);
		VippayBtn = (ImageButton) findViewById(R.id.payment_vip);
		VippayBtn.setOnClickListener(onClickListener);
		weixinBtn = (ImageButton) findViewById(R.id.payment_weixin);
		weixinBtn.setOnClickListener(onClickListener);
		payment_number = (ImageButton) findViewById(R.id.payment_number);
		payment_number.setOnClickListener(onClickListener);
		orderMoeny = (TextView) findViewById(R.id.qinxi_zongji);
		txt_yhj_num = (TextView) findViewById(R.id.txt_yhj_num);
		llyout_yhj = (LinearLayout) findViewById(R.id.llyout_yhj);
		txt_yhj = (TextView) findViewById(R.id.txt_yhj);
		llyout_yhj.setOnClickListener(onClickListener);
		tv_yhjname = (TextView) findViewById(R.id.tv_yhjname);
		tv_yhjprice = (TextView) findViewById(R.id.tv_yhjprice);
		selectllyout = (RelativeLayout) findViewById(R.id.selectllyout);
		yhjview1 = (LinearLayout) findViewById(R.id.yhjview1);
		yhjview2 = findViewById(R.id.yhjview2);
		payment_moeny = (ImageButton) findViewById(R.id.payment_moeny);
		payment_moeny.setOnClickListener(onClickListener);
		// Long-pressing the selected-coupon row asks whether to drop the coupon; returning false
		// leaves the event unconsumed.
		selectllyout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				clealYhj();
				return false;
			}
		});
		
	}
	
	
	private void initload(){
		dianhuahao.setText(phoneNum);
		dindanhao.setText(order.getBillNum());
		songjiandizhi.setText(order.getClothesAddr());
		songjianshijian.setText(order.getClothesDateStr());
		jiedanyuan.setText(order.getUserName());
		Payment = order.getPayType();
		if(order == null){
			Payment_method.setText("--");
		}else{
			// An empty or missing pay-type label means the order is unpaid.
			if(order.getPaytypes() == null || order.getPaytypes().equals("")){
				Payment_method.setText("未支付");
			}else{
				Payment_method.setText(order.getPaytypes());
			}
			// A non-empty real price marks the order as settled, so the coupon picker and its
			// separators are hidden.
			if(order.getRealPrice() != null && !order.getRealPrice().equals("")){
				selectllyout.setVisibility(View.GONE);
				yhjview1.setVisibility(View.GONE);
				yhjview2.setVisibility(View.GONE);
			}
		}
		//获取衣物列表
		fuzhuang = order.getBillClothesDetails();
		// The adapter is created only when there are items; with none, the list keeps whatever
		// adapter it already had.
		if(fuzhuang.size() > 0){
			myListViewAdapter = new MyListViewAdapter(getApplicationContext(), fuzhuang);
			lv_washing_listView.setAdapter(myListViewAdapter);
		}
		// The count is shown even for an empty list, as "0件".
		jianshu.setText(fuzhuang.size()+"件");
		totalPrice = new BigDecimal(0);
		// Sums price plus sjMoney over all items. For example, items priced "20" and "null" with
		// sjMoney "5" and null give 20+5 + 0+0 = 25.
		for (int i = 0; i < fuzhuang.size(); i++) {
			BillClothesDetails = fuzhuang.get(i);
			String pric = BillClothesDetails.getPrice();
			// The price is compared with the literal text "null", while sjMoney is checked for a
			// real null; either case counts as zero.
			if (!pric.equals("null")) {
				price = new BigDecimal(pric);
			} else {
				price = new BigDecimal(0);
			}
			String sjmon = BillClothesDetails.getSjMoney();
			if (sjmon == null) {
				sjmoney = new BigDecimal(0);
			} else {
				sjmoney = new BigDecimal(sjmon);
			}
			totalPrice = totalPrice.add(price).add(sjmoney);
		}
		
		// A null or empty real price shows the payment buttons, as the coupon check above treats
		// both as unsettled.
		if(order.getRealPrice() ==null || order.getRealPrice().equals("")){
			alipayBtn.setVisibility(View.VISIBLE);
			VippayBtn.setVisibility(View.VISIBLE);
			weixinBtn.setVisibility(View.VISIBLE);
			payment_moeny.setVisibility(View.VISIBLE);
			payment_number.setVisibility(View.VISIBLE);
		}else{
			alipayBtn.setVisibility(View.GONE);
			VippayBtn.setVisibility(View.GONE);
			weixinBtn.setVisibility(View.GONE);
			payment_moeny.setVisibility(View.GONE);
			payment_number.setVisibility(View.GONE);
		}
		xiaoji.setText(totalPrice.toString());
		orderMoeny.setText(totalPrice.toString());
		// The top back button and the list toggle get their listeners here rather than in init, so
		// they respond only after an order has been rendered.
		ib_back.setOnClickListener(onClickListener);
		ib_washing_down.setOnClickListener(onClickListener);
		// Kept as the undiscounted base for the coupon arithmetic in the click handler and in
		// onActivityResult.
		orderCountMoeny = totalPrice.toString();
	}
	
	/**
	 * 获取最新订单
	 */
	private void getLastBill(){
		final Dialog dialog = LoadingDialog.makeDialog(PaymentActivity.this);
		LoadingDialog.showDialog(PaymentActivity.this, dialog, "数据加载中...");
		// run performs the request and result handles its outcome; the loading dialog is dismissed
		// in result whatever the outcome.
		helper.dataHander(new ThreadHandler() {
			public Object run() {
				Object result = null;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("phoneNo",phoneNum));
				
				try {
					// Any exception is returned as the result instead of being thrown, which lets
					// result tell a network failure apart from a reply.
					result = new HttpUtil().excute(params,"searchPayLastBill");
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
					Toast.makeText(PaymentActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
				} else {
					// An empty reply, a non-success code or an empty list leaves the screen as it
					// was.
					if(!result.equals("")){
						ResultBody resultBody = gson.fromJson(result.toString(), new TypeToken<ResultBody>() {}.getType());
						if(resultBody.getCode().equals(Code.CODEYES)){
							List<Order_form> orders = gson.fromJson(resultBody.getData(), new TypeToken<List<Order_form>>() {}.getType());
							if(orders.size() > 0){
								// Only the first order is used, and initload re-renders every view
								// from it.
								order = orders.get(0);
								initload();
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * 获取订单
	 */
	private void LastBill(final String dindanbianhao){
		// Same flow as getLastBill, but the bill is looked up by its number; each payment path
		// calls it afterwards so the screen shows the server's updated state.
		final Dialog dialog = LoadingDialog.makeDialog(PaymentActivity.this);
		LoadingDialog.showDialog(PaymentActivity.this, dialog, "数据加载中...");
		helper.dataHander(new ThreadHandler() {
			public Object run() {
				Object result = null;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("billNum",dindanbianhao));
				
				try {
					result = new HttpUtil().excute(params,"searchBillByBillNum");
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
					Toast.makeText(PaymentActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
				} else {
					if(!result.equals("")){
						ResultBody resultBody = gson.fromJson(result.toString(), new TypeToken<ResultBody>() {}.getType());
						if(resultBody.getCode().equals(Code.CODEYES)){
							List<Order_form> orders = gson.fromJson(resultBody.getData(), new TypeToken<List<Order_form>>() {}.getType());
							if(orders.size() > 0){
								order = orders.get(0);
								initload();
							}
						}
					}
				}
			}
		});
	}
	
	
	
	
	/**
	 * Dispatches by comparing the clicked view with each stored button, so every view wired to
	 * this listener needs a branch here.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == ib_back) {
				finish();
			} else if (v == ib_washing_down) {
				if (isShowWashingListView == false) {
					lv_washing_listView.setVisibility(View.VISIBLE);
					ib_washing_down
							.setBackgroundResource(R.drawable.up);
					isShowWashingListView = true;
				} else if (isShowWashingListView == true) {
					lv_washing_listView.setVisibility(View.GONE);
					ib_washing_down.setBackgroundResource(R.drawable.down);
					isShowWashingListView = false;
				}
			} else if (v == alipayBtn){
				Intent intent = new Intent();
	            intent.setClass(getApplicationContext(), AlipayActivity.class);
	            Bundle b = new Bundle();
	            // billStatus is overwritten with the amount on screen, which after a coupon is the
	            // discounted remainder. The order and the coupon record are then handed to the
	            // payment screen.
	            order.setBillStatus(orderMoeny.getText().toString());
	            b.putSerializable("order", order);
	            b.putSerializable("pr", precord);
	            intent.putExtras(b);
	            // onActivityResult branches on the result code the child screen returns, not on
	            // this request code.
	            startActivityForResult(intent, 1);
			} else if(v == llyout_ib_back){
				finish();
			} else if (v == VippayBtn){
				Intent intent = new Intent();
	            intent.setClass(getApplicationContext(), Vip_PayActivity.class);
	            Bundle b = new Bundle();
	            // The member-card screen gets plain strings; with no coupon chosen, the coupon id
	            // and money are whatever the empty record holds.
	            b.putString("orderMoeny" , String.valueOf(orderMoeny.getText()));
	            b.putString("dindanhao" , String.valueOf(dindanhao.getText()));
	            b.putString("yhjid", precord.getId());
	            b.putString("yhjMoney", precord.getCouponMoney());
	            intent.putExtras(b);
	            startActivityForResult(intent, 1);
			}else if (v == weixinBtn){
				Intent intent = new Intent();
	            intent.setClass(getApplicationContext(), WeiXinPayActivity.class);
	            Bundle b = new Bundle();
	            order.setBillStatus(orderMoeny.getText().toString());
	            b.putSerializable("order", order);
	            b.putSerializable("pr", precord);
	            intent.putExtras(b);
	            startActivityForResult(intent, 1);
			}else if(v == llyout_yhj){
				if(yhjNum != 0){
					Intent intent = new Intent();
		            intent.setClass(getApplicationContext(), SelectYHQActivity.class);
		            Bundle b = new Bundle();
		            b.putSerializable("ats", (Serializable) ats);
		            intent.putExtras(b);
		            startActivityForResult(intent, 2);
				}
			}else if (v == payment_moeny){
				String content = "";
				// With no coupon, the shown amount is confirmed as it is. With a coupon, the cash
				// due is recomputed from the full total, e.g. 58 - 20 = 38, and floored at 0 when
				// the coupon exceeds the bill.
				if(precord.getId() == null || precord.getId().equals("")){
					content = "本次支付金额为："+orderMoeny.getText().toString()+"元" ;
				}else{
					BigDecimal gjMoeny = new BigDecimal(orderCountMoeny);
					BigDecimal yhjMoeny = new BigDecimal(precord.getCouponMoney());
					BigDecimal zjMoeny = gjMoeny.subtract(yhjMoeny);
					if(zjMoeny.doubleValue() <= 0){
						zjMoeny = new BigDecimal(0);
					}
					content = "本次订单金额："+orderCountMoeny+"元" +"\n优惠券抵扣金额："+precord.getCouponMoney()+"元" + "\n本次应收现金："+zjMoeny+"元";
				}
				// Mode "A" sends the cash payment once the dialog's doNo callback fires.
				QdTck(content , "A");
			}else if (v == payment_number){
				// A missing, empty or "-1" card count means this order cannot be paid by year
				// card; a selected coupon also blocks it.
				if(order.getTotalNumber() == null || order.getTotalNumber().equals("") || order.getTotalNumber().equals("-1")){
					Toast.makeText(getApplicationContext(), "该订单不能使用年卡支付！", 3000).show();
				}else{
					if(precord.getId() != null && !precord.getId().equals("")){
						Toast.makeText(getApplicationContext(), "年卡支付不能同优惠券支付同时使用！", 3000).show();
					}else{
						QdTck("本次需要消费年卡次数"+order.getTotalNumber()+"次，确认支付吗？" , "C");
					}
				}
			}
		}
	};
	MyListViewAdapter myListViewAdapter;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			selectllyout.setVisibility(View.GONE);
			orderJhjMoeny = "";
			// Reloads by the order number on screen, so the paid state and the hidden pay buttons
			// come from the server.
			LastBill(dindanhao.getText().toString());
		}else if(resultCode == 2){
			// The picked coupon arrives under "pfs" and replaces any earlier choice.
			precord = (PreferentialCouponRecord) data.getExtras().getSerializable("pfs");
			tv_yhjname.setText(precord.getCouponName());
			tv_yhjprice.setText(precord.getCouponMoney());
			selectllyout.setVisibility(View.VISIBLE);
			BigDecimal gjMoeny = new BigDecimal(orderCountMoeny);
			// Parses the coupon value back from the label that was just set from couponMoney.
			BigDecimal yhjMoeny = new BigDecimal(tv_yhjprice.getText().toString());
			// doubleValue drops the decimal scale. For example, "58.00" - "20" is shown as "38.0".
			// A coupon larger than the bill is floored at zero, so "58" - "100" is shown as "0.0".
			String zj = gjMoeny.subtract(yhjMoeny).max(BigDecimal.ZERO).doubleValue()+"";
			orderMoeny.setText(zj);
			// billStatus carries the discounted amount to the Alipay and WeiXin screens, and
			// orderMoeny carries it to cash and VIP payment.
			order.setBillStatus(zj);
			BigDecimal zjMoeny = new BigDecimal(zj);
			orderJhjMoeny = zj;
			// When the coupon covers the whole bill, the user is offered payment entirely by
			// coupon (mode "B").
			if(zjMoeny.doubleValue()<=0 ){
				String content = "本次订单金额："+orderCountMoeny+"元" +"\n优惠券抵扣金额："+precord.getCouponMoney()+"元";
				QdTck(content , "B");
			}
		}
	}
	
	
	
	/**
	 * 获取未使用优惠券数量
	 */
	private void getyhjCount() {
		// No loading dialog is shown here. The query asks for the customer's records with status
		// "0", then shows either the plain label or the clickable count row.
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				Object object = null;
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("customerId", cusrid));
				params.add(new BasicNameValuePair("status", "0"));
				try {
					object = new HttpUtil().excute(params, "getPreferentialCouponRecord");
				} catch (Exception e) {
					object = e;
					e.printStackTrace();
				}
				return object;
			}
			@Override
			public void result(Object result) {
				if (result instanceof Exception) {
					Toast.makeText(PaymentActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
				} else {
					if (!result.equals("")) {
						Gson gson = new Gson();
						ResultBody body = gson.fromJson(result.toString(), new TypeToken<ResultBody>() {}.getType());
						if (body.getCode().equals(Code.CODEYES)) {
							ats = gson.fromJson(body.getData(), new TypeToken<List<PreferentialCouponRecord>>() {}.getType());
							// When none are returned, yhjNum keeps its previous value, which is 0
							// unless an earlier call set it.
							if(ats.size() != 0){
								yhjNum = ats.size();
								txt_yhj.setVisibility(View.GONE);
								llyout_yhj.setVisibility(View.VISIBLE);
								txt_yhj_num.setText(yhjNum.toString());
							}else{
								txt_yhj.setVisibility(View.VISIBLE);
								llyout_yhj.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		});
	}
	
	
	
	
	/**
	 * 优惠券支付
	 */
	private void submit() {
		// Pays the whole bill with the selected coupon through payBill; it is reached only from
		// the mode "B" confirmation, when the remainder is zero or less.
		final Dialog dialog = LoadingDialog.makeDialog(PaymentActivity.this);
		LoadingDialog.showDialog(PaymentActivity.this, dialog, "订单支付中...");
		helper.dataHander(new ThreadHandler() {
			public Object run() {
				Object result = null;
				params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("billNum",order.getBillNum()));
				params.add(new BasicNameValuePair("voucherCode",precord.getId()));
				params.add(new BasicNameValuePair("voucherPrice",precord.getCouponMoney()));
				
				try {
					result = new HttpUtil().excute(params,"payBill");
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
					Toast.makeText(PaymentActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
				} else {
					if (!result.equals("")) {
						body = gson.fromJson(result.toString(), new TypeToken<ResultBody>() {
						}.getType());
						if (body.getCode().equals(Code.CODEYES)) {
							// On success the bill is reloaded before the toast; on failure nothing
							// is reloaded.
							LastBill(dindanhao.getText().toString());
							Toast.makeText(getApplicationContext(), "优惠券全额支付成功！", 3000).show();
						} else {
							Toast.makeText(getApplicationContext(), "优惠券全额支付失败！", 3000).show();
						}
					}
				}
			}
		});
	}
	
	
	/**
	 * 现金支付订单
	 */
	private void money_Submit() {
		final Dialog dialog = LoadingDialog.makeDialog(PaymentActivity.this);
		LoadingDialog.showDialog(PaymentActivity.this, dialog, "订单支付中...");
		helper.dataHander(new ThreadHandler() {
			public Object run() {
				Object result = null;
				params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("billNum",order.getBillNum()));
				// Coupon fields are sent only when a coupon is selected. cashPrice is the
				// displayed amount, which after a coupon is doubleValue text such as "38.0".
				if(precord.getId() != null && !precord.getId().equals("")){
					params.add(new BasicNameValuePair("voucherCode",precord.getId()));
					params.add(new BasicNameValuePair("voucherPrice",precord.getCouponMoney()));
				}
				params.add(new BasicNameValuePair("cashPrice",orderMoeny.getText().toString()));
				
				try {
					result = new HttpUtil().excute(params,"payCashBill");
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
					Toast.makeText(PaymentActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
				} else {
					if (!result.equals("")) {
						body = gson.fromJson(result.toString(), new TypeToken<ResultBody>() {
						}.getType());
						if (body.getCode().equals(Code.CODEYES)) {
							// Success shows a dialog, clears the remainder and reloads; failure
							// shows both a dialog and a toast and leaves the screen unchanged.
							QdOK("现金支付成功！");
							orderJhjMoeny = "";
							LastBill(dindanhao.getText().toString());
						} else {
							QdOK("现金支付失败！");
							Toast.makeText(getApplicationContext(), "现金支付失败！", 3000).show();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 年卡支付
	 */
	private void payBillByYearCard() {
		final Dialog dialog = LoadingDialog.makeDialog(PaymentActivity.this);
		LoadingDialog.showDialog(PaymentActivity.this, dialog, "订单支付中...");
		helper.dataHander(new ThreadHandler() {
			public Object run() {
				Object result = null;
				params = new ArrayList<NameValuePair>();
				
				// Only the bill number is sent; the card count shown in the confirmation is not
				// part of the request.
				params.add(new BasicNameValuePair("billNum",order.getBillNum()));
				
				try {
					result = new HttpUtil().excute(params,"payBillByYearCard");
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
					Toast.makeText(PaymentActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
				} else {
					if (!result.equals("")) {
						body = gson.fromJson(result.toString(), new TypeToken<ResultBody>() {
						}.getType());
						if (body.getCode().equals(Code.CODEYES)) {
							QdOK("年卡支付成功！");
							orderJhjMoeny = "";
							LastBill(dindanhao.getText().toString());
						} else {
							QdOK("年卡支付失败！");
							Toast.makeText(getApplicationContext(), "年卡支付失败！", 3000).show();
						}
					}
				}
			}
		});
	}
	
	
	
	/**
	 * Confirmation dialog that removes the selected coupon; its doNo callback does the removal and
	 * doYes only closes the dialog.
	 */
	private void clealYhj(){
		final DialogUtil dialog =new DialogUtil(PaymentActivity.this, 
				"信息提示" ,"是否取消优惠劵？" , "取消" , "确定", "B");
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setClickListener(new ClickListenerInterface() {
			@Override
			public void doNo() {
				// Restores the full total to the display and to billStatus, and nulls the id so
				// later checks treat the coupon as absent; the coupon's other fields stay set.
				selectllyout.setVisibility(View.GONE);
				orderMoeny.setText(orderCountMoeny);
				order.setBillStatus(orderCountMoeny);
				orderJhjMoeny="";
				precord.setId(null);
				dialog.dismiss();
			}
			@Override
			public void doYes() {
				dialog.dismiss();
			}
			@Override
			public void doExit() {
			}
		});
	}
	
	
	/**
	 * Confirmation dialog whose doNo callback starts the payment named by mode: "A" cash, "B"
	 * coupon, "C" year card. The parameter shadows the activity's type field, so the mode always
	 * comes from the caller.
	 */
	private void QdTck(String content , final String type){
		final DialogUtil dialog =new DialogUtil(PaymentActivity.this, 
				"系统提示" ,content , "取消" , "确定", "B");
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setClickListener(new ClickListenerInterface() {
			@Override
			public void doNo() {
				//现金支付
				if(type.equals("A")){
					money_Submit();
				}else if(type.equals("B")){
					//优惠券
					submit();
				}else if(type.equals("C")){
					//年卡支付
					payBillByYearCard();
				}
				// The dialog closes right after the request starts, and the request shows its own
				// loading dialog.
				dialog.dismiss();
			}
			@Override
			public void doYes() {
				dialog.dismiss();
			}
			@Override
			public void doExit() {
			}
		});
	}
	
	
	/**
	 * Single-button notice used for payment outcomes; every callback just dismisses it.
	 */
	private void QdOK(String content){
		final DialogUtil dialog =new DialogUtil(PaymentActivity.this, 
				"系统提示" ,content , "确定", "A");
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setClickListener(new ClickListenerInterface() {
			@Override
			public void doNo() {
				dialog.dismiss();
			}
			@Override
			public void doYes() {
				dialog.dismiss();
			}
			@Override
			public void doExit() {
				dialog.dismiss();
			}
		});
	}
	
	
	
	
	
	
}
