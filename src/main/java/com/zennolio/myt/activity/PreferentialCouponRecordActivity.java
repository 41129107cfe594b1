/*
 * Lists the customer's coupon records. init reads the stored customer id, requests
 * getPreferentialCouponRecord with status "0", and binds a PreferentialAdapter to the list view
 * when the parsed list is not empty. The adapter renders each record into a prefere_item row and
 * reuses rows through ViewHolder tags. Back finishes the screen.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.PreferentialCouponRecord;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 优惠码记录
 */
public class PreferentialCouponRecordActivity extends Activity {

	private Button ib_back;
	private String cusrid;
	private ListView list_view;
	private PreferentialAdapter preAdapter;
	private List<NameValuePair> params;
	/**
	 * Replaced by the parsed reply list; the adapter keeps its own reference to the list it was
	 * given.
	 */
	List<PreferentialCouponRecord> ats = new ArrayList<PreferentialCouponRecord>();
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prefere);
		init();
		initButtons();
	}

	/**
	 * Backed directly by the list passed in: the count is its size and each item id is its
	 * position.
	 */
	public class PreferentialAdapter extends BaseAdapter {

		private List<PreferentialCouponRecord> ats;
		private LayoutInflater layoutInflater;

		public PreferentialAdapter(Context context, List<PreferentialCouponRecord> ats) {
			layoutInflater = LayoutInflater.from(context);
			this.ats = ats;
		}

		@Override
		public int getCount() {
			return ats.size();
		}

		@Override
		public Object getItem(int position) {
			return ats.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			TextView beizhu; // 备注
			TextView couponName;// 优惠劵名
			TextView Monely; // 价格
			TextView yxDate; // 时间
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when convertView is null, and its four text views are
			// cached in a tag; recycled rows get the holder back and skip findViewById.
			ViewHolder holder = null;

			PreferentialCouponRecord mPreferential = ats.get(position);
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.prefere_item, null);
				holder = new ViewHolder();
				holder.couponName = (TextView) convertView.findViewById(R.id.tv_order_name);
				holder.Monely = (TextView) convertView.findViewById(R.id.tv_monney);
				holder.beizhu = (TextView) convertView.findViewById(R.id.tv_beizhu);
				holder.yxDate = (TextView) convertView.findViewById(R.id.yxDate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.couponName.setText(mPreferential.getCouponName());
			holder.beizhu.setText(mPreferential.getRemark().toString());// 备注
			holder.Monely.setText(mPreferential.getCouponMoney().toString());

			// Each date gets a day suffix and the two are joined by a separator, so begin X and
			// end Y give "X日   至  Y日".
			String yxq = mPreferential.getBeginDate() + "日   至  " + mPreferential.getEndDate() + "日";
			holder.yxDate.setText(yxq);

			return convertView;
		}

	}


	/**
	 * Runs after init has started the request; the request's reply uses list_view, which init has
	 * already looked up.
	 */
	private void initButtons() {
		ib_back = (Button) findViewById(R.id.jiege_ib_back);
		ib_back.setOnClickListener(onClickListener);

	}

	// 步骤：辅助队列创建，传值，input，遍历，绑定适配器，遍历赋值。

	public void init() {
		SharedPreferences sp = PreferentialCouponRecordActivity.this.getSharedPreferences("loginInfo", 
		MODE_PRIVATE);
		 // This is null when no "cusrId" is saved in the login preferences.
		 cusrid = sp.getString("cusrId", null);

		list_view = (ListView) findViewById(R.id.list_view);

		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {

				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("customerId", cusrid));
				// The status filter sent is always "0".
				params.add(new BasicNameValuePair("status", "0"));

				Object result = null;

				try {
					HttpUtil httpUtil = new HttpUtil();
					result = httpUtil.excute(params, "getPreferentialCouponRecord");
				} catch (Exception e1) {
					result = e1;
					e1.printStackTrace();
				}
				return result;
			}

			@Override
			public void result(Object msg) {
				if (msg instanceof Exception) {
					Toast.makeText(PreferentialCouponRecordActivity.this, "通信错误！请检查网络...", Toast.LENGTH_LONG).show();

				} else if (!msg.equals("")) {

					Gson gson = new Gson();
					ResultBody body = gson.fromJson(msg.toString(), new TypeToken<ResultBody>() {
					}.getType());
					if (body.getCode().equals(Code.CODEYES)) {
						ats = gson.fromJson(body.getData(), new TypeToken<List<PreferentialCouponRecord>>() {
						}.getType());

						// An empty list leaves the ListView with no adapter, so nothing is shown
						// and no message appears.
						if (ats.size() != 0) {
							preAdapter = new PreferentialAdapter(PreferentialCouponRecordActivity.this, ats);
							list_view.setAdapter(preAdapter);

						}

					}
				}
			}
		});

	}

	// 单击
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (v == ib_back) {
				finish();
			}
		}
	};

}
