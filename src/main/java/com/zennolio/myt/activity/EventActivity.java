/*
 * Lists events handed over in the "ats" extra and opens a detail screen for the tapped one.
 * onCreate loads the config to get the web host, which prefixes each event's image path. Each row
 * shows the event image, loaded asynchronously with file caching, together with its start and end
 * times. getView also records each row's content text in a position-keyed map, which the click
 * handler reads and passes along with the image path.
 */
package com.zennolio.myt.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.Hactivity;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.AsyncImageLoader;
import com.zennolio.myt.util.AsyncImageLoader.ImageCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class EventActivity extends Activity {
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private ListView myListView;
	private EventAdapter myAdapter;
	private ProgressDialog dialog;
	private List<NameValuePair> params;
	ResultBody ResultBody;
	List<Hactivity> ats = new ArrayList<Hactivity>();
	AsyncImageLoader loader;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ConfigManager.getInstance().loader(this.getAssets());
		url = ConfigManager.getInstance().getConfig().getWebHost();
		setContentView(R.layout.event);
		Intent intent = getIntent();
		// The extras must carry the event list under "ats", and init reads its size, so the list
		// must not be null.
		ats = (List<Hactivity>) intent.getExtras().getSerializable("ats");
		
		init();
	}


	
	private Button ib_back;
	Map<Integer, String> map;
	private String MyContext;
	private void init() {
		myListView = (ListView) findViewById(R.id.myListView);

		map = new HashMap<Integer, String>();
		ib_back = (Button) findViewById(R.id.huodong_ib_back);
		ib_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// With no events, neither an adapter nor a click listener is set, so the list stays empty.
		if (ats.size() > 0) {
		     myAdapter = new EventAdapter(this, ats);
			myListView.setAdapter(myAdapter);
			myListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The content comes from the map filled in getView, and a row is drawn before
					// it can be tapped, so its position already has an entry.
					MyContext = map.get(position);
					Intent intent = new Intent(EventActivity.this,EventDetilActivity.class);
					intent.putExtra("Mycontxt", MyContext);
					// The image path is passed without the web host prefix that the row uses.
					intent.putExtra("Mycontxt2", ats.get(position).getImage());
					startActivity(intent);
				}
			});
		}
		
	}
	

	public class EventAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<Hactivity> eventMsg;

		public EventAdapter(Context context, List<Hactivity> list) {
			this.eventMsg = list;
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return eventMsg.size();
		}

		@Override
		public Object getItem(int position) {
			return eventMsg.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = null;
			if (layoutInflater != null) {
				v = layoutInflater.inflate(R.layout.event_item, null);
				
				ImageView eventImg = (ImageView) v.findViewById(R.id.eventImg);
				TextView eventStartTime = (TextView) v.findViewById(R.id.eventStartTime);
				TextView eventEndTime = (TextView) v.findViewById(R.id.eventEndTime);
				Hactivity pd = eventMsg.get(position);
				
				// A new loader replaces the field for every row, and loadImg reads that field, so
				// it must be assigned before the call.
				loader = new AsyncImageLoader(v.getContext());
				loadImg(url + pd.getImage(), eventImg);
				eventStartTime.setText(pd.getStartTime()+"~");
				eventEndTime.setText(pd.getEndTime());
				// Redrawing a position overwrites the same key with that event's content.
				map.put(position, pd.getContent());
			}
			return v;
		}
	}
	public void loadImg(String the_path, final ImageView image) {
		// Downloaded images are also written as files under the app's cache directory.
		loader.setCache2File(true);
		loader.setCachedDir(this.getCacheDir().getAbsolutePath());

		loader.downloadImage(the_path, true, new ImageCallback() {
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {

				// A null bitmap leaves the row's image view unchanged.
				if (bitmap != null) {

					image.setImageBitmap(bitmap);
				}
			}
		});
	}
}
