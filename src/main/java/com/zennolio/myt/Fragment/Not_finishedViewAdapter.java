/*
 * Renders a caller-supplied list of orders into the order row layout, showing bill number, date
 * and a status label. getView fills each row from the list entry at its position and reuses the
 * holder stored on recycled rows. refreshData swaps in a new list and redraws.
 */
package com.zennolio.myt.Fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennolio.myt.activity.R;
import com.zennolio.myt.entity.Code;
import com.zennolio.myt.entity.Order_form;

import java.util.List;

public class Not_finishedViewAdapter extends BaseAdapter {

    private Activity context;
    private List<Order_form> list = null;
    private LayoutInflater layoutInflater;

    public Not_finishedViewAdapter(Activity context, List<Order_form> list) {
        // The list is held by reference, so changes the caller makes to it show after the next
        // notifyDataSetChanged.
        this.list = list;
        this.context = context;
    }

    public void refreshData(List<Order_form> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null check, so the list passed in must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Rows are inflated with no parent, so the layout root's layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_recoder_item2, null);
            viewHolder.tv_order_id = (TextView) convertView.findViewById(R.id.tv_orderno2);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_clothesdate2);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The order is tagged on the order-number view. A missing number or date is shown empty,
        // or a recycled row would keep the previous order's.
        if (list.get(position) != null && list.get(position).getBillNum() != null) {
            viewHolder.tv_order_id.setText(list.get(position).getBillNum().toString());
            viewHolder.tv_order_id.setTag(list.get(position));
        } else {
            viewHolder.tv_order_id.setText("");
            viewHolder.tv_order_id.setTag(list.get(position));
        }
        if (list.get(position) != null && list.get(position).getClothesDateStr() != null) {

            viewHolder.tv_time.setText(list.get(position).getClothesDateStr());
        } else {
            viewHolder.tv_time.setText("");
        }
        // Bill status takes precedence; when it is null, the order's status is mapped to a
        // different set of labels. A value matching none of the listed codes shows an empty label,
        // clearing a recycled row's text.
        if (list.get(position) != null) {
            if (list.get(position).getBillStatus() != null) {
                String billStatus = list.get(position).getBillStatus();
                if (billStatus.equals(Code.BILL_PICKUP)) {
                    viewHolder.tv_status.setText("已取件");
                } else if (billStatus.equals(Code.BILL_INTO)) {
                    viewHolder.tv_status.setText("已入厂");
                } else if (billStatus.equals(Code.BILL_TOSHOP)) {
                    viewHolder.tv_status.setText("已到店");
                } else if (billStatus.equals(Code.BILL_TOSEND)) {
                    viewHolder.tv_status.setText("派送中");
                } else if (billStatus.equals(Code.BILL_COMPLETE)) {
                    viewHolder.tv_status.setText("已完成");
                } else {
                    viewHolder.tv_status.setText("");
                }
            } else {

                String status = list.get(position).getStatus();
                if (status.equals(Code.BILL_PENDING)) {
                    viewHolder.tv_status.setText("待处理");
                } else if (status.equals(Code.BILL_ACCEPT)) {
                    viewHolder.tv_status.setText("已接收");
                } else if (status.equals(Code.BILL_CHANGE)) {
                    viewHolder.tv_status.setText("已改期");
                } else if (status.equals(Code.BILL_REFUSE)) {
                    viewHolder.tv_status.setText("已拒绝");
                } else {
                    viewHolder.tv_status.setText("");
                }
            }

        }
        return convertView;
    }

    /**
     * Caches one row's text views so a recycled row can be refilled without looking them up again.
     */
    private static class ViewHolder {

        TextView tv_order_id;
        TextView tv_time;
        TextView tv_status;

    }


}
