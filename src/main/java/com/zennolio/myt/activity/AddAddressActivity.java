/*
 * Lets a logged-in customer add a delivery address: the current address is chosen in
 * SelAddressActivity, a detail line is typed, and both are posted with coordinates and the
 * customer id to the saveCustomerAddress service. onCreate reads the customer id from the
 * loginInfo preferences before init wires every clickable view to one shared listener.
 * onActivityResult fills the coordinates that Add_address later sends, so the picker has to return
 * before a save carries them. On a success code the screen returns result code 2 to its caller and
 * closes.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolio.myt.commons.LoadingDialog;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.CustomerAddress;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddAddressActivity extends Activity{
	private ImageButton ib_back,btn_saveAddress,btn_submit;
	private TextView tv_current;
	private EditText ed_XXaddress;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	/**
	 * Empty when nothing is stored under cusrId; the request still sends the value as is.
	 */
	private String customerId = "";
	private String city="";
	/**
	 * Set only by onActivityResult from the picker's extras, so they stay null until an address is
	 * picked and are sent unchanged as request parameters.
	 */
	String addstr,longitude,latitude;
	List<CustomerAddress> cads;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addaddress);
		SharedPreferences preferces = getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
		customerId = preferces.getString("cusrId", "");
		// The city is fixed here and forwarded to the picker as its city extra.
		city="成都";
		init();
	}

	/**
	 * One listener serves every clickable view and tells them apart by identity; both save buttons
	 * run the same checks.
	 */
	OnClickListener onClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v == ib_back){
				finish();
			}else if(v==btn_saveAddress || v==btn_submit){
				// Both fields are trimmed before the emptiness test, so whitespace-only input is
				// rejected with a toast and no request is sent.
				if(tv_current.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), "请选择当前地址", 3000).show();
				}else if(ed_XXaddress.getText().toString().trim().equals("")){
					Toast.makeText(getApplicationContext(), "请填写详细地址", 3000).show();
				}else{
					Add_address();
				}
			}else if(v==tv_current){
                Intent intent =new Intent(AddAddressActivity.this, SelAddressActivity.class);
                intent.putExtra("city", city);
                // The request code 1 is not checked on return; onActivityResult acts on the result
                // code alone.
                startActivityForResult(intent,1);
			}
		
		}		
	};

	private void init() {
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		ib_back.setOnClickListener(onClickListener);
		tv_current = (TextView)findViewById(R.id.tv_current);
		ed_XXaddress = (EditText)findViewById(R.id.ed_XXaddress);
		tv_current.setOnClickListener(onClickListener);
		btn_saveAddress = (ImageButton)findViewById(R.id.btn_saveAddress);
		btn_saveAddress.setOnClickListener(onClickListener);
		btn_submit = (ImageButton)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(onClickListener);
	}
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // result code 2: an address was picked in SelAddressActivity
	        switch (resultCode) {
	        case 2:
	            // The picker is expected to put the address text under ad and the coordinates
	            // under alatitude and alongitude; the text lands in tv_current, which the save
	            // checks read.
	            addstr=data.getStringExtra("ad");
	            latitude=data.getStringExtra("alatitude");
	            longitude=data.getStringExtra("alongitude");	
	            tv_current.setText(addstr);
	            break;          
	        }
	    }
	 protected void Add_address() {
			// The dialog is shown before the request and dismissed first thing in result, on
			// failure and success alike.
			Dialog dialog = LoadingDialog.makeDialog(this);
			LoadingDialog.showDialog(this, dialog, "新增地址中......");
		
			helper.dataHander(new ThreadHandler() {
				@Override
				public Object run() {
					Object obj = null;
					try {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// The address parameter is read from the label, so it carries the last
						// picked address shown there.
						params.add(new BasicNameValuePair("address", tv_current.getText().toString()));
					    params.add(new BasicNameValuePair("addrDetailed", ed_XXaddress.getText().toString()));
					    params.add(new BasicNameValuePair("longitude", longitude));
					    params.add(new BasicNameValuePair("latitude", latitude));
					    params.add(new BasicNameValuePair("customerId", customerId));
						HttpUtil httpUtil = new HttpUtil();
						// Any exception is returned as the result object instead of thrown, so
						// result can tell failure apart with instanceof.
						obj = httpUtil.excute(params, "saveCustomerAddress");
					} catch (Exception e) {
						obj = e;
						e.printStackTrace();
					}
					return obj;
				}
				@Override
				public void result(Object result) {
					Gson gson = new Gson();
					dialog.dismiss();
					if (result instanceof Exception) {
						Toast.makeText(AddAddressActivity.this, "网络连接失败，请检查网络...", Toast.LENGTH_LONG).show();
					} else{				
						Type type = new	TypeToken<ResultBody>(){}.getType();
						// The response text is parsed as a ResultBody envelope whose code picks
						// the branch; a code matching neither constant shows nothing and leaves
						// the screen open.
						ResultBody resultBody = gson.fromJson(result.toString(), type);
						if(resultBody.getCode().equals(Code.CODEERROR)){							
							Toast.makeText(AddAddressActivity.this, "保存新地址失败!原因："  + resultBody.getMsg(), Toast.LENGTH_LONG).show();
						}else if(resultBody.getCode().equals(Code.CODEYES)){
							Toast.makeText(AddAddressActivity.this, "保存新地址成功!", Toast.LENGTH_LONG).show();
							tv_current.setText("");
							ed_XXaddress.setText("");
							Intent intent = new Intent(AddAddressActivity.this,AddressActivity.class);
							// Result code 2 is what AddressActivity watches for to reload its
							// list; the intent carries no extras.
							setResult(2,intent);
							finish();
						}
					}	
				
				
				}
			});

		}

}
