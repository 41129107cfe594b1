/*
 * Shows the logged-in customer's saved addresses and lets them pick one, add one or mark one as
 * the default. onCreate reads the customer id from loginInfo and, when it is non-empty, calls
 * loadAddress, which fetches getAllCustomerAddress and binds the list to historyAdapter. Adding
 * goes through AddAddressActivity, whose result code 2 triggers a reload; choosing a default calls
 * updateAddress, which reloads after a non-empty reply. Tapping a row returns result code 4 with
 * the address, detail and coordinates and closes the screen.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class AddressActivity extends Activity {
	private ImageButton ib_back;
	private ListView  historyList;
	private LinearLayout addBtn;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private String city="";
	private String customerId="";
	String addstr,longitude,latitude;
	List<CustomerAddress> cads;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address);
		SharedPreferences preferces = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		customerId=preferces.getString("cusrId", "");
		// getExtras is dereferenced directly, so the launching intent must carry extras; city is
		// read from them.
		Bundle bundle = this.getIntent().getExtras();
		city = bundle.getString("city");
		init();
		// Without a stored customer id no request is made and the list stays empty.
		if(!customerId.equals("")){
			loadAddress();
		}
	}	
	OnClickListener onClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v == ib_back){
				finish();
			}else if(v==addBtn){
				Intent intent = new Intent();
				intent.setClass(AddressActivity.this.getApplicationContext(), AddAddressActivity.class);
				// The request code is not inspected on return; onActivityResult reacts to the
				// result code only.
				startActivityForResult(intent, 1);
			}
		
		}		
	};

	private void init() {
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		historyList = (ListView)findViewById(R.id.historyList);
		ib_back.setOnClickListener(onClickListener);
		addBtn=(LinearLayout)findViewById(R.id.addBtn);
		addBtn.setOnClickListener(onClickListener);
	}
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // result code 2: a new address was saved, reload the list
	        switch (resultCode) {
	        case 2:
	           loadAddress();
	            break;          
	        }
	    }
	 
	protected void loadAddress() {
		// run performs the request and returns either the raw response or the caught exception;
		// result branches on which one it got.
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				Object obj = null;
				try {
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("customerId", customerId));
					HttpUtil httpUtil = new HttpUtil();
					obj = httpUtil.excute(params, "getAllCustomerAddress");
				} catch (Exception e) {
					obj = e;
					e.printStackTrace();
				}
				return obj;
			}
			@Override
			public void result(Object result) {
				Gson gson = new Gson();
				if (result instanceof Exception) {
					Toast.makeText(AddressActivity.this, "网络连接失败，请检查网络...", Toast.LENGTH_LONG).show();
				} else{				
					Type type = new	TypeToken<ResultBody>(){}.getType();
					ResultBody resultBody = gson.fromJson(result.toString(), type);
					if(resultBody.getCode().equals(Code.CODEERROR)){							
						// An error code only shows a toast, leaving any adapter set by an earlier
						// load in place.
						Toast.makeText(AddressActivity.this, "数据查询出错!", Toast.LENGTH_LONG).show();
					}else if(resultBody.getCode().equals(Code.CODEYES)){
						// The data field is itself JSON for a list of CustomerAddress, so it is
						// parsed a second time.
						cads = gson.fromJson(resultBody.getData(), new TypeToken<List<CustomerAddress>>(){}.getType());
						// An empty list sets no adapter, leaving whatever the ListView already
						// shows; a non-empty one gets a fresh adapter on every load.
						if (cads.size() > 0) {
							historyAdapter hadapter = new historyAdapter(getApplicationContext(), cads);
							historyList.setAdapter(hadapter);
						}
					}
				}			
			}
		});

	}
	/**
	 * Adapter over a fixed list of CustomerAddress whose item id is the position; each row binds
	 * two labels, a default-address radio and a row tap.
	 */
	class historyAdapter extends BaseAdapter{
		private List<CustomerAddress> list ;
		private LayoutInflater layoutInflater;
	
		public historyAdapter(Context context, List<CustomerAddress> list) {
			this.list=list;
			layoutInflater = LayoutInflater.from(context);
		}


		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			
			// Rows are recycled through a ViewHolder kept as the view tag, so findViewById runs
			// only when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AddressActivity.this
						.getApplicationContext()).inflate(
								R.layout.address_host_item, null);
				holder.tv_dqAddress = (TextView) convertView
						.findViewById(R.id.tv_dqAddress);
				holder.tv_xxAddress =(TextView) convertView
						.findViewById(R.id.tv_xxAddress);
				holder.hostView =(LinearLayout) convertView
						.findViewById(R.id.hostView);
				holder.btn_useally = (ImageButton) convertView
						.findViewById(R.id.btn_useally);
				convertView.setTag(holder);	
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row's values are copied into final locals so the click listeners below capture
			// this position's data even after the view is recycled.
			final String ad=list.get(position).getAddress();
			final String detailad=list.get(position).getAddrDetailed();
			final String alatitude=list.get(position).getLatitude();
			final String alongitude=list.get(position).getLongitude();
			final String addressId=list.get(position).getId();
			holder.tv_dqAddress.setText(ad);
			holder.tv_xxAddress.setText(list.get(position).getAddrDetailed());
			Integer useally=list.get(position).getUseally();
			// A useally value of 1 marks the default address and shows the radio on; any other
			// value shows it off.
			if(useally==1){
				holder.btn_useally.setBackgroundResource(R.drawable.btn_radio_on_pressed);
			}else{
				holder.btn_useally.setBackgroundResource(R.drawable.btn_radio_off_pressed);
			}
			final ViewHolder holder1=holder;
			holder.btn_useally.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The radio switches on at once as feedback; the negative button restores it
					// from this row's useally, and setCancelable(false) stops back or outside taps
					// from closing the dialog without either button.
					holder1.btn_useally.setBackgroundResource(R.drawable.btn_radio_on_pressed);
					AlertDialog.Builder builder = new AlertDialog.Builder(AddressActivity.this);
					builder.setTitle("是否更替为默认地址").setPositiveButton(
							"确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Confirming only sends the request; the radios are redrawn
									// from server data when updateAddress reloads the list.
									updateAddress(addressId);
								}
							}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									holder1.btn_useally.setBackgroundResource(useally==1 ? R.drawable.btn_radio_on_pressed : R.drawable.btn_radio_off_pressed);
		                            dialog.cancel();  
									}
             });
             builder.setCancelable(false).show();   
			 }
			});
			
			holder.hostView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The intent serves as the result carrier: result code 4 returns this row's
					// address, detail and coordinates to whichever activity started this screen.
					Intent intent = new Intent(AddressActivity.this,AKeyLaundryActivity.class);
					intent.putExtra("ad", ad);
					intent.putExtra("detailad", detailad);
	                intent.putExtra("alatitude",alatitude);
					intent.putExtra("alongitude",alongitude);
					setResult(4,intent);
					finish();

				}
			});
			return convertView;
		}
	}
	/**
	 * Static, so it holds no reference to the activity; one instance lives on each inflated row.
	 */
	private static class ViewHolder {
		TextView tv_dqAddress;
		TextView tv_xxAddress;
		LinearLayout hostView;
		ImageButton btn_useally;
		
	}
	/**
	 * Marks addressId as the customer's default via setUseallyCustomerAddress; the reply is not
	 * parsed, and an empty reply does nothing while any other shows a success toast and reloads
	 * the list.
	 */
	public void updateAddress(final String addressId){
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				Object obj =null;
				// The parameters are built outside the try, so only exceptions from the HTTP call
				// become the result object.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("customerId", customerId));
				params.add(new BasicNameValuePair("addressId", addressId));
				try {
					HttpUtil httpUtil = new HttpUtil();
					obj = httpUtil.excute(params, "setUseallyCustomerAddress");
					
				} catch (Exception e) {
					obj = e;
					e.printStackTrace();
				}
				return obj;
			}

			@Override
			public void result(Object result) {
				if (result instanceof Exception) {
					Toast.makeText(AddressActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();
				} else {
					if(result.equals("")){		
					}else{
						Toast.makeText(AddressActivity.this, "默认地址设置成功！", Toast.LENGTH_LONG).show();
						loadAddress();
					}
				}
			}
		});

	}
		
}
