/*
 * Shows a city list from a bundled XML asset in a small top-anchored window and returns the tapped
 * city. onCreate loads the app config and sizes the window. It then runs initData before initView,
 * so the adapter receives the filled list. Tapping a name sets result code 5 with the city name,
 * stores the city code in App.CityCode and closes the activity.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.CityConfig;
import com.zennolio.myt.config.CityConfigHandler;
import com.zennolio.myt.config.ConfigManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class DateSelectionActivity extends Activity {
	private ListView myListView;
	private CityAdapter adapter;
	private HashMap<String, CityConfig> CityMap;
	private List<CityConfig> list;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ConfigManager.getInstance().loader(this.getAssets());
		setContentView(R.layout.date_selection);
		
		WindowManager m = getWindowManager(); 
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window takes half the display height and 60% of its width. On a 1080x1920 display
		// that is 648 wide and 960 high, placed 120 pixels below the top with no dimming behind
		// it.
		p.height = (int) (d.getHeight() * 0.5);
		p.width = (int) (d.getWidth() * 0.6);
		p.alpha = 1.0f;
		p.dimAmount = 0.0f;
		p.y = 120;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.TOP);
		initData();
		initView();

	}

	private void initData() {
		try {
			// The list is created before parsing, so it is empty rather than null if parsing
			// fails, and the adapter still works.
			list = new ArrayList<CityConfig>();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			InputStream stream = getResources().getAssets().open("CityList.xml");
			CityConfigHandler mCityConfigHandler = new CityConfigHandler();
			parser.parse(stream, mCityConfigHandler);
			stream.close();
			CityMap = mCityConfigHandler.getCityCofigMap();
			// The handler's map is keyed by code, and HashMap iteration order is unspecified, so
			// rows follow neither file nor alphabetical order. Null values are skipped.
			for (String keyCode : CityMap.keySet()) {
				if (CityMap.get(keyCode) != null) {
					list.add(CityMap.get(keyCode));
				}
			}
		} catch (Exception e) {
			// A parse failure is only logged, and the window then shows an empty list.
			Log.d("DateSelectionActivity----->", "Xml解析错误");
		}
	}

	private void initView() {
		myListView = (ListView) findViewById(R.id.myListView);
		adapter = new CityAdapter(this, list);
		myListView.setAdapter(adapter);
	}

	public class CityAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<CityConfig> cityMsg;

		public CityAdapter(Context context, List<CityConfig> list) {
			this.cityMsg = list;
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return cityMsg.size();
		}

		@Override
		public Object getItem(int position) {
			return cityMsg.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = null;
			if (layoutInflater != null) {
				v = layoutInflater.inflate(R.layout.date_selection_item, null);
				TextView tv = (TextView) v.findViewById(R.id.tvName);
				tv.setText(cityMsg.get(position).getCityName());
				// The listener sits on the TextView, so only a tap on the name text returns a
				// city, and the final position is captured for the click.
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent();
						mIntent.putExtra("CityName", cityMsg.get(position).getCityName());
                        setResult(5, mIntent);
						// App.CityCode is accessed through the class, so the code is kept in a
						// static field rather than in the result intent.
						App.CityCode = cityMsg.get(position).getCityCode(); 
						finish();
					}
				});

			}
			return v;
		}
	}

}
