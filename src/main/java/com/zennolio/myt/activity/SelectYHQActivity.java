/*
 * Lets the user pick one coupon from a list handed over by the starting screen, and hands the
 * chosen record back as the result. init reads the records from the intent, sets every check flag
 * to "false", and binds them to PreferentialAdapter. A row tap recovers its record from the name
 * view's tag, flags only that record, and sets check to "true". The OK button returns the last
 * tapped record under "pfs" with result code 2, or shows a toast if nothing was chosen. The
 * adapter draws each radio icon from the record's check flag.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.myt.activity.R;
import com.zennolio.myt.entity.PreferentialCouponRecord;

import java.util.ArrayList;
import java.util.List;

public class SelectYHQActivity extends Activity {

	private Button ib_back;
	private Button jiege_ib_ok;

	private ListView list_view;

	/**
	 * Replaced in init by the list from the intent; the adapter holds this same list, so flags
	 * changed by the click handler show after notifyDataSetChanged.
	 */
	List<PreferentialCouponRecord> ats = new ArrayList<PreferentialCouponRecord>();

	private PreferentialAdapter preAdapter;

	/**
	 * Stays "false" until a row whose record has a non-null id is tapped, and is never set back,
	 * so OK uses it to tell whether anything was chosen.
	 */
	private String check = "false";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectprefere);
		init();
		initButtons();
	}

	private void initButtons() {

		ib_back = (Button) findViewById(R.id.jiege_ib_back);
		ib_back.setOnClickListener(onClickListener);

		jiege_ib_ok = (Button) findViewById(R.id.jiege_ib_ok);
		jiege_ib_ok.setOnClickListener(onClickListener);

	}

	public void init() {
		list_view = (ListView) findViewById(R.id.list_view);
		Intent intent = getIntent();
		// Expects the intent extras to hold a serializable list under "ats"; if that list is
		// empty, no adapter or item listener is set, and OK can only show the toast.
		ats = (List<PreferentialCouponRecord>) intent.getExtras()
				.getSerializable("ats");
		if (ats.size() != 0) {
			// Clears incoming flags so no row starts out selected.
			for (PreferentialCouponRecord at : ats) {
				at.setIsCheck("false");
			}
			preAdapter = new PreferentialAdapter(SelectYHQActivity.this, ats);
			list_view.setAdapter(preAdapter);
			list_view
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int potion, long id) {
							TextView tv = (TextView) view
									.findViewById(R.id.tv_order_name);
							// The record comes from the tag set in getView on the name view, not
							// from the position argument.
							pfs = (PreferentialCouponRecord) tv.getTag();

							if (pfs.getId() != null) {

								// Single selection by id, e.g. ids A, B, C and B tapped gives
								// flags "false", "ture", "false"; getView shows the on icon for
								// any value other than "false", so B reads as selected.
								for (PreferentialCouponRecord pr : ats) {
									if (pfs.getId().equals(pr.getId())) {
										pr.setIsCheck("ture");
									} else {
										pr.setIsCheck("false");
									}
								}
								check = "true";
								// Redraws the visible rows so their icons match the new flags.
								preAdapter.notifyDataSetChanged();

							}
						}

					});
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == ib_back) {
				SelectYHQActivity.this.finish();
			} else if (v == jiege_ib_ok) {
				if (check.equals("false")) {
					Toast.makeText(SelectYHQActivity.this.getApplicationContext(),"请选择优惠劵",2000).show();					
				} else {
					Bundle bundle = new Bundle();
					// Only reached once check is "true", which is set right after pfs takes the
					// tapped record, so the empty initial record is not sent from here.
					bundle.putSerializable("pfs", pfs);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(2, intent);
					SelectYHQActivity.this.finish();
				}
			}
		}
	};

	PreferentialCouponRecord pfs = new PreferentialCouponRecord();// 优惠劵传值

	public class PreferentialAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private List<PreferentialCouponRecord> ats;

		public PreferentialAdapter(Context context,
				List<PreferentialCouponRecord> ats) {
			this.layoutInflater = LayoutInflater.from(context);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			PreferentialCouponRecord mPreferential = ats.get(position);
			// Inflates only when no recycled row is given, and caches the child views in a
			// ViewHolder on the row's tag; recycled rows reuse that holder.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.select_prefere_item, null);
				holder = new ViewHolder();
				holder.couponName = (TextView) convertView
						.findViewById(R.id.tv_order_name);
				holder.Monely = (TextView) convertView
						.findViewById(R.id.tv_monney);
				holder.beizhu = (TextView) convertView
						.findViewById(R.id.tv_beizhu);
				holder.checkicon = (ImageView) convertView
						.findViewById(R.id.checkicon);
				holder.yxDate = (TextView) convertView.findViewById(R.id.yxDate);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.couponName.setText(mPreferential.getCouponName());
			// Read back by the item click handler to learn which record was tapped.
			holder.couponName.setTag(mPreferential);

			// A null remark is set to empty text so that a recycled row does not keep the previous
			// row's remark.
			if (mPreferential.getRemark() != null) {
				holder.beizhu.setText(mPreferential.getRemark().toString());
			} else {
				holder.beizhu.setText("");
			}

			holder.Monely.setText(mPreferential.getCouponMoney().toString());
			if (mPreferential.getIsCheck().equals("false")) {
				holder.checkicon
						.setImageResource(R.drawable.btn_radio_off_pressed);
			} else {
				holder.checkicon
						.setImageResource(R.drawable.btn_radio_on_pressed);
			}
			// Validity period text, built from the begin and end dates with 日 after each.
			String yxq=mPreferential.getBeginDate()+"日"+"   至  "+mPreferential.getEndDate()+"日";
			holder.yxDate.setText(yxq);

			return convertView;
		}

		public class ViewHolder {
			TextView couponName;
			TextView Monely;
			TextView beizhu;
			ImageView checkicon;
			TextView yxDate;

		}

	}
}
