/*
 * Shows the logged-in customer's saved addresses in a list and lets the user delete one or choose
 * the default. On create, gerenxinxi reads the customer id from the loginInfo preferences and
 * fetches getCustomerInfo through ThreadHelper. It then parses the customerAddress array, moves
 * the entry flagged useally to the top and hands the list to AddressAdapter. A long press asks to
 * delete a row via shanchu and then restarts this screen; a row's radio button asks to make that
 * address the default via xiugaidizhi and then opens UserInfoActivity. Shared fields (shanchuid,
 * xuanzhongdizhi, adresid) carry values from the UI into the request code and the adapter.
 */
package com.zennolio.myt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.myt.commons.AppManager;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.User;
import com.zennolio.myt.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoAddressActivity extends Activity implements
		AdapterView.OnItemLongClickListener {

	private Button ib_back;
	/**
	 * Handler() with no argument binds to the Looper of the thread creating the activity, which is
	 * the main thread; ThreadHelper is given it and then receives each request through dataHander.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	// -----------网络请求参数---------------
	private List<NameValuePair> params;
	/**
	 * Addresses in server order, one User(address, id) per customerAddress entry; rebuilt on each
	 * successful parse.
	 */
	private List<User> list1;
	/**
	 * Copy of list1; when a default exists, swap reorders this list in place, so list3 then refers
	 * to this same object.
	 */
	private List<User> list2;
	private List<User> list3;
	private List<User> list4;
	private ListView addressListView;
	/**
	 * Address text of the last entry whose useally equals 1; stays null when none is flagged,
	 * which keeps adresid at -1.
	 */
	private String cyaddress;
	private AddressAdapter myAdapter;
	private User user1;
	/**
	 * Index in list2 of the last entry whose text matches cyaddress, or -1 without a default; the
	 * adapter and the delete dialog read it to know whether the default sits at position 0.
	 */
	private int adresid = -1;
	private ProgressDialog progressDialog = null;
	private String cusrid;
	private String shanchuid;
	/**
	 * Address text of the row whose radio button was last tapped; xiugaidizhi sends this text, not
	 * an id, as the new default.
	 */
	private String xuanzhongdizhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 加载配置工具类,加载配置文件
		ConfigManager.getInstance().loader(getAssets());
		// 获取全局状态管理器
		AppManager app = AppManager.geAppManager();
		// 添加加载的活动到管理其中
		app.addActivity(this);
		setContentView(R.layout.user_info_address);

		// init must run first because the result callback of gerenxinxi sets the adapter on
		// addressListView.
		init();
		gerenxinxi();
	}

	private void init() {
		ib_back = (Button) findViewById(R.id.address_ib_back);
		addressListView = (ListView) findViewById(R.id.addressListView);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back returns by finishing this screen and starting UserInfoActivity anew, the
				// same as onKeyDown.
				finish();
				Intent intent = new Intent(UserInfoAddressActivity.this,
						UserInfoActivity.class);
				startActivity(intent);
			}
		});
		addressListView.setOnItemLongClickListener(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		new AlertDialog.Builder(this).setTitle("是否删除此地址")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Pick the list the adapter was built from so position maps to the pressed
						// row; since swap works in place, both choices are the same object
						// whenever a default exists.
						if (adresid != -1) {
							list4 = list3;
						} else {
							list4 = list2;
						}
						// shanchu only queues the delete; this screen is finished and relaunched
						// right away, and the new instance fetches the list again.
						shanchu(list4.get(position).getId());
						System.out.println("------------222-----------------"
								+ list4.get(position).getId());
						finish();
						Intent intent = new Intent(
								UserInfoAddressActivity.this,
								UserInfoAddressActivity.class);
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
		// Returning false leaves the long press unconsumed by the list.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeats from holding the key fall through to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			Intent intent = new Intent(UserInfoAddressActivity.this,
					UserInfoActivity.class);
			startActivity(intent);
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 后台请求服务
	public void shanchu(String id) {
		// Kept in a field so run() in the anonymous ThreadHandler can read it.
		shanchuid = id;
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				Object object = null;
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", shanchuid));
				try {
					object = new HttpUtil().excute(params, "deleteCustomerAddress");

				} catch (Exception e) {
					// The exception is returned instead of thrown, so result() tells failures
					// apart with instanceof.
					object = e;
					e.printStackTrace();
				}
				return object;

			}

			@Override
			public void result(Object result) {
				if (result instanceof Exception) {
					Toast.makeText(UserInfoAddressActivity.this, "通信错误！请检查网络...",
							Toast.LENGTH_LONG).show();
				} else {
					if (!result.equals("")) {
						System.out.println("------------------------------>>>"
								+ result.toString());
					}
				}
			}
		});
	}

	// 后台请求服务
	public void xiugaidizhi() {
		SharedPreferences sp = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		// Null when no login has been stored; the value is sent as it is.
		cusrid = sp.getString("cusrId", null);
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				Object object = null;
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("customerId", cusrid));
				// Must have been set by a radio tap in the adapter before this is called.
				params.add(new BasicNameValuePair("address", xuanzhongdizhi));
				try {
					object = new HttpUtil().excute(params,
							"setUseallyCustomerAddress");

				} catch (Exception e) {
					object = e;
					e.printStackTrace();
				}
				return object;

			}

			@Override
			public void result(Object result) {
				if (result instanceof Exception) {
					Toast.makeText(UserInfoAddressActivity.this, "通信错误！请检查网络...",
							Toast.LENGTH_LONG).show();
				} else {
					if (!result.equals("")) {
						System.out.println("------------------------------>>>"
								+ result.toString());
					}
				}
			}
		});
	}

	/**
	 * Exchanges the element at location with the first one in place and returns the same list;
	 * e.g. [A, B, C] with location 2 becomes [C, B, A], and location 0 changes nothing. An index
	 * outside the list throws IndexOutOfBoundsException.
	 */
	public List<User> swap(List<User> list, int location) {
		User data = list.get(location);
		list.set(location, list.get(0));
		list.set(0, data);
		return list;
	}

	public void gerenxinxi() {
		// Indeterminate, cancelable by back but not by touching outside; the exception, parse,
		// empty-array and JSON-error branches below dismiss it.
		progressDialog = ProgressDialog.show(this, "请稍等...", "获取数据中...", true,
				true);
		progressDialog.setCanceledOnTouchOutside(false);
		SharedPreferences sp = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		cusrid = sp.getString("cusrId", null);
		// 定义异步操作的线程
		helper.dataHander(new ThreadHandler() {
			// 定义子线程需要执行的操作
			@Override
			public Object run() {
				Object object = null;
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("customerId", cusrid));
				try {
					object = new HttpUtil().excute(params, "getCustomerInfo");

				} catch (Exception e) {
					object = e;
					e.printStackTrace();
				}
				return object;

			}

			@SuppressWarnings("unchecked")
			@SuppressLint("ShowToast")
			@Override
			public void result(Object result) {
				// 解析json数据
				if (result instanceof Exception) {
					progressDialog.dismiss();
					Toast.makeText(UserInfoAddressActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG)
							.show();
				} else {
					if (!result.equals("")) {
						try {
							list1 = new ArrayList<User>();

							JSONObject jsonObjectxinxi = new JSONObject(
									result.toString());
							String code = jsonObjectxinxi.getString("code");
							// data holds a nested object read as a string, so it is parsed a
							// second time to reach customerAddress.
							String data = jsonObjectxinxi.getString("data");
							JSONObject jsonObject = new JSONObject(data);
							JSONArray jsonArray = jsonObject
									.getJSONArray("customerAddress");
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonobject = jsonArray
											.getJSONObject(i);
									int cyaddressint = jsonobject
											.optInt("useally", 0);
									if (cyaddressint == 1) {
										cyaddress = jsonobject.getString("address");
										String cyaddressid = jsonobject.getString("id");
										User user = new User(cyaddress, cyaddressid);
										list1.add(user);
									} else {
										String adddata = jsonobject
												.getString("address");
										String addid = jsonobject
												.getString("id");
										User user = new User(adddata, addid);
										list1.add(user);

									}
								}

								list2 = new ArrayList<User>();
								for (int j = 0; j < list1.size(); j++) {
									User user2 = list1.get(j);
									String adddata = user2.getAddress();
									String aid = user2.getId();
									// Matching is by text, so any entry with the default's text
									// moves adresid and the last match is kept; a null cyaddress
									// never matches because equals(null) is false.
									if (adddata.equals(cyaddress)) {
										adresid = j;
									}
									user1 = new User(adddata, aid);
									list2.add(user1);
								}
								if (adresid != -1) {
									// Move the default to index 0 so the adapter marks position 0
									// as selected; e.g. default at 2 in [A, B, C] gives [C, B, A].
									list3 = swap(list2, adresid);
									myAdapter = new AddressAdapter(
											UserInfoAddressActivity.this, list3);
									addressListView.setAdapter(myAdapter);

								} else if (adresid == -1) {
									myAdapter = new AddressAdapter(
											UserInfoAddressActivity.this, list2);
									addressListView.setAdapter(myAdapter);
								}
								progressDialog.dismiss();
							}else {
								progressDialog.dismiss();
								System.out.println("ppppp");
								Toast.makeText(UserInfoAddressActivity.this,
										"历史地址已经删完",
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							progressDialog.dismiss();
							e.printStackTrace();
						}

					}
				}

			}
		});

	}

	@SuppressLint("ViewHolder")
    public class AddressAdapter extends BaseAdapter {
		HashMap<String, Boolean> states = new HashMap<String, Boolean>();
		private List<User> list;
		private LayoutInflater mInflater;

		public AddressAdapter(Context context, List<User> list) {
			this.list = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Row views are reused; the text view is looked up once per inflated row and cached in
			// the ViewHolder tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.user_info_address_item, null);
				holder = new ViewHolder();
				holder.hyaddress = (TextView) convertView
						.findViewById(R.id.Hyaddress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Looked up again on each call; setFocusable(false) keeps the button from taking focus
			// so the row still receives the long press.
			holder.cb = (ImageButton) convertView.findViewById(R.id.danxuan);
			holder.cb.setFocusable(false);
			holder.hyaddress.setText(list.get(position).getAddress());
			// With a default present it sits at position 0 after the swap, so that row shows as on
			// and taps offer to change the default.
			if (adresid != -1) {
				if (position == 0) {
					holder.cb
							.setBackgroundResource(R.drawable.btn_radio_on_pressed);
				} else {
					holder.cb
							.setBackgroundResource(R.drawable.btn_radio_off_pressed);
				}

				holder.cb.setOnClickListener(new View.OnClickListener() {
					AlertDialog.Builder builder;

					@Override
					public void onClick(final View v) {
						// Mark the tapped row at once so the dialog shows the pending choice;
						// xuanzhongdizhi records it for xiugaidizhi.
						v.setBackgroundResource(R.drawable.btn_radio_on_pressed);
						builder = new AlertDialog.Builder(
								UserInfoAddressActivity.this);
						xuanzhongdizhi = list.get(position).getAddress();

						// getChildAt(0) is the first row view currently laid out, which shows
						// position 0 when the list is not scrolled; its radio is turned off while
						// the choice is pending.
						final ImageButton ib = (ImageButton) addressListView
								.getChildAt(0).findViewById(R.id.danxuan);
						if (position != 0) {
							ib.setBackgroundResource(R.drawable.btn_radio_off_pressed);
						}
						builder.setTitle("是否修改默认地址")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
												// The request is queued and the screen left without
												// waiting for its reply.
												xiugaidizhi();
												finish();
												Intent intent = new Intent(
														UserInfoAddressActivity.this,
														UserInfoActivity.class);
												startActivity(intent);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
												// Cancel reverts the state: the tapped row goes back
												// to off unless it is the top row, and the first
												// row's radio is turned on again.
												if (position != 0) {
													v.setBackgroundResource(R.drawable.btn_radio_off_pressed);
												}
												ib.setBackgroundResource(R.drawable.btn_radio_on_pressed);
												dialog.cancel();
											}
										});
						// Not cancelable, so a button must be pressed and the radio state is
						// either committed or reverted.
						builder.setCancelable(false).show();
					}
				});
			} else {
				// No default yet: every row starts off and a tap offers to set one.
				holder.cb
						.setBackgroundResource(R.drawable.btn_radio_off_pressed);
				holder.cb.setOnClickListener(new View.OnClickListener() {
					AlertDialog.Builder builder;
					@Override
					public void onClick(final View v) {
						v.setBackgroundResource(R.drawable.btn_radio_on_pressed);
						builder = new AlertDialog.Builder(
								UserInfoAddressActivity.this);
						xuanzhongdizhi = list.get(position).getAddress();
						builder.setTitle("是否设置默认地址")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
												xiugaidizhi();
												finish();
												Intent intent = new Intent(
														UserInfoAddressActivity.this,
														UserInfoActivity.class);
												startActivity(intent);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
												v.setBackgroundResource(R.drawable.btn_radio_off_pressed);
												dialog.cancel();
											}
										});
						builder.setCancelable(false).show();
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's views; stored as the tag of its convertView.
	 */
	public class ViewHolder {
		public TextView hyaddress = null;
        public ImageButton cb = null;
	}
}
