/*
 * Lets the user pick an address by searching Baidu POIs in the city passed as the "city" extra.
 * The editor's action triggers search(), which sends a city-and-keyword query. onGetPoiResult
 * replaces the shared pois list, refreshes PoiAdapter and shows or hides the result panel. Tapping
 * a row returns the address text and coordinates as strings with result code 2 and finishes. The
 * PoiSearch instance is created in onCreate and destroyed in onDestroy.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址: 在"city"中搜索输入的地点, 点选后以结果码2返回 ad(地址)、alatitude、alongitude.
 */
public class SelAddressActivity extends Activity implements OnGetPoiSearchResultListener {
	private Button ib_back;
	private TextView tv_address;
	private EditText et_search_txt;
	private LinearLayout ll_Poi_address;
	private ListView PoiList;
	private PoiSearch poiSearch;
	private String city;
	/**
	 * The one backing list for both the adapter and the click handler, so list-view positions
	 * index directly into it.
	 */
	private List<PoiInfo> pois = new ArrayList<PoiInfo>();
	private PoiAdapter adapter = new PoiAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seladdress);
		city = getIntent().getStringExtra("city");
		ib_back = (Button) findViewById(R.id.ib_back);
		tv_address = (TextView) findViewById(R.id.tv_address);
		et_search_txt = (EditText) findViewById(R.id.et_search_txt);
		ll_Poi_address = (LinearLayout) findViewById(R.id.ll_Poi_address);
		PoiList = (ListView) findViewById(R.id.PoiList);
		tv_address.setText(city);
		// The result panel stays hidden until a search returns at least one POI.
		ll_Poi_address.setVisibility(View.GONE);
		PoiList.setAdapter(adapter);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 键盘上的搜索键(或回车)开始搜索
		et_search_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action, not only the search key, triggers search(); returning true
				// consumes the action.
				search();
				return true;
			}
		});
		PoiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoiInfo poi = pois.get(position);
				Intent data = new Intent();
				// Avoids repeating the name when the address already ends with it. For example,
				// address "Road 5" with name "Mall" gives "Road 5Mall", while name "5" leaves
				// "Road 5".
				data.putExtra("ad", poi.address.endsWith(poi.name) ? poi.address : poi.address + poi.name);
				// Coordinates are sent as strings through the alatitude and alongitude extras.
				data.putExtra("alatitude", String.valueOf(poi.location.latitude));
				data.putExtra("alongitude", String.valueOf(poi.location.longitude));
				// Uses the custom result code 2 rather than RESULT_OK.
				setResult(2, data);
				finish();
			}
		});
	}

	private void search() {
		String keyword = et_search_txt.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected before any query is sent.
		if (keyword.equals("")) {
			Toast.makeText(this, "请输入要搜索的地址", Toast.LENGTH_SHORT).show();
			return;
		}
		poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword));
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Cleared first, so a failed or empty search leaves no stale rows.
		pois.clear();
		// A null result or a null POI list counts as no matches.
		if (result != null && result.getAllPoi() != null) {
			pois.addAll(result.getAllPoi());
		}
		adapter.notifyDataSetChanged();
		ll_Poi_address.setVisibility(pois.isEmpty() ? View.GONE : View.VISIBLE);
		if (pois.isEmpty()) {
			Toast.makeText(this, "未找到相关地址", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the PoiSearch created in onCreate.
		poiSearch.destroy();
		super.onDestroy();
	}

	private class PoiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pois.size();
		}

		@Override
		public Object getItem(int position) {
			return pois.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows; a new address_list_item is inflated only when convertView is
			// null.
			View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.address_list_item, parent, false);
			((TextView) view.findViewById(R.id.tv_address)).setText(pois.get(position).name);
			((TextView) view.findViewById(R.id.tv_address_detail)).setText(pois.get(position).address);
			return view;
		}
	}
}
