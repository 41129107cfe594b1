/*
 * Lets a user place a laundry pickup order from a map screen. It loads the saved default address
 * and the service-area polygons from the server, draws them on a Baidu map, and collects the
 * pickup date, address and contact through child activities and input fields. The shared latitude
 * and longitude fields hold the chosen point: loadMap centers the map on it and redraws the areas,
 * and isInServiceArea tests it against polygonArray. Submitting runs isEmpty, then
 * isInServiceArea, then dispatchBill, which posts the order and, on success, writes the returned
 * customer into the loginInfo preferences.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGPushConfig;
import com.zennolio.myt.activity.R;
import com.zennolio.myt.commons.LoadingDialog;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.AreaPoint;
import com.zennolio.myt.entity.ClotheType;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.Customer;
import com.zennolio.myt.entity.CustomerAddress;
import com.zennolio.myt.entity.MapArea;
import com.zennolio.myt.entity.Order_form;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AKeyLaundryActivity extends Activity {
	MapView mapView = null;
	/**
	 * Areas decoded from the server's getAllMapAreaPoint reply; replaced on every drawArea result.
	 */
	private List<MapArea> mapArea;
	private ScrollView scrollView;
	private List<AreaPoint> areaPoint;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private LinearLayout ll_data;
	private LinearLayout ll_address;
	private TextView tv_data,tv_time;
	private String date = null, time = null;
	private TextView tv_address_area,tv_address_detials,ed_contact_phone;
	private EditText ed_contact_person;
	/**
	 * Request parameters; dispatchBill and drawArea both replace this shared list before each
	 * call.
	 */
	private List<NameValuePair> params;
	private ResultBody resultBody;
	private ImageButton ib_verify;
	BaiduMap mBaiduMap;
	private boolean isSelectCity = false;
	Order_form Order_form;// 分组后 小组内实体
	ClotheType ClotheType;// 接受json
	public MyLocationListenner myListener = new MyLocationListenner();// 注册定位
	List<LatLng> pts= new ArrayList<LatLng>();
	List<Order_form> types = new ArrayList<Order_form>();
	List<Order_form> types2 = new ArrayList<Order_form>();
	String Order_number,customerId;
	int Unpaid_number;
	SharedPreferences sp;
	Geocoder geocoder = null;
	private Button ib_back;
	/**
	 * Coordinates of the currently chosen address, set from the default address, the address
	 * picker or a fixed fallback; loadMap, isInServiceArea and dispatchBill all read them.
	 */
	private double longitude,latitude;
	private String city;
	private LocationClient mLocationClient;
	private BDLocationListener mBdLocationListener;
	CustomerAddress caddress;
	/**
	 * Every area polygon built by drawArea, each carrying an areaId/areaName bundle;
	 * isInServiceArea searches it in insertion order.
	 */
	List<PolygonOptions> polygonArray= new ArrayList<PolygonOptions>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Initialization must happen before setContentView, because the layout inflates a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.a_key_laundry);
		mapView = (MapView) findViewById(R.id.bmapView);// 在activity加载mapview
		mBaiduMap = mapView.getMap();
		ConfigManager.getInstance().loader(getAssets());
		mLocationClient = new LocationClient(getApplicationContext()); // 声明定位服务类
		mBdLocationListener = new MyLocationListenner(); // 注册监听器
		mLocationClient.registerLocationListener(mBdLocationListener);
		// The preferences must be loaded before init(), which fills the contact fields from them;
		// an empty customerId means no stored login.
		sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
		customerId = sp.getString("cusrId", "");
		init();
		// Both requests complete through helper callbacks, and those callbacks write into views,
		// so init() has to run first.
		getDefaultCustomerAddress();
		drawArea();
	}
	private void init() {
		ib_back = (Button) findViewById(R.id.xiadan_ib_back);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		ib_verify = (ImageButton) findViewById(R.id.ib_verify);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_address_area = (TextView)findViewById(R.id.tv_address_area);
		tv_address_detials = (TextView)findViewById(R.id.tv_address_detials);
		ed_contact_person = (EditText)findViewById(R.id.ed_contact_person);
		ed_contact_phone = (TextView)findViewById(R.id.ed_contact_phone);
		
		ib_verify.setOnClickListener(onClickListener);
		ib_back.setOnClickListener(onClickListener);
		ll_data.setOnClickListener(onClickListener);
		ll_address.setOnClickListener(onClickListener);
		tv_address_detials.setOnClickListener(onClickListener);
		ed_contact_person.setOnClickListener(onClickListener);
		ed_contact_phone.setOnClickListener(onClickListener);
		ed_contact_phone.setText(sp.getString("loginPhoneNum", ""));//联系人电话 默认登陆者
		ed_contact_person.setText(sp.getString("userName", ""));
		// While a finger is on the map, the enclosing ScrollView is told not to intercept, so
		// dragging pans the map instead of scrolling the page; ACTION_UP hands scrolling back.
		View v = mapView.getChildAt(0);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 通知父容器，本身的touch变化
					scrollView.requestDisallowInterceptTouchEvent(false);
				}else {
					// 通知父容器，本身的touch不变化
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				// Returning false leaves the event unconsumed, so the map still receives it.
				return false;
			}
		});
		tv_time.setText("请选择上门取衣时间");
		tv_time.setTextColor(Color.GRAY);
	}
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == ib_back) {
				finish();
			} else if (v == ib_verify) {
				// Focus is dropped from the name field before validation; tapping that field turns
				// focus back on and forces the keyboard open.
				ed_contact_person.setFocusable(false);
				ed_contact_person.setFocusableInTouchMode(false);
				// isEmpty returns true only when date, time, both address lines and contact name
				// are all filled in.
				if (isEmpty()) {
					Bundle bundle = isInServiceArea();
					// A null bundle means the point lies outside every loaded area; in that case
					// nothing is sent and no message appears.
					if(bundle!=null){
					dispatchBill(bundle.getString("areaId"),bundle.getString("areaName"));
					}
				}
			} else if (v == ll_data) {
				Intent intent = new Intent(AKeyLaundryActivity.this,DateAndTimeActivity.class);
				// Request code 2 pairs with result code 2 in onActivityResult, which carries the
				// "data" and "time" extras.
				startActivityForResult(intent, 2);
			} else if (v == ll_address||v == tv_address_detials) {
				Intent intent = new Intent(AKeyLaundryActivity.this,AddressActivity.class);
				intent.putExtra("city", city);
				startActivityForResult(intent, 3);
			} else if (v == ed_contact_person) {
				ed_contact_person.setFocusableInTouchMode(true);
				ed_contact_person.setFocusable(true);
				ed_contact_person.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(ed_contact_person, InputMethodManager.SHOW_FORCED);
			}
		}
	};

	/**
	 * Request 2 comes from the date/time picker and request 3 from the address picker. Only result
	 * code 4 from the address picker changes anything: it supplies the area text, the detail text
	 * and the coordinates as strings.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			if (resultCode == 2) {
				date = data.getStringExtra("data");
				time = data.getStringExtra("time");
				tv_data.setText(date);
				tv_time.setText(time);
				tv_time.setTextColor(Color.BLACK);
			}
		} else if (requestCode == 3) {
			if (resultCode == 3) {
			}else if (resultCode == 4) {
				String ad = data.getStringExtra("ad");
				String detailad = data.getStringExtra("detailad");
				String alatitude = data.getStringExtra("alatitude");
				String alongitude = data.getStringExtra("alongitude");
				tv_address_area.setText(ad);
				tv_address_detials.setText(detailad);
				// If either coordinate string fails to parse, the earlier coordinates stay in
				// place, and the map is still reloaded around them.
				try {
					latitude = Double.parseDouble(alatitude);
					longitude = Double.parseDouble(alongitude);
				} catch (Exception e) {
				}
				loadMap(ad);
			}
		}
	}

	private void loadMap(String address) {
		// Clearing removes every overlay, area polygons included, which is why drawArea runs again
		// at the end.
		mBaiduMap.clear();
		MyLocationData locData = new MyLocationData.Builder()
				.direction(100).latitude(latitude).longitude(longitude).build();
		mBaiduMap.setMyLocationData(locData);// 设置定位数据
		LatLng ll = new LatLng(latitude, longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		// An empty address only recenters the map; otherwise a marker is placed and a button
		// showing the address is opened as an info window at the same point.
		if(!address.equals("")){
			LatLng point = new LatLng(latitude,	longitude);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map);
			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
			mBaiduMap.addOverlay(option);
			Button button = new Button(getApplicationContext());
			button.setBackgroundResource(R.drawable.address9);
			button.setTextColor(getResources().getColor(R.color.popu_black));
			button.setText(address);
			LatLng pt = new LatLng(latitude, longitude);
			InfoWindow mInfoWindow = new InfoWindow(button,pt, -67);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
		drawArea();
	}
	
	/**
	 * areaId and areaName come from the bundle of the polygon that contains the chosen point.
	 * run() reads the form fields and posts them to "dispatchBill"; it returns either the response
	 * or the caught exception, and result() receives that value.
	 */
	protected void dispatchBill(final String areaId,final String areaName) {
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(AKeyLaundryActivity.this, dialog, "提交订单中...");
		helper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				Object o;
				try {
					// The pickup time is sent as the date text, a single space, then the time
					// text.
					String clothesDateStr = tv_data.getText().toString()+" "+tv_time.getText().toString();
					String clothesAddr = tv_address_area.getText().toString();
					String clothesAddDetail = tv_address_detials.getText().toString();
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("clothesDateStr",clothesDateStr));//取件时间
					params.add(new BasicNameValuePair("addrDetailed",clothesAddDetail));//详细地址
					params.add(new BasicNameValuePair("clothesAddr",clothesAddr));//小区地址
					params.add(new BasicNameValuePair("customerName", ed_contact_person.getText().toString()));//姓名
					params.add(new BasicNameValuePair("phone", ed_contact_phone.getText().toString()));	
					params.add(new BasicNameValuePair("latitude", longitude+""));//经度
					params.add(new BasicNameValuePair("altitude", latitude+""));//纬度
					params.add(new BasicNameValuePair("tokenId", XGPushConfig.getToken(AKeyLaundryActivity.this)));
					params.add(new BasicNameValuePair("mobileSystem", "android"));
					params.add(new BasicNameValuePair("areaId", areaId));//区域ID
					params.add(new BasicNameValuePair("areaName", areaName));//区域
					o = new HttpUtil().excute(params, "dispatchBill");
				} catch (Exception e) {
					o = e;
					e.printStackTrace();
				}
				return o;
			}

			@Override
			public void result(Object object) {
				Gson gson = new Gson();
				dialog.dismiss();
				if (object instanceof Exception) {
					Toast.makeText(AKeyLaundryActivity.this, "网络连接失败，请检查网络...", Toast.LENGTH_LONG).show();
				} else {
					resultBody = gson.fromJson(object.toString(),new TypeToken<ResultBody>() {}.getType());
					// Only CODEERROR and CODEYES get a response; any other code closes the loading
					// dialog without a message.
					if (resultBody.getCode().equals(Code.CODEERROR)) {
						Toast.makeText(AKeyLaundryActivity.this,"订单提交失败"+resultBody.getMsg(),Toast.LENGTH_LONG).show();
					} else if (resultBody.getCode().equals(Code.CODEYES)) {
						//订单提交成功
						dialog();
						// The response data holds the customer record. Its phone number and id,
						// together with the entered name, are written to loginInfo so that
						// onCreate picks this customer up on the next launch.
						Customer cuser = gson.fromJson(resultBody.getData(), new TypeToken<Customer>() {}.getType());
						//保存用户登陆信息（默认）以便提供服务
						SharedPreferences sp = getSharedPreferences("loginInfo",MODE_PRIVATE);
						sp.edit().putString("loginPhoneNum", cuser.getMobilePhone())
						.putBoolean("isLogin", true)//登陆标识
						.putString("cusrId", cuser.getId().toString())//用户id
						.putString("userName", ed_contact_person.getText().toString())//用户名
						.commit();
					} 
				}
			};
		});
	}
	/**
	 * The only button sets result 1 and finishes back to the caller. Making the dialog
	 * non-cancelable means the back key cannot close it without that result being set.
	 */
	private void dialog() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("系统提示:")
				.setMessage("订单提交成功！收件员将在预定取件时间前1~2小时与您联系!")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								Intent intent = new Intent(AKeyLaundryActivity.this,NewMainActivity.class);
								setResult(1, intent);
								finish();
							}
						}).show().setCancelable(false);
	}
	// 方法说明:分割字符串
	public static String spliteString(String srcStr, String pattern, String indexOrLast, String frontOrBack) {
		String result = "";
		int loc = -1;
		if (indexOrLast.equalsIgnoreCase("index")) {
			loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
		} else {
			loc = srcStr.lastIndexOf(pattern); // 最后一个匹配项
		}
		if (frontOrBack.equalsIgnoreCase("front")) {
			if (loc != -1)
				result = srcStr.substring(0, loc); // 截取子串
		} else {
			if (loc != -1)
				result = srcStr.substring(loc + 1, srcStr.length()); // 截取子串
		}
		return result;
	}
	private boolean isEmpty(){
		// Checks run in order (date/time, then address, then contact name), and only the first
		// failure shows a toast. The phone field is not checked.
		boolean isEmpty = true;
		if (date == null || "".equals(date) || time == null || "".equals(time)) {
			isEmpty = false;
			Toast.makeText(AKeyLaundryActivity.this, "取件日期不能为空!", Toast.LENGTH_LONG).show();
		}else if ("".equals(tv_address_detials.getText().toString())	|| tv_address_detials.getText().toString() == null|| "".equals(tv_address_area.getText().toString())|| tv_address_area.getText().toString() == null) {
			isEmpty = false;
			Toast.makeText(AKeyLaundryActivity.this, "取件地址不能为空!", Toast.LENGTH_LONG).show();
		} else if ("".equals(ed_contact_person.getText().toString())
				|| ed_contact_person.getText().toString() == null) {
			isEmpty = false;
			Toast.makeText(AKeyLaundryActivity.this, "联系人不能为空!", Toast.LENGTH_LONG).show();
		}
		return isEmpty;
	}
	@Override
	protected void onDestroy() {
		// mapView has to receive onDestroy, onResume and onPause from this activity's matching
		// callbacks.
		mLocationClient.stop();
		mapView.onDestroy();
		super.onDestroy();
	}	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	/**
	 * Builds a new client that replaces mLocationClient. It requests bd09ll coordinates with
	 * address and device direction every 1000 ms and sends each fix to myListener.
	 */
	private void location() {
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);// 开启定位图层
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	/**
	 * Each fix received only pans the map to that position. Neither the stored coordinates nor the
	 * form are changed.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {// 处理地图显示
			if (location == null || mapView == null) {//如果位置为空,或地图为空,则返回
				return;
			}
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u); // 移动到指定的位置
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}	
	/**
	 * Fetches every service area, turns each area's point list into a polygon, keeps it in
	 * polygonArray for the containment test, and draws it on the map.
	 */
	private void drawArea(){
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				params = new ArrayList<NameValuePair>();
				Object o;
				try {
					o = new HttpUtil().excute(params, "getAllMapAreaPoint");
				} catch (Exception e) {
					o = e;
					e.printStackTrace();
				}
				return o;
			}
			@Override
			public void result(Object object) {
				if (object instanceof Exception) {
					Toast.makeText(AKeyLaundryActivity.this, "网络连接错误!",Toast.LENGTH_LONG).show();
				} else {
					Gson gson = new Gson();
					resultBody = gson.fromJson(object.toString(),new TypeToken<ResultBody>() {}.getType());
					mapArea = gson.fromJson(resultBody.getData(),new TypeToken<List<MapArea>>() {}.getType());
					// pts collects the points of every area into one list, while newPts holds only
					// the current area's outline.
					pts= new ArrayList<LatLng>();
					//循环
					for(int i=0;i<mapArea.size();i++){
						// The points value is turned back into text and parsed a second time as a
						// list of AreaPoint.
						areaPoint = gson.fromJson(mapArea.get(i).getPoints().toString(),new TypeToken<List<AreaPoint>>() {}.getType());
						 List<LatLng> newPts = new ArrayList<LatLng>();
						 for (AreaPoint ap : areaPoint) {
							LatLng pt = new LatLng(ap.getLat(), ap.getLng());
							pts.add(pt);
							newPts.add(pt);
						}
						 // The area's id and name ride along on the polygon as extra info, so
						 // isInServiceArea can return them without another request.
						 Bundle bundle = new Bundle();
						 bundle.putString("areaId", mapArea.get(i).getId()+"");
						 bundle.putString("areaName",mapArea.get(i).getAreaName());
						 PolygonOptions polygonOption = new PolygonOptions().points(newPts).stroke(new Stroke(3, 370233477)).fillColor(369119365).extraInfo(bundle);
						 polygonArray.add(polygonOption);
						//在地图上标出
						mBaiduMap.addOverlay(polygonOption);
					}
				}
			}
		});
	}
	//登陆后获取默认地址
	private void getDefaultCustomerAddress(){
		// Uses the stored customerId, which is "" when no login is saved.
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				Object o;
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("customerId", customerId));//客户id
					o = new HttpUtil().excute(params, "getDefaultCustomerAddress");
				} catch (Exception e) {
					o = e;
					e.printStackTrace();
				}
				return o;
			}

			@Override
			public void result(Object object) {
				if (object instanceof Exception) {
					Toast.makeText(AKeyLaundryActivity.this, "网络连接错误!",Toast.LENGTH_LONG).show();
				} else {
					Gson gson = new Gson();
					resultBody = gson.fromJson(object.toString(),new TypeToken<ResultBody>() {}.getType());
					// A non-empty data string is parsed as a CustomerAddress, filling both address
					// lines and the coordinates. When data is missing or empty, fixed coordinates
					// are used instead and the map is centered there without a marker.
					if(resultBody.getData()!=null&&!resultBody.getData().equals("")){
						caddress = gson.fromJson(resultBody.getData(),new TypeToken<CustomerAddress>() {}.getType());
						tv_address_area.setText(caddress.getAddress());
						tv_address_detials.setText(caddress.getAddrDetailed());
						// The address stores its coordinates as strings; they are parsed here with
						// no fallback.
						longitude = Double.parseDouble(caddress.getLongitude());
						latitude = Double.parseDouble(caddress.getLatitude());
						loadMap(caddress.getAddress());
					}else{
						longitude = 104.068629;
						latitude = 30.672244;
						loadMap("");
					}
				}
			}
		});
	}
	/**
	 * 是否在可服务区
	 */
	public Bundle isInServiceArea(){
		boolean is = false;
		Bundle extraInfo = null;
		for (PolygonOptions po:polygonArray) {
			 is = SpatialRelationUtil.isPolygonContainsPoint(po.getPoints(), new LatLng(latitude, longitude));
			 if(is){
				 extraInfo = po.getExtraInfo();
				 break;
			 }
		}
		return extraInfo;
	}
}
