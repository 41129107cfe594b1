/*
 * Redeems a coupon code for the logged-in customer. The verify button reads the stored customer id
 * and the trimmed text of the code field, then posts both to exchangeCode. The reply code picks
 * the outcome: success opens the coupon record screen and shows a toast, and four other codes each
 * map to their own message. Back finishes the screen.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PreferentialActivity extends Activity {



	private Button ib_back;// 返回
	private ImageButton ib_verify;// 验证
	private EditText et_haoma;
	// 请求
	private List<NameValuePair> params;
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	/**
	 * Read again from login preferences on each exchange; it is null when no "cusrId" is stored.
	 */
	private String cusrid ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preferential);

		init();

	}


	private void init() {
		ib_back = (Button) findViewById(R.id.denlu_ib_back);
		et_haoma = (EditText) findViewById(R.id.et_haoma);
		ib_verify = (ImageButton) findViewById(R.id.ib_verify);

		ib_back.setOnClickListener(onClickListener);
		ib_verify.setOnClickListener(onClickListener);


	}



	// 单击
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (v == ib_back) {
				finish();
			}

			// This is a separate if, not else-if, but ib_back and ib_verify are different views,
			// so only one branch runs per click.
			if (v == ib_verify) {
				
				exchangeCode();
			}



		}
	};

	public void exchangeCode(){
		SharedPreferences sp = PreferentialActivity.this.getSharedPreferences("loginInfo", 
		MODE_PRIVATE);
		 cusrid = sp.getString("cusrId", null);
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {

				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("customerId", cusrid));

				// The code text is read when run() executes and is trimmed, so surrounding spaces
				// are not sent.
				params.add(new BasicNameValuePair("code",et_haoma.getText().toString().trim()));//优惠码

				Object result = null;
				try {
					HttpUtil httpUtil = new HttpUtil();
					result = httpUtil.excute(params, "exchangeCode");
				} catch (Exception e1) {
					result = e1;
					e1.printStackTrace();
				}
				return result;
			}

			@Override
			public void result(Object msg) {
				if (msg instanceof Exception) {
					Toast.makeText(PreferentialActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
				} else if (!msg.equals("")) {
					Gson gson=new Gson();
					ResultBody body=gson.fromJson(msg.toString(), new TypeToken<ResultBody>(){}.getType());
					// The reply codes are checked by independent ifs; a code that matches none of
					// them gives the user no feedback.
					if(body.getCode().equals(Code.CODEYES)){
						// Starts the record screen without finishing this one, so pressing back
						// returns to the code entry.
						PreferentialActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(PreferentialActivity.this,PreferentialCouponRecordActivity.class);
								startActivity(intent);
								Toast.makeText(PreferentialActivity.this, "兑换成功...", Toast.LENGTH_LONG).show();

							}
						});
					}
					if(body.getCode().equals(Code.CODEERROR)){
						Toast.makeText(PreferentialActivity.this, "兑换失败...", Toast.LENGTH_LONG).show();
					}
					if(body.getCode().equals("EXISTS")){
						Toast.makeText(PreferentialActivity.this, "优惠劵已兑换...", Toast.LENGTH_LONG).show();
					}
					if(body.getCode().equals("NOTEXISTS")){
						Toast.makeText(PreferentialActivity.this, "优惠码不存在...", Toast.LENGTH_LONG).show();
					}
					if(body.getCode().equals("EXPIRE")){
						Toast.makeText(PreferentialActivity.this, "优惠码已过期...", Toast.LENGTH_LONG).show();
					}

				}
			}
		});

	}


}
