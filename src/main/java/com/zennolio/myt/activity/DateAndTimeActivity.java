/*
 * Lets the user pick a pickup date and a two-hour slot between 09:00 and 21:00, then returns both
 * to the caller. initDate fills the date list in onCreate before init binds it, so the first draw
 * already has ten entries. Tapping a date marks it selected, clears any chosen slot and rebuilds
 * the slot list for that day, and tapping a slot marks it. Both adapters read the shared dates and
 * times lists and highlight the entry whose selected flag is set, and confirm succeeds only once
 * both strings are set.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.myt.entity.ChanceDateEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateAndTimeActivity extends Activity {
	private ListView lv_date;
	private ListView lv_time;
	private Button btn_cancel;
	private Button btn_confirm;
	/**
	 * Both adapters are inner classes reading the activity's lists, so each change to a list is
	 * followed by notifyDataSetChanged on the matching adapter.
	 */
	private TimesAdapter timesAdaper = new TimesAdapter();
	private DatesAdapter datesAdapter = new DatesAdapter();
	private List<ChanceDateEntity> dates = new ArrayList<>();
	private List<ChanceDateEntity> times = new ArrayList<>();
	/**
	 * Null until a date is tapped; timeStr is null until a slot is tapped and is reset whenever
	 * the date changes, and confirm checks both.
	 */
	private String dateStr;
	private String timeStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chance_time);
		initDate();
		init();
	}

	/**
	 * Builds exactly ten dates as yyyy-MM-dd strings. Today is added only before 21:00; otherwise
	 * index stays 0 and the loop adds ten following days. At 20:59 the list is today plus nine
	 * days, and at 21:00 it is the next ten days. Calendar.add rolls over month and year ends.
	 */
	private void initDate() {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		int index = 0;
		if (now.get(Calendar.HOUR_OF_DAY) < 21) {
			ChanceDateEntity entity = new ChanceDateEntity(sdf.format(now.getTime()));
			dates.add(entity);
			index++;
		}
		for (; index < 10; index++) {
			now.add(Calendar.DAY_OF_MONTH, 1);
			ChanceDateEntity entity = new ChanceDateEntity(sdf.format(now.getTime()));
			dates.add(entity);
		}
	}

	private void init() {
		lv_date = (ListView) findViewById(R.id.lv_date);
		lv_time = (ListView) findViewById(R.id.lv_time);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_cancel.setOnClickListener(onClickListener);
		btn_confirm.setOnClickListener(onClickListener);
		lv_date.setAdapter(datesAdapter);
		lv_time.setAdapter(timesAdaper);
		lv_date.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {

					// Position indexes dates directly because DatesAdapter shows the list in order
					// without filtering.
					ChanceDateEntity entity = dates.get(position);
					dateStr = entity.getValue();
					// The slots are rebuilt unselected, so the slot picked for another date is dropped.
					timeStr = null;
					// Only one date is selected at a time: the tapped entry is set and every other
					// entry is cleared before the redraw.
					entity.setSelected(true);
					for (int i = 0; i < dates.size(); i++) {
						if (i != position) {
							dates.get(i).setSelected(false);
						}
					}
					datesAdapter.notifyDataSetChanged();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// The parsed date is midnight at the start of that day, so any later day
					// compares greater than now, while today's midnight never does and today goes
					// to the else branch.
					Date date = sdf.parse(entity.getValue());
					if (date.getTime() > new Date().getTime()) {
						times.clear();
						times.add(new ChanceDateEntity("09:00-11:00"));
						times.add(new ChanceDateEntity("11:00-13:00"));
						times.add(new ChanceDateEntity("13:00-15:00"));
						times.add(new ChanceDateEntity("15:00-17:00"));
						times.add(new ChanceDateEntity("17:00-19:00"));
						times.add(new ChanceDateEntity("19:00-21:00"));
					} else {
						// Today: a slot stays available until half an hour after it starts
						Date d = new Date();
						// Each branch drops the slots that started more than half an hour ago: at
						// 10:45 the list starts at 11:00-13:00, at 11:20 the test hour - 11 == 0
						// with minutes below 30 still keeps 11:00-13:00, and at 11:40 it starts at
						// 13:00-15:00.
						int hour = d.getHours();
						int fenzhong = d.getMinutes();

						if ((hour < 9) || ((hour - 9) == 0 && fenzhong < 30)) {
							times.clear();
							times.add(new ChanceDateEntity("09:00-11:00"));
							times.add(new ChanceDateEntity("11:00-13:00"));
							times.add(new ChanceDateEntity("13:00-15:00"));
							times.add(new ChanceDateEntity("15:00-17:00"));
							times.add(new ChanceDateEntity("17:00-19:00"));
							times.add(new ChanceDateEntity("19:00-21:00"));
						} else if ((hour >= 9 && hour < 11) || (hour - 11) == 0 && fenzhong < 30) {
							times.clear();
							times.add(new ChanceDateEntity("11:00-13:00"));
							times.add(new ChanceDateEntity("13:00-15:00"));
							times.add(new ChanceDateEntity("15:00-17:00"));
							times.add(new ChanceDateEntity("17:00-19:00"));
							times.add(new ChanceDateEntity("19:00-21:00"));
						} else if ((hour >= 11 && hour < 13) || (hour - 13) == 0 && fenzhong < 30) {
							times.clear();
							times.add(new ChanceDateEntity("13:00-15:00"));
							times.add(new ChanceDateEntity("15:00-17:00"));
							times.add(new ChanceDateEntity("17:00-19:00"));
							times.add(new ChanceDateEntity("19:00-21:00"));
						} else if ((hour >= 13 && hour < 15) || (hour - 15) == 0 && fenzhong < 30) {
							times.clear();
							times.add(new ChanceDateEntity("15:00-17:00"));
							times.add(new ChanceDateEntity("17:00-19:00"));
							times.add(new ChanceDateEntity("19:00-21:00"));
						} else if ((hour >= 15 && hour < 17) || (hour - 17) == 0 && fenzhong < 30) {
							times.clear();
							times.add(new ChanceDateEntity("17:00-19:00"));
							times.add(new ChanceDateEntity("19:00-21:00"));
						} else if ((hour >= 17 && hour < 19) || (hour - 19) == 0 && fenzhong < 30) {
							times.clear();
							times.add(new ChanceDateEntity("19:00-21:00"));
						} else {
							// From 19:30 until 21:00 today is still listed but has no slot left.
							times.clear();
						}
					}
					// The new slot entities start unselected, so no slot is highlighted, which
					// matches timeStr being cleared.
					timesAdaper.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		lv_time.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChanceDateEntity entity = times.get(position);
				timeStr = entity.getValue();
				entity.setSelected(true);
				// Slot selection is exclusive in the same way as date selection.
				for (int i = 0; i < times.size(); i++) {
					if (i != position) {
						times.get(i).setSelected(false);
					}
				}
				timesAdaper.notifyDataSetChanged();
			}
		});
	}

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btn_cancel) {
				finish();
			} else if (v == btn_confirm) {
				// Both operands are evaluated, and the result is true only when a date and a slot
				// have been chosen.
				boolean ischeked = (dateStr != null) & (timeStr != null);
				if (ischeked) {
					Intent intent = new Intent();
					intent.putExtra("data", dateStr);
					intent.putExtra("time", timeStr);
					intent.setClass(DateAndTimeActivity.this, AKeyLaundryActivity.class);
					// Result code 2 carries the date under the key "data" and the slot under
					// "time".
					setResult(2, intent);
					finish();
					return;
				} else {
					// Without both values the activity stays open and shows a long toast.
					Toast.makeText(getApplicationContext(), "请选择完整的取件时间!", Toast.LENGTH_LONG).show();
				}

			}
		}
	};


	class DatesAdapter extends BaseAdapter {
		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount() {
			return dates.size();
		}

		@Override
		public Object getItem(int position) {

			return dates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row, so a row never keeps another position's blue
			// background, and unselected rows keep the layout's default.
			View view = LayoutInflater.from(DateAndTimeActivity.this).inflate(R.layout.chance_time_item, null);
			TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
			tv_value.setText(dates.get(position).getValue());
			if (dates.get(position).isSelected()) {
				tv_value.setBackgroundColor(Color.BLUE);
			}
			return view;
		}

	}

	class TimesAdapter extends BaseAdapter {

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount() {
			return times.size();
		}

		@Override
		public Object getItem(int position) {
			return times.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(DateAndTimeActivity.this).inflate(R.layout.chance_time_item, null);
			TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
			tv_value.setText(times.get(position).getValue());
			if (times.get(position).isSelected()) {
				tv_value.setBackgroundColor(Color.BLUE);
			}
			return view;
		}

	}

}
