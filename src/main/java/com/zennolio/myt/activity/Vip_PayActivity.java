/*
 * Shows a VIP customer's name, phone and balance next to an order's amount, then pays that order
 * from the VIP balance. onCreate reads the order amount, order number and voucher data from the
 * intent extras and calls gerenxinxi, which fetches the customer by the id stored in the loginInfo
 * preferences and fills the views. Tapping verify builds a summary of the charge and shows a
 * confirm dialog whose doNo branch calls Payment to post payCustomerBill; on success QdOK sets
 * result code 1 and finishes. Both requests share the params, gson and ResultBody fields, and each
 * call overwrites them.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolio.myt.commons.LoadingDialog;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.entity.User_Customer;
import com.zennolio.myt.util.DialogUtil;
import com.zennolio.myt.util.HttpUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * VIP付款
 */
public class Vip_PayActivity  extends Activity implements View.OnClickListener{
	private TextView Rechargeable_card;//充值
	private Button ib_back;//返回按钮

	private TextView Customer_name;//顾客姓名
	private TextView pay_Cellphone;//顾客手机
	private TextView pay;//顾客余额
	private TextView Consumption_amount;//消费金额
	private ImageButton verify;//验证按钮


	/**
	 * Rebuilt inside each run, so the customer lookup and the payment each send only their own
	 * pairs.
	 */
	private List<NameValuePair> params;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private Gson gson = new Gson();
	/**
	 * Parsed envelope of the latest response; its code is compared with Code.CODEYES before its
	 * data or msg is used.
	 */
	private com.zennolio.myt.entity.ResultBody ResultBody;
	private String phoneNum;
	private String moeny;
	private String dindanhao;
	private String yhjid;
	private String yhjMoney;
	private BigDecimal orderMoeny;
	/**
	 * Customer id from the loginInfo preferences, set by gerenxinxi and read again in Payment;
	 * both requests send it as customerId, and the recharge click passes it on as userId.
	 */
	private String cusrid;

	/**
	 * Starts as an empty User_Customer and is replaced only when getCustomerInfo returns CODEYES;
	 * showCustomerInfo and the recharge click read from it.
	 */
	private User_Customer order=new User_Customer();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ConfigManager.getInstance().loader(
				Vip_PayActivity.this.getAssets());
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.vip_pay);
		find();
		SharedPreferences preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
		phoneNum = preferences.getString("loginPhoneNum", "");
		// getExtras returns null when the caller put no extras, so this activity must be launched
		// with a bundle carrying these keys, and orderMoeny must parse as a number for the verify
		// click.
		Bundle bundle2 = this.getIntent().getExtras();
		moeny = bundle2.getString("orderMoeny");//订单中的金额  当做VIP额钱
		dindanhao = bundle2.getString("dindanhao");//订单号
		yhjid = bundle2.getString("yhjid");//优惠券号
		yhjMoney = bundle2.getString("yhjMoney");//优惠券金额
		// The lookup starts after find, since showCustomerInfo writes into the bound views.
		gerenxinxi();
	}
	/**
	 * @方法describe:初始化
	 */
	public void find(){

		ib_back = (Button) findViewById(R.id.vip_ib_back);
		Rechargeable_card = (TextView) findViewById(R.id.Rechargeable);


		Customer_name= (TextView) findViewById(R.id.vip_Customer_name);//顾客姓名
		pay_Cellphone= (TextView) findViewById(R.id.vip_pay_Cellphone);//顾客手机
		pay= (TextView) findViewById(R.id.vip_pay);//顾客余额
		Consumption_amount= (TextView) findViewById(R.id.vip_Consumption_amount);//消费金额
		verify = (ImageButton) findViewById(R.id.vip_verify);//验证按钮

		this.ib_back.setOnClickListener(this);
		this.Rechargeable_card.setOnClickListener(this);
		this.verify.setOnClickListener(this);

	}
	public void showCustomerInfo(){
		Customer_name.setText(order.getName());
		pay_Cellphone.setText(order.getMobilePhone());
		pay.setText(order.getBalance());
		// The balance comes from the server response, while the consumption amount is the raw
		// orderMoeny extra.
		Consumption_amount.setText(moeny);
	}

	public void gerenxinxi(){
		// This loading dialog is dismissed first thing in result, whatever the outcome.
		final Dialog dialog = LoadingDialog.makeDialog(Vip_PayActivity.this);
		LoadingDialog.showDialog(Vip_PayActivity.this, dialog,"数据加载中...");
		SharedPreferences preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
		final String maidianNum = preferences.getString("loginPhoneNum", null);
		cusrid = preferences.getString("cusrId", null);
		this.helper.dataHander(new ThreadHandler() {
			public Object run() {
				Vip_PayActivity.this.params = new ArrayList<NameValuePair>();
				Vip_PayActivity.this.params.add(new BasicNameValuePair("customerId",cusrid));

				Object response;
				// An exception from the call is returned rather than thrown, so result can tell
				// failure from data with instanceof.
				try {
					response = new HttpUtil().excute(Vip_PayActivity.this.params, "getCustomerInfo");
				} catch (Exception e) {
					response = e;
					e.printStackTrace();
				}
				return response;
			}

			public void result(Object result) {
				dialog.dismiss();
				if (result instanceof Exception) {
					Toast.makeText(Vip_PayActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
					return;
				}
				// An empty response counts as a failure and falls through to the toast below; a
				// non-empty one is parsed as ResultBody, and its data field is parsed again as
				// User_Customer.
				if (!result.equals("")) {
					Vip_PayActivity.this.ResultBody = Vip_PayActivity.this.gson.fromJson(result.toString(),
									new TypeToken<ResultBody>() {
									}.getType());
					// Any code other than CODEYES shows the same network-error toast as a failed
					// connection.
					if (Vip_PayActivity.this.ResultBody.getCode().equals(Code.CODEYES)) {

						order = Vip_PayActivity.this.gson.fromJson(Vip_PayActivity.this.ResultBody.getData(),
										new TypeToken<User_Customer>() {
										}.getType());
						showCustomerInfo();
					} else {
						Toast.makeText(Vip_PayActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
					}
					return;
				}
				Toast.makeText(Vip_PayActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
			}
		});
	}

	public void Payment(){
		final Dialog dialog = LoadingDialog.makeDialog(Vip_PayActivity.this);
		LoadingDialog.showDialog(Vip_PayActivity.this, dialog,"支付中...");

		SharedPreferences preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
		cusrid = preferences.getString("cusrId", null);



		this.helper.dataHander(new ThreadHandler() {
			public Object run() {
				Vip_PayActivity.this.params = new ArrayList<NameValuePair>();
				Vip_PayActivity.this.params.add(new BasicNameValuePair("customerId", cusrid));
				Vip_PayActivity.this.params.add(new BasicNameValuePair("billNum", dindanhao));
				// The voucher code and price are copied straight from the extras read in onCreate.
				Vip_PayActivity.this.params.add(new BasicNameValuePair("voucherCode", yhjid));
				Vip_PayActivity.this.params.add(new BasicNameValuePair("voucherPrice", yhjMoney));
				Object response;
				try {
					response = new HttpUtil().excute(Vip_PayActivity.this.params, "payCustomerBill");
				} catch (Exception e) {
					response = e;
					e.printStackTrace();
				}
				return response;
			}

			public void result(Object result) {
				dialog.dismiss();
				if (result instanceof Exception) {
					Toast.makeText(Vip_PayActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
					return;
				}
				// On success QdOK closes the screen; any other code shows the server's msg in a
				// plain alert. An empty response only dismisses the loading dialog.
				if (!result.equals("")) {
					Vip_PayActivity.this.ResultBody = Vip_PayActivity.this.gson.fromJson(result.toString(),
									new TypeToken<ResultBody>() {
									}.getType());
					if (Vip_PayActivity.this.ResultBody.getCode().equals(Code.CODEYES)) {

						QdOK("付款成功！");
					} else {
						Dialog dialog = new AlertDialog.Builder(Vip_PayActivity.this).setTitle("提示")
								.setMessage(Vip_PayActivity.this.ResultBody.getMsg()).setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										arg0.dismiss();
									}
								}).create();//创建提示对话框
						dialog.show();
					}
					return;
				}

			}
		});
	}
	@Override
	public void onClick(View v)
	{
		if (v == this.ib_back) {
			finish();
		}else if (v == this.Rechargeable_card) {
			// Hands the loaded customer details to RechargeActivity with isVip set to 1.
			Intent card = new Intent(Vip_PayActivity.this,RechargeActivity.class);
			Bundle bundle = new Bundle();
			// The id comes from the login info, so it is there before the customer info has loaded.
			bundle.putString("userId",cusrid);
			bundle.putString("userName",order.getName());
			bundle.putString("userNum",order.getMobilePhone());
			bundle.putString("userBalance",order.getBalance());
			bundle.putString("isVip","1");
			card.putExtras(bundle);
			startActivity(card);
		}else if (v == this.verify) {
			   BigDecimal gjMoeny=new BigDecimal(moeny);
			   String content="";
			   // The voucher is deducted only when yhjMoney is non-null and non-empty. Example:
			   // orderMoeny 100 and yhjMoney 30 give a VIP charge of 70; without a voucher only
			   // the order amount is shown.
			   if(!(yhjMoney==null)&&!yhjMoney.equals("")){
	               BigDecimal yhjMoeny=new BigDecimal(yhjMoney);
	               BigDecimal xjMoeny=gjMoeny.subtract(yhjMoeny);
	               // The charge is clamped at zero: yhjMoney 120 against 100 gives -20, which is
	               // shown as 0.
	               if(xjMoeny.doubleValue()<=0){
	            	   xjMoeny=new BigDecimal(0);
	               }
	               content="本次订单金额："+gjMoeny+"元\n优惠券抵扣金额："+yhjMoeny+"元\nVIP支付金额："+xjMoeny+"元";
			   }else{
				   content="本次支付金额为："+gjMoeny+"元";
			   }

			   // Nothing is paid here; payment starts only from the confirm dialog.
			   QdTck(content);
	       }
	}


	private void QdTck(String content){
		// Two-button variant B: doNo runs Payment and doYes only closes, so only the doNo path
		// charges the balance.
		final DialogUtil dialog = new DialogUtil(Vip_PayActivity.this, "系统提示", content, "取消", "确定", "B");
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setClickListener(new DialogUtil.ClickListenerInterface() {
			@Override
			public void doNo() {
				Payment();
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
	 * @方法describe: 付款成功确认弹窗
	 */
	private void QdOK(String content){
		// Single-button variant A: doNo and doExit both give the calling activity result code 1
		// and finish, while doYes only closes the dialog.
		final DialogUtil dialog = new DialogUtil(Vip_PayActivity.this, "系统提示", content, "确定", "A");
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setClickListener(new DialogUtil.ClickListenerInterface() {

			@Override
			public void doNo() {
				setResult(1);
				finish();
				dialog.dismiss();
			}

			@Override
			public void doYes() {
				dialog.dismiss();
			}

			@Override
			public void doExit() {
				dialog.dismiss();
				setResult(1);
				finish();
			}
		});
	}

}
