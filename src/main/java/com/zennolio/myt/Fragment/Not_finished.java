/*
 * Shows a paged list of the logged-in user's orders, fetched from the "searchBill" request with a
 * status filter of "1". onCreateView reads the phone number from the "loginInfo" preferences and
 * builds the list view once. init wires pull-to-refresh to refresh and load-more to loadMore, then
 * starts a refresh. Both loaders share currentPage, params and the ofs list: refresh resets to
 * page 1 and replaces ofs, while loadMore moves to the next page and appends to ofs. MyAdapter
 * renders whatever ofs holds, and a row click passes that row's order to OrderRecordActivity.
 */
package com.zennolio.myt.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennolio.myt.activity.OrderRecordActivity;
import com.zennolio.myt.activity.R;
import com.zennolio.myt.commons.ThreadHandler;
import com.zennolio.myt.commons.ThreadHelper;
import com.zennolio.myt.config.ConfigManager;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.Order_form;
import com.zennolio.myt.entity.ResultBody;
import com.zennolio.myt.util.HttpUtil;
import com.zennolio.myt.util.SimpleFooter;
import com.zennolio.myt.util.SimpleHeader;
import com.zennolio.myt.util.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The constructor takes the host activity, which the row adapter uses to inflate list items. A
 * fragment the system recreates through the empty constructor takes its host in onCreateView.
 */
@SuppressLint("ValidFragment")
public class Not_finished extends Fragment {

    /**
     * Pull-to-refresh list found in the inflated layout; it is set only when the view is first
     * built.
     */
    private ZrcListView listView;
    private int page;// 页
    private MyAdapter adapter;
    /**
     * MyAdapter reads this field on every call, so when refresh replaces the list, the next
     * notifyDataSetChanged shows the new one.
     */
    List<Order_form> ofs = new ArrayList<>();
    /**
     * Last parsed response envelope; whichever load finishes overwrites it.
     */
    ResultBody ResultBody;
    private ThreadHelper helper = new ThreadHelper(new Handler());
    Gson gson = new Gson();
    /**
     * Rebuilt from scratch for every request, so values from an earlier page do not carry over.
     */
    private List<NameValuePair> params;// 用于传递服务端的参数
    /**
     * Stays empty until onCreateView reads the stored login number.
     */
    private String phoneNum = "";//电话号码
    private String pageSize = "10";//每页数量

    /**
     * Shared page cursor: refresh sets it to 1 and loadMore increments it before sending, so the
     * first loadMore after a refresh asks for page 2 at 10 rows per page.
     */
    private Integer currentPage = 1;//当前页码
    /**
     * Kept across onCreateView calls, so the list and its loaded rows are reused rather than
     * inflated again.
     */
    private View view;
    private FragmentActivity context;

    public Not_finished(FragmentActivity activity) {
        this.context = activity;
    }

    public Not_finished() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ConfigManager.getInstance().loader(getActivity().getAssets());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // If the key is absent, the phone number is empty, and that empty value is still sent as
        // phoneNo.
        phoneNum = sharedPreferences.getString("loginPhoneNum", "");
        context = getActivity();
        // If the fragment is re-created from saved state while the cached view is still attached
        // to its old parent, the view is detached first, because a view can have only one parent.
        // With no saved state and a cached view, the cached view is returned unchanged.
        if (savedInstanceState != null && view != null
                && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        } else if (view == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.order_form_list, container, false);
            listView = (ZrcListView) view.findViewById(R.id.Order_myListView);
            // init runs only on this first inflation, so the listeners and the initial refresh are
            // not set up twice.
            init();
        }
        return view;
    }

    private void init() {
        // 设置列表顶部偏移
        float density = getResources().getDisplayMetrics().density;
        // Converts 2 dp to pixels: at a density of 3.0 this gives 6 px, and the int cast truncates
        // any fraction.
        listView.setFirstTopOffset((int) (2 * density));
        // 设置下拉刷新的View
        SimpleHeader header = new SimpleHeader(getActivity());
        // Colours are ARGB with a full 0xff alpha.
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);
        // 设置加载更多的View
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);
        // 设置列表项出现动画
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // Clicking a row opens the order stored as the tag on the row's order-number view, set in
        // getView.
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {

                TextView tv_order_id = (TextView) view.findViewById(R.id.tv_orderno2);

                // The order is handed over through OrderRecordActivity's static field, which is
                // set before tz is called so it is in place when tz runs.
                OrderRecordActivity.order_form = (Order_form) tv_order_id.getTag();
                OrderRecordActivity._orderMain.tz();

            }
        });
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        // 下拉刷新
        listView.refresh();
    }

    /**
     * 刷新，清空，重新加载
     */
    private void refresh() {
        helper.dataHander(new ThreadHandler() {
            @Override
            public Object run() {
                // Restarting at page 1 is why the result replaces the list instead of extending
                // it.
                currentPage = 1;
                params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("status", "1"));
                params.add(new BasicNameValuePair("phoneNo", phoneNum));
                params.add(new BasicNameValuePair("pageSize", pageSize));
                params.add(new BasicNameValuePair("currentPage", currentPage.toString()));

                // run returns either the raw response or the caught exception, and result tells
                // them apart with instanceof.
                Object ob = null;
                try {
                    //执行请求，返回result
                    ob = new HttpUtil().excute(params, "searchBill");
                } catch (Exception e) {
                    ob = e;
                    e.printStackTrace();
                }

                return ob;
            }

            @Override
            @SuppressLint("NewApi")
            public void result(Object ob) {
                if (ob instanceof Exception) {
                    listView.setRefreshSuccess("加载异常");
                } else {
                    // The body is parsed twice: first into the ResultBody envelope, then its data
                    // field into the order list.
                    ResultBody = gson.fromJson(ob.toString(), new TypeToken<ResultBody>() {
                    }.getType());
                    // CODEYES with a non-empty list shows the rows. CODEYES with no data or an
                    // empty list, or CODEDATENULL, ends as no data. Any other code ends as a
                    // failure.
                    if (ResultBody.getCode().equals(Code.CODEYES)) {
                        if (ResultBody.getData() != null) {

                            // The adapter sees this replaced field; if it is null, getCount
                            // returns 0.
                            ofs = gson.fromJson(ResultBody.getData(), new TypeToken<List<Order_form>>() {
                            }
                                    .getType());
                            // An empty or null list shows no rows and ends the refresh as no data.
                            if (ofs != null && ofs.size() > 0) {
                                // 数据改变时 记得通知adapter！
                                adapter.notifyDataSetChanged();
                                listView.setRefreshSuccess("加载成功");
                            } else {
                                adapter.notifyDataSetChanged();
                                listView.setRefreshSuccess("无数据");
                            }


                        } else {
                            listView.setRefreshSuccess("无数据");
                        }
                    } else if (ResultBody.getCode().equals(Code.CODEDATENULL)) {
                        listView.setRefreshSuccess("无数据");
                    } else {
                        listView.setRefreshSuccess("加载失败");
                    }
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMore() {

        helper.dataHander(new ThreadHandler() {
            @Override
            public Object run() {
                // Incremented before the request, so starting from page 1 this asks for page 2.
                currentPage++;
                params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("status", "1"));
                params.add(new BasicNameValuePair("phoneNo", phoneNum));
                params.add(new BasicNameValuePair("pageSize", pageSize));
                params.add(new BasicNameValuePair("currentPage", currentPage.toString()));

                Object ob = null;
                try {
                    //执行请求，返回result
                    ob = new HttpUtil().excute(params, "searchBill");
                } catch (Exception e) {
                    ob = e;
                    e.printStackTrace();
                }
                return ob;
            }

            @Override
            public void result(Object ob) {
                if (ob instanceof Exception) {
                    listView.setRefreshSuccess("加载异常");
                } else if (ob == null) {
                    listView.setRefreshSuccess("无数据");
                } else {
                    ResultBody = gson.fromJson(ob.toString(), new TypeToken<ResultBody>() {
                    }.getType());
                    if (ResultBody.getCode().equals(Code.CODEYES)) {
                        if (ResultBody.getData() != null) {

                            // This local list shadows the field, and only its items are appended,
                            // so the rows already shown are kept.
                            List<Order_form> ofs = gson.fromJson(ResultBody.getData(), new TypeToken<List<Order_form>>() {
                            }
                                    .getType());
                            if (ofs != null && ofs.size() > 0) {
                                Not_finished.this.ofs.addAll(ofs);
                                // 数据改变时 记得通知adapter！
                                adapter.notifyDataSetChanged();
                                listView.setLoadMoreSuccess();
                            } else {
                                // An empty page stops load-more without changing the rows.
                                listView.stopLoadMore();
                            }
                        } else {
                            listView.stopLoadMore();
                        }
                    } else if (ResultBody.getCode().equals(Code.CODEDATENULL)) {
                        // These codes end the gesture through the refresh indicator rather than
                        // the load-more one, with the same labels refresh uses.
                        listView.setRefreshSuccess("无数据");
                    } else {
                        listView.setRefreshSuccess("加载失败");
                    }
                }
            }
        });
    }

    /**
     * 适配器：订单列表
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Guarded because gson yields null for a JSON null, and refresh stores that result as
            // it is.
            return ofs == null ? 0 : ofs.size();
        }

        @Override
        public Object getItem(int i) {
            return ofs.get(i);
        }

        @Override
        public long getItemId(int id) {
            // The row position doubles as its id.
            return id;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Viewholder vh;
            if (view == null) {
                vh = new Viewholder();
                // With a null parent, the layout root's layout_ attributes are not applied.
                view = LayoutInflater.from(context).inflate(R.layout.order_recoder_item2, null);
                vh.tv_order_id = (TextView) view.findViewById(R.id.tv_orderno2);
                vh.tv_time = (TextView) view.findViewById(R.id.tv_clothesdate2);
                vh.tv_status = (TextView) view.findViewById(R.id.tv_status);
                // The holder stored as the row's tag lets a recycled row skip the findViewById
                // calls.
                view.setTag(vh);
            } else {
                vh = (Viewholder) view.getTag();
            }

            // A null order leaves all three texts as the recycled row had them.
            if (ofs.get(i) != null) {
                if (ofs.get(i) != null && ofs.get(i).getBillNum() != null) {
                    vh.tv_order_id.setText(ofs.get(i).getBillNum().toString());
                    vh.tv_order_id.setTag(ofs.get(i));
                } else {
                    // Otherwise a recycled row would keep the previous order's number and tag.
                    vh.tv_order_id.setText("");
                    vh.tv_order_id.setTag(ofs.get(i));
                }
                if (ofs.get(i) != null && ofs.get(i).getClothesDateStr() != null) {

                    vh.tv_time.setText(ofs.get(i).getClothesDateStr());
                } else {
                    vh.tv_time.setText("");
                }
                if (ofs.get(i) != null) {
                    // A non-null bill status takes precedence. Only when it is null is the order's
                    // status mapped instead, using a different set of labels. A value matching
                    // none of the listed codes shows an empty label, which clears a recycled row's
                    // old text.
                    if (ofs.get(i).getBillStatus() != null) {
                        String billStatus = ofs.get(i).getBillStatus();
                        if (billStatus.equals(Code.BILL_PICKUP)) {
                            vh.tv_status.setText("已收衣");
                        } else if (billStatus.equals(Code.BILL_INTO)) {
                            vh.tv_status.setText("已入厂");
                        } else if (billStatus.equals(Code.BILL_TOSHOP)) {
                            vh.tv_status.setText("已到店");
                        } else if (billStatus.equals(Code.BILL_TOSEND)) {
                            vh.tv_status.setText("派送中");
                        } else if (billStatus.equals(Code.BILL_COMPLETE)) {
                            vh.tv_status.setText("已完成");
                        } else if (billStatus.equals(Code.BILL_END)) {
                            vh.tv_status.setText("已结单");
                        } else if (billStatus.equals(Code.BILL_WAIT_WASH)) {
                            vh.tv_status.setText("待送洗");
                        } else {
                            vh.tv_status.setText("");
                        }
                    } else {

                        String status = ofs.get(i).getStatus();
                        if (status.equals(Code.BILL_PENDING)) {
                            vh.tv_status.setText("待处理");
                        } else if (status.equals(Code.BILL_ACCEPT)) {
                            vh.tv_status.setText("已接收");
                        } else if (status.equals(Code.BILL_CHANGE)) {
                            vh.tv_status.setText("已改期");
                        } else if (status.equals(Code.BILL_REFUSE)) {
                            vh.tv_status.setText("已拒绝");
                        } else if (status.equals(Code.BILL_END)) {
                            vh.tv_status.setText("已结单");
                        } else {
                            vh.tv_status.setText("");
                        }
                    }

                }
            }

            return view;
        }
    }

    /**
     * Holds the three text views of one row so getView can refill a recycled row.
     */
    private class Viewholder {

        TextView tv_order_id;
        TextView tv_status;
        TextView tv_time;
    }
}
