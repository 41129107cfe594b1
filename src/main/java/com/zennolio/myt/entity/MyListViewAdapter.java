/*
 * Feeds a list of BillClothesDetails into a list view. Each row shows the garment name, a unit
 * price, the sjMoney amount and the jsType label. Item ids are simply row positions, and the
 * backing list is used as given.
 */
package com.zennolio.myt.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennolio.myt.activity.R;

import java.util.List;

/**
 * 预留衣服详情
 * 
 */
public class MyListViewAdapter extends BaseAdapter {
	private List<BillClothesDetails> list;
	private Context context;

	public MyListViewAdapter(Context context, List<BillClothesDetails> list) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, which the ViewHolder
		// suppression above covers.
		final View view = LayoutInflater.from(context).inflate(R.layout.washing_list_item, null);

		TextView name = (TextView) view.findViewById(R.id.tv_cloths_name33);
		TextView danjia = (TextView) view.findViewById(R.id.tv_cloths_price33);
		TextView zejia = (TextView) view.findViewById(R.id.tv_activity_price33);
		TextView baojiajia = (TextView) view.findViewById(R.id.tv_activity_state33);

		BillClothesDetails pd = list.get(position);

		name.setText(pd.getClothesName());
		// The count is shown only when it is non-null and is neither the text null nor empty; for
		// example, price 15 with count 3 gives 15元/3次, otherwise 15元/--.
		if (pd.getPriceNumber() != null && !pd.getPriceNumber().equals("null") && !pd.getPriceNumber().equals("")) {
			danjia.setText(pd.getPrice() + "元/" + pd.getPriceNumber() + "次");
		} else {
			danjia.setText(pd.getPrice() + "元/--");
		}
		// A null sjMoney shows 0.00 and a null jsType shows 无; other values are shown unchanged.
		zejia.setText(pd.getSjMoney() == null ? "0.00" : pd.getSjMoney());
		baojiajia.setText(pd.getJsType() == null ? "无" : pd.getJsType());
		return view;
	}

}
