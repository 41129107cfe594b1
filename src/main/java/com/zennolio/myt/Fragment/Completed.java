/*
 * Fragment that shows a paged, pull-to-refresh list of orders with the completed status for the
 * phone number saved in the "loginInfo" preferences. Pull-to-refresh and load-more each hand a
 * ThreadHandler to ThreadHelper. Its run() posts the status, phone, page size and page number to
 * HttpUtil's "searchBill" and returns either the response or the caught exception, and its
 * result() parses that response into ResultBody and then into Order_form objects. Refresh resets
 * the page to 1 and replaces the shared ofs list, while load-more advances the page and appends to
 * ofs. MyAdapter renders rows from ofs. Tapping a row opens the order details screen, and coming
 * back from it refreshes the list.
 */
package com.zennolio.myt.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.zennolio.myt.activity.OrderStateDetailsActivity;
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
import com.zennolio.myt.util.ZrcListView.OnItemClickListener;
import com.zennolio.myt.util.ZrcListView.OnStartListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//已完成
@SuppressLint("ValidFragment")
public class Completed extends Fragment{
	
	 /**
	  * Shared by the adapter, refresh and loadMore. Refresh replaces the whole list, and loadMore
	  * appends to it.
	  */
	 List<Order_form> ofs = new ArrayList<Order_form>();
	
	private View view;
	private ZrcListView listView;
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private List<NameValuePair> params;
	private int page;
	Gson gson = new Gson();
	ResultBody ResultBody;
	private FragmentActivity context;
	private MyAdapter adapter;
	/**
	 * Filled from "loginPhoneNum" in onCreateView. When no login is stored it stays empty, and the
	 * empty value is still sent as phoneNo.
	 */
	private String phoneNum = "";
	
	/**
	 * Sent as the "pageSize" request value, so each page asks for up to 10 orders.
	 */
	private String pageSize = "10";
	/**
	 * One-based page number. Refresh sets it to 1, and loadMore increments it before each request.
	 */
	private Integer currentPage = 1;

	/**
	 * The activity passed here is used only to inflate list rows in the adapter. A fragment the
	 * system recreates through the empty constructor takes its host in onCreateView.
	 */
	public Completed(FragmentActivity context) {
		this.context = context;
	}

	public Completed() {
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	ConfigManager.getInstance().loader(getActivity().getAssets());
		SharedPreferences pref = getActivity().getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
		phoneNum = pref.getString("loginPhoneNum", "");
		context = getActivity();
    	// When state is restored and the cached view is still attached to an old parent, it is
    	// detached so it can be returned and attached again. When view already exists without a
    	// parent, it is returned unchanged and init is not run again.
    	if (savedInstanceState != null && view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        } else if (view == null) {
        	view = inflater.inflate(R.layout.order_form_list, container,false);
        	listView = (ZrcListView) view.findViewById(R.id.Order_myListView);
        	init();
        }
        return view;
    }

	private void init() {
		// 设置下拉刷新的样式
			SimpleHeader header = new SimpleHeader(getActivity());
			
			float density = getResources().getDisplayMetrics().density;
			// Converts 2dp to pixels. For example, a density of 3.0 gives an offset of 6 pixels.
			listView.setFirstTopOffset((int) (2 * density));
			header.setTextColor(0xff0066aa);
			header.setCircleColor(0xff33bbee);
			listView.setHeadable(header);
			
			SimpleFooter footer = new SimpleFooter(getActivity());
			footer.setCircleColor(0xff33bbee);
			listView.setFootable(footer);
			
			// 设置列表项出现动画（可选）
			listView.setItemAnimForTopIn(R.anim.topitem_in);
			listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
			
			// 下拉刷新事件回调（可选）
			listView.setOnRefreshStartListener(new OnStartListener() {
				@Override
				public void onStart() {
					refresh();
				}
			});
			
			// 加载更多事件回调（可选）
			listView.setOnLoadMoreStartListener(new OnStartListener() {
				@Override
				public void onStart() {
					loadMore();
				}
			});
			
			listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ZrcListView parent, View view,int position, long id) {
						// getView stores each row's Order_form as the tag of the order-number
						// TextView, so the clicked order is read back from that tag.
						TextView tv = (TextView) view.findViewById(R.id.tv_orderno2);
						Order_form order = (Order_form) tv.getTag();
						Intent intent = new Intent(getActivity(), OrderStateDetailsActivity.class);
						intent.putExtra("billNum", order.getBillNum());
						// Request code 0 is the value onActivityResult matches to trigger a
						// refresh.
						startActivityForResult(intent, 0);
					}	
			}); 
			// The adapter has to be set before listView.refresh() below, because that call
			// triggers the refresh callback, which calls notifyDataSetChanged on the adapter.
			adapter =  new MyAdapter();
			listView.setAdapter(adapter);
			// 自动刷新（可选）
			listView.refresh(); // 代码自动刷新
		
	}

	// 下拉刷新
	private void refresh() {
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {		
				// Resetting the page to 1 means the next loadMore asks for page 2.
				currentPage=1;
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("status", Code.BILL_COMPLETE));
				params.add(new BasicNameValuePair("phoneNo", phoneNum));	
				params.add(new BasicNameValuePair("pageSize", pageSize));	
				params.add(new BasicNameValuePair("currentPage", currentPage.toString()));
				Object data = null;
				try {
					HttpUtil httpUtil = new HttpUtil();
					data = httpUtil.excute(params, "searchBill");
				} catch (Exception e) {
					data = e;
					e.printStackTrace();
				}
				return data;
			}
			@SuppressLint("NewApi")
			@Override
			public void result(Object result) {
				// run() returns a caught exception as its result, so an exception here means the
				// request failed.
				if (result instanceof Exception) {
					listView.setRefreshSuccess("加载异常");
				} else {
					ResultBody = gson.fromJson(result.toString(),
							new TypeToken<ResultBody>() {}.getType());	
					if (ResultBody.getCode().equals(Code.CODEYES)) {
						if(ResultBody.getData()!=null){
							// This replaces the list reference rather than its contents. The
							// adapter reads the ofs field on every call, so it shows the new list.
							// If Gson returns null here, getCount reports zero rows.
							ofs = gson.fromJson(ResultBody.getData(), new TypeToken<List<Order_form>>(){}.getType());
							if(ofs!=null&&ofs.size()>0){
								adapter.notifyDataSetChanged();
								listView.setRefreshSuccess("加载成功");
							}
							else
							{
								// An empty or null list shows no rows and ends the refresh as no data.
								adapter.notifyDataSetChanged();
								listView.setRefreshSuccess("无数据");
							}
						}
						else
						{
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

	// 加载更多
	private void loadMore() {
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				// The page advances before the request is sent. For example, after a refresh loads
				// page 1, the first loadMore asks for page 2, and the next one asks for page 3.
				currentPage++;
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("status", Code.BILL_COMPLETE));
				params.add(new BasicNameValuePair("phoneNo", phoneNum));
				params.add(new BasicNameValuePair("pageSize", pageSize));	
				params.add(new BasicNameValuePair("currentPage", currentPage.toString()));
				Object data = null;
				try {
					HttpUtil httpUtil = new HttpUtil();
					data = httpUtil.excute(params, "searchBill");
				} catch (Exception e) {
					data = e;
					e.printStackTrace();
				}
				return data;
			}

			@Override
			public void result(Object result) {
				if (result instanceof Exception) {
					listView.setRefreshSuccess("加载异常");
				} else {
					// A null response ends the load as no data instead of being parsed.
					if (result == null) {
						listView.setRefreshSuccess("无数据");
					} else {
						ResultBody = gson.fromJson(result.toString(),
								new TypeToken<ResultBody>() {}.getType());
					
						if (ResultBody.getCode().equals(Code.CODEYES)) {
							if(ResultBody.getData()!=null){
								List<Order_form> ofList = gson.fromJson(ResultBody.getData(), new TypeToken<List<Order_form>>(){}.getType());
								if(ofList!=null&&ofList.size()>0){
									// New rows are appended after the rows already loaded, which
									// keeps earlier pages visible.
									ofs.addAll(ofList);
									adapter.notifyDataSetChanged();
									listView.setLoadMoreSuccess();
								}
								else
								{
									// An empty page stops the load-more indicator without adding
									// any rows.
									listView.stopLoadMore();
								}
							}
							else
							{
								listView.stopLoadMore();
							}
						} else if (ResultBody.getCode().equals(Code.CODEDATENULL)) {
							listView.setRefreshSuccess("无数据");
						} else {
							listView.setRefreshSuccess("加载失败");
						}
						
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any return from the details screen started by a row click reloads from page 1, whatever
		// the result code.
		if(requestCode == 0)
		{
			refresh();
		}
	}
	
		private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// This guards against ofs being set to null when refresh parses an empty data payload.
			return ofs==null?0:ofs.size();
		}

		@Override
		public Object getItem(int position) {
			return ofs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			// A new row inflates the layout and caches its three TextViews in a Viewholder stored
			// as the row's tag, and a recycled row reuses them.
			Viewholder holder = null;
			if(convertView==null){
				holder = new Viewholder();
				convertView =  LayoutInflater.from(context).inflate(R.layout.order_recoder_item2, null);
				holder.tv_order_id = (TextView)convertView.findViewById(R.id.tv_orderno2);
				holder.tv_time = (TextView)convertView.findViewById(R.id.tv_clothesdate2);
				holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
							
				convertView.setTag(holder);
			}else{
				holder = (Viewholder)convertView.getTag();
			}
			if(ofs.get(postion) != null)
			{
				if(ofs.get(postion) != null && ofs.get(postion).getBillNum()!=null)
					{
					holder.tv_order_id.setText(ofs.get(postion).getBillNum().toString());
					holder.tv_order_id.setTag(ofs.get(postion));
				   }
				else
				{
					// Otherwise a recycled row would keep the previous order's number and tag.
					holder.tv_order_id.setText("");
					holder.tv_order_id.setTag(ofs.get(postion));
				}
				if(ofs.get(postion) != null && ofs.get(postion).getClothesDateStr()!=null)
				   holder.tv_time.setText(ofs.get(postion).getClothesDateStr());
				else
				   holder.tv_time.setText("");
				// The status text is taken from billStatus when it is present, using one set of
				// codes. Otherwise it is taken from status, using a second set of codes. BILL_END
				// shows "已结单" in both sets, and an unmatched code clears the text so a recycled
				// row shows no stale status.
				if(ofs.get(postion) != null )
				{
					if(ofs.get(postion).getBillStatus()!=null)
					{
						String currentStatus =  ofs.get(postion).getBillStatus();
						if(currentStatus.equals(Code.BILL_PICKUP)){
							holder.tv_status.setText("已收衣");
						}else if(currentStatus.equals(Code.BILL_INTO)){
							holder.tv_status.setText("已入厂");
						}else if(currentStatus.equals(Code.BILL_TOSHOP)){
							holder.tv_status.setText("已到店");
						}else if(currentStatus.equals(Code.BILL_TOSEND)){
							holder.tv_status.setText("派送中");
						}else if(currentStatus.equals(Code.BILL_COMPLETE)){
							holder.tv_status.setText("已完成");
						}else if(currentStatus.equals(Code.BILL_END)){
							holder.tv_status.setText("已结单");
						}else
							holder.tv_status.setText("");	
					}		
					else
					{
						String currentStatus =  ofs.get(postion).getStatus();
						if(currentStatus.equals(Code.BILL_PENDING)){
							holder.tv_status.setText("待处理");
						}else if(currentStatus.equals(Code.BILL_ACCEPT)){
							holder.tv_status.setText("已接收");
						}else if(currentStatus.equals(Code.BILL_CHANGE)){
							holder.tv_status.setText("已改期");
						}
						else if(currentStatus.equals(Code.BILL_REFUSE)){
							holder.tv_status.setText("已拒绝");
						}
						else if(currentStatus.equals(Code.BILL_END)){
							holder.tv_status.setText("已结单");
						}
						else
							holder.tv_status.setText("");	
					}
				}
			}	
			return convertView;
		}	
	}
		
	/**
	 * Holds the TextViews of one list row, so that getView looks them up only when the row is
	 * first inflated.
	 */
	private class Viewholder{	
		TextView tv_order_id;
		TextView tv_time;
		TextView tv_status;
	}

}
