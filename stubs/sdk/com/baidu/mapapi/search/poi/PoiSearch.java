// Stand-in for the Baidu place search: matches the keyword against the names and addresses of a
// small place list of 成都市 and answers on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final String CITY = "成都市";
	private static final Object[][] PLACES = {
			{ "天府广场", "成都市青羊区人民南路一段86号", 30.663496, 104.072265 },
			{ "春熙路", "成都市锦江区春熙路", 30.657945, 104.081016 },
			{ "宽窄巷子", "成都市青羊区长顺上街127号", 30.669625, 104.062191 },
			{ "人民公园", "成都市青羊区少城路12号", 30.662826, 104.062738 },
			{ "文殊院", "成都市青羊区文殊院街66号", 30.681307, 104.073346 },
			{ "武侯祠", "成都市武侯区武侯祠大街231号", 30.646233, 104.048919 },
			{ "锦里古街", "成都市武侯区武侯祠大街231号附1号", 30.645030, 104.050505 },
			{ "太古里", "成都市锦江区中纱帽街8号", 30.654041, 104.088011 },
			{ "四川大学望江校区", "成都市武侯区一环路南一段24号", 30.636014, 104.084202 },
			{ "杜甫草堂", "成都市青羊区青华路37号", 30.665521, 104.034519 },
			{ "成都站", "成都市金牛区二环路北二段", 30.696726, 104.073409 },
			{ "成都东站", "成都市成华区邛崃山路333号", 30.629546, 104.141248 },
			{ "环球中心", "成都市武侯区天府大道北段1700号", 30.573546, 104.064753 },
			{ "双流国际机场", "成都市双流区机场路", 30.578508, 103.955625 } };

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * This stub does no network search and only finds places in its own list, so any other city
	 * finds nothing; a null city or keyword is accepted here, where Baidu's SDK throws.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		String kw = option.keyword == null ? "" : option.keyword.trim();
		boolean inCity = option.city == null || CITY.startsWith(option.city) || option.city.startsWith(CITY);
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (Object[] p : PLACES) {
			if (inCity && kw.length() > 0 && (((String) p[0]).contains(kw) || ((String) p[1]).contains(kw))) {
				PoiInfo info = new PoiInfo();
				info.name = (String) p[0];
				info.address = (String) p[1];
				info.city = CITY;
				info.location = new LatLng((Double) p[2], (Double) p[3]);
				found.add(info);
			}
		}
		final PoiResult result = new PoiResult(found);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
