/*
 * Shows the price list for one clothing type inside PriceActivity's pager. On the first
 * onCreateView it inflates the layout and calls shuju, which hands ThreadHelper a task. The task's
 * run step calls the getPriceTacticsByStoreId service with the type id, and its result step parses
 * the answer into Clothing objects. putData groups those objects by member price into a TreeMap,
 * so the groups come out in ascending price order. stepView then adds one block per price, with
 * one row per garment and divider lines between the rows.
 */
package com.zennolio.myt.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.Clothing;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.AsyncImageLoader;
import com.zennolio.myt.util.HttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 价格
 *
 */
@SuppressLint("ValidFragment")
public class PriceFragment extends Fragment {

    private String typeId;
    private String code;
    private String priceName;
    private TextView typeName;
    private FragmentActivity context;

    /**
     * Built once and reused, so a later onCreateView neither inflates again nor sends a second
     * request.
     */
    private View mView;

    AsyncImageLoader loader;

    private LinearLayout mTabLinearLayout;

    ResultBody ResultBody;
    List<Clothing> clothes;
    Clothing Clothing;
    private ThreadHelper helper = new ThreadHelper(new Handler());
    private List<NameValuePair> params;
    /**
     * Read when the instance is created, so ConfigManager must already be loaded at that point.
     */
    final String url = ConfigManager.getInstance().getConfig().getWebHost();

    private TextView Linear_jiage;
    /**
     * Filled by putData and kept across calls. A new call overwrites groups whose price recurs,
     * and earlier groups with other prices stay in the map.
     */
    private Map<Float, List<Map<String, String>>> map = new TreeMap<Float, List<Map<String, String>>>();

    Gson gson = new Gson();
    private ThreadHelper threadHelper = new ThreadHelper(new Handler());

    public PriceFragment() {
        super();
    }

    /**
     * typeId is also put in the argument bundle, so a fragment the system recreates through the
     * no-arg constructor asks for the same type.
     */
    public PriceFragment(String typeId, String code, String priceName,
                         FragmentActivity context) {
        this.typeId = typeId;
        this.code = code;
        this.context = context;
        this.priceName = priceName;
        Bundle args = new Bundle();
        args.putString("typeId", typeId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            typeId = getArguments().getString("typeId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent, so a cached view is detached from its old container
        // before being returned. Otherwise adding it again would throw IllegalStateException.
        if (savedInstanceState != null && mView != null) {
            if (mView.getParent() != null) {
                ViewGroup parent = (ViewGroup) mView.getParent();
                parent.removeView(mView);
            }
        } else if (mView == null) {
            mView = inflater.inflate(R.layout.tabfragmentone, container, false);

            loader = new AsyncImageLoader(getActivity());

            mTabLinearLayout = (LinearLayout) mView
                    .findViewById(R.id.mLinearLayout);

            //发送请求
            shuju(typeId);
        }
        return mView;
    }


    /**
     * Each call builds a fresh parameter list holding only the type id.
     */
    public void shuju(final String typeId2) {//typeId
        helper.dataHander(new ThreadHandler() {

            public Object run() {

                params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("typeId", typeId2));

                Object obj = null;
                try {
                    // A failure is returned as the result object instead of being thrown, so
                    // result() can tell it apart from a reply by its type.
                    obj = new HttpUtil().excute(params,
                            "getPriceTacticsByStoreId");
                } catch (Exception e) {
                    obj = e;
                    e.printStackTrace();
                }
                return obj;
            }

            public void result(Object result) {
                // A fragment left before the answer came has no activity to show it in.
                if (getActivity() == null) {
                    return;
                }
                if (result instanceof Exception) {
                    Toast.makeText(getActivity(), "通信错误！请检查网络...", Toast.LENGTH_LONG)
                            .show();
                } else {
                    // An empty reply is ignored without a message. Any other reply is parsed as a
                    // ResultBody.
                    if (!result.equals("")) {

                        //解析返回结果
                        ResultBody = gson.fromJson(
                                result.toString(),
                                new TypeToken<ResultBody>() {
                                }.getType());

                        // Only the success code goes on to parse the data list. Any other code
                        // shows the server's message.
                        if (ResultBody.getCode().equals(Code.CODEYES)) {
                            //转换成list
                            clothes = gson.fromJson(
                                    ResultBody.getData(),
                                    new TypeToken<List<Clothing>>() {
                                    }.getType());
                            // An empty list draws nothing, leaving the layout blank.
                            if (clothes.size() > 0) {
                                stepView();
                            }
                        } else {
                            Toast.makeText(getActivity(), "获取数据失败！失败原因：" + ResultBody.getMsg(), 1000).show();
                        }
                    }
                }
            }
        });
    }


    /**
     * Iterates the TreeMap in ascending price order. Each header shows the Float key, so a price
     * of 12 reads "12.0/元".
     */
    private void stepView() {
        Map<Float, List<Map<String, String>>> map = putData(clothes);
        Iterator<Map.Entry<Float, List<Map<String, String>>>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Float, List<Map<String, String>>> entry = iter.next();
            Float key = entry.getKey();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tabfragmentone_item, null);
            TextView huyuanTV = (TextView) view.findViewById(R.id.huiyuan);
            LinearLayout Name = (LinearLayout) view.findViewById(R.id.clothes_name);
            huyuanTV.setText(key + "/元");
            // j counts rows across the whole group. Each item map holds exactly one entry, so j
            // equals list.size() at the last garment. With 3 garments, dividers follow rows 1 and
            // 2 but not row 3.
            int j = 0;
            List<Map<String, String>> list = entry.getValue();
            for (Map<String, String> item : list) {
                int i = list.size();
                Set<String> key2 = item.keySet();
                for (Iterator<String> it = key2.iterator(); it.hasNext(); ) {

                    j++;
                    String name = it.next();

                    final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.jiage_layout_item, null);
                    TextView NameTv = (TextView) itemView.findViewById(R.id.Name_textView);
                    TextView jageTv = (TextView) itemView.findViewById(R.id.jage_textView);
                    NameTv.setText(name);
                    jageTv.setText(item.get(name)+"");
                    Name.addView(itemView);
                    if (j != i) {
                        TextView textView = new TextView(getActivity());
                        // The divider is 3 pixels tall and as wide as its parent.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3);
                        textView.setLayoutParams(params);
                        textView.setBackgroundColor(Color.parseColor("#4D9BB9"));
                        Name.addView(textView);
                    }
                }
            }

            mTabLinearLayout.addView(view);

        }
    }

    //整理数据
    private Map<Float, List<Map<String, String>>> putData(List<Clothing> clothes) {
        // Each member price must parse as a float, or Float.parseFloat throws
        // NumberFormatException out of result().
        Float fenzu[] = new Float[clothes.size()];
        for (int i = 0; i < clothes.size(); i++) {
            Clothing clothing = clothes.get(i);
            fenzu[i] = Float.parseFloat(clothing.getmemberPrice());
        }
        Arrays.sort(fenzu);
        // Removes duplicate prices, so for prices 8, 5 and 8 there are two groups, 5 and 8.
        Set<Float> set = new TreeSet<Float>();
        for (Float i : fenzu) {
            set.add(i);
        }
        Float fenpart[] = set.toArray(new Float[0]);
        Arrays.sort(fenpart);
        for (Float groupPrice : fenpart) {//分组价格
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            // Scans every garment once per price, so within a group the garments keep the server's
            // order.
            for (Clothing clothing : clothes) {//比较每一个衣服的价格，符合上面的
                Float clothingPrice = Float.parseFloat(clothing.getmemberPrice());
                // Compares the parsed values rather than the strings, so "8" and "8.0" land in the
                // same group.
                if (groupPrice.equals(clothingPrice)) {
                    Map<String, String> map = new HashMap<String, String>();
                    // When no wash price is given, the fur price is shown instead. A price of 15
                    // with memberPrice1 of 30 displays as "15元/30点".
                    if(clothing.getWashClothsPrice() == null){
                        // Concatenating with "" turns a null name into the key "null" rather than
                        // a null key.
                        map.put("" + clothing.getName(), clothing.getFurClothsPrice() + "元/" + clothing.getMemberPrice1() + "点");
                    }else{
                        map.put("" + clothing.getName(), clothing.getWashClothsPrice() + "元/" + clothing.getMemberPrice1() + "点");
                    }

                    list.add(map);
                }
            }
            this.map.put(groupPrice, list);
        }
        return this.map;
    }
}
