/*
 * Handles phone-number login with an SMS code. The send-code button validates the number with
 * isYz, starts a 59-second countdown that disables the button, and posts the number to sendCode;
 * the verify button posts phone, push token, platform and typed code to loginCustomerNew. Both
 * requests go through ThreadHelper as a run/result pair: run builds and sends the request and
 * returns the reply or the caught exception, and result reacts to it. On a successful code the
 * customer is stored in the loginInfo preferences, which EventDetilActivity reads to decide login,
 * and this screen finishes with result code 1.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGPushConfig;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.Customer;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	/**
	 * The Handler is created while the activity is constructed on the main thread, so it is tied
	 * to the main looper.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private Button ib_back;

	private EditText et_phone;
	private EditText et_identifying_code;
	private Button btn_identifying_code;
	private ImageButton ib_verify;

	private List<NameValuePair> params;

	/**
	 * Filled from the data field of the sendCode reply.
	 */
	private String yanZhengMa;// 从服务器获取的验证码
	private TextView tv_isSuccess;

	private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除头
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		// Created once and reused for every send-code click; onDestroy cancels it.
		mc = new MyCount(59000, 1000);
		init();
	}

	private void init() {
		ib_back = (Button) findViewById(R.id.denlu_ib_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_identifying_code = (EditText) findViewById(R.id.et_identifying_code);
		btn_identifying_code = (Button) findViewById(R.id.btn_identifying_code);
		ib_verify = (ImageButton) findViewById(R.id.ib_verify);
		tv_isSuccess = (TextView) findViewById(R.id.tv_isSuccess);
		ib_back.setOnClickListener(onClickListener);
		btn_identifying_code.setOnClickListener(onClickListener);
		ib_verify.setOnClickListener(onClickListener);
	}

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == ib_back) {
				LoginActivity.this.finish();
			} else if (v == btn_identifying_code) {

				// isYz shows its own toast on failure, so a rejected number returns here without
				// starting the countdown or the request.
				if (isYz()) {
					// 验证码按钮倒计时
					mc.start();
					// 获取验证码
					helper.dataHander(new ThreadHandler() {
						@Override
						public Object run() {
							// Each request fills its own list, as send-code and login may run at once.
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("phoneNo", et_phone
									.getText().toString().trim()));
							Object reBo = null;
							// Exceptions are returned rather than thrown, so result() can
							// recognise a failure with instanceof.
							try {
								reBo = new HttpUtil().unExcute(params,
										"sendCode");
							} catch (Exception e) {
								reBo = e;
								e.printStackTrace();
							}
							return reBo;
						}

						@Override
						public void result(Object result) {
							// A network failure shows a toast; any non-empty reply is parsed as
							// JSON and its data field kept, while a parse failure is only logged.
							if (result instanceof Exception) {
								Toast.makeText(LoginActivity.this,
										"通信错误！请检查网络...", Toast.LENGTH_LONG)
										.show();
							} else if (!result.equals("")) {
								// 解析数据
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(result
											.toString());
									yanZhengMa = (String) jsonObject.get("data");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			} else if (v == ib_verify) {
				// Only emptiness of the typed code is checked here; the phone number is not passed
				// through isYz again.
				if (!et_identifying_code.getText().toString().equals("")) {// 验证码不为空

					// 登录注册
					helper.dataHander(new ThreadHandler() {
						@Override
						public Object run() {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("phoneNo",
									et_phone.getText().toString().trim()));
							// The push token is read at send time and sent together with the fixed
							// platform name android.
							params.add(new BasicNameValuePair("tokenId",
									XGPushConfig.getToken(LoginActivity.this)));
							params.add(new BasicNameValuePair("mobileSystem",
									"android"));
							params.add(new BasicNameValuePair("code",
									et_identifying_code.getText().toString()
											.trim()));
							Object reBo = null;
							try {
								reBo = new HttpUtil().unExcute(params,
										"loginCustomerNew");
							} catch (Exception e) {
								reBo = e;
								e.printStackTrace();
							}
							return reBo;
						}

						@Override
						public void result(Object result) {
							// Null results and exceptions end here with no message, and so do
							// replies matching the two guarded values.
							if (result != null) {
								if (!(result instanceof Exception)) {
									if (result == "") {
									}
									else if (result.equals("通信错误")) {
									}
									else{
										// 解析数据
										Gson gson = new Gson();
										// The reply is a ResultBody envelope; its code is compared
										// with Code.CODEYES and, on a match, its data string is
										// parsed a second time as a Customer.
										ResultBody rb = gson.fromJson(
												result.toString(),
												new TypeToken<ResultBody>() {
												}.getType());
										// 判断是否登陆成功
										if (rb.getCode().equals(Code.CODEYES)) {
											Customer cuser = gson.fromJson(
													rb.getData(),
													new TypeToken<Customer>() {
													}.getType());
											// 保存登陆信息
											SharedPreferences sp = LoginActivity.this
													.getSharedPreferences(
															"loginInfo", MODE_PRIVATE);
											// loginPhoneNum is the key EventDetilActivity tests to
											// decide login; commit writes synchronously, so the
											// values are stored before finish runs.
											sp.edit()
													.putString(
															"loginPhoneNum",
															cuser.getMobilePhone())
													.putBoolean("isLogin", true)
													.putString(
															"userName",
															cuser.getName())
													.putString(
															"cusrId",
															cuser.getId()
																	.toString())
													.putString(
															"isWeiShop",
															cuser.getIsWeiShop())
													.commit();

											Intent intent = new Intent(
													LoginActivity.this,
													NewMainActivity.class);
											// 设置返回值
											LoginActivity.this.setResult(1,
													intent);
											LoginActivity.this.finish();
										} else {

											// The server's msg text is appended to the failure
											// toast.
											Toast.makeText(
													getBaseContext(),
													"登陆失败！失败原因："
															+ rb.getMsg(), 3000)
													.show();
										}
									}
								}
							}
						}
					});

				} else {
					Toast.makeText(getBaseContext(), "验证码不能为空!", 3000).show();
				}
			}
		}
	};

	// 验证手机号格式
	private boolean isYz() {
		boolean isyz = true;
		if (et_phone.getText().toString().trim().equals("")) {
			isyz = false;
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
		} else {
			// Accepts one or more prefixes of 13, 14, 15, 17 or 18 plus any digit, followed by
			// eight digits; for example 13812345678 matches as 138 plus 12345678, while
			// 12812345678 fails.
			Pattern pattern = Pattern
					.compile("^(((13[0-9]{1})|(15[0-9]{1})|(18[0-9]{1})|(17[0-9]{1})|(14[0-9]{1}))+\\d{8})$");
			Matcher matcher = pattern.matcher(et_phone.getText().toString()
					.trim());
			if (!matcher.matches()) {
				Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_LONG).show();
				isyz = false;
			}
		}
		return isyz;
	}

	@Override
	protected void onDestroy() {
		// The countdown would keep running and updating this screen's button after it is gone.
		mc.cancel();
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Undoes what onTick set: the original label, the enabled state and the first
			// background.
			btn_identifying_code.setText("发送验证码");
			btn_identifying_code.setEnabled(true);
			btn_identifying_code.setBackgroundResource(R.drawable.identifying_code_btn_bga);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates the remaining milliseconds, so 58400 ms shows 58; the
			// button stays disabled with the second background until onFinish.
			btn_identifying_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
			btn_identifying_code.setEnabled(false);
			btn_identifying_code.setBackgroundResource(R.drawable.identifying_code_btn_bgb);
		}
	}
}
