/*
 * Shows each Orderdetail as a row with its createTime, statuss and amount as text. The
 * adapter_order_detail layout is inflated once per row view and reused through a ViewHold tag.
 */
package com.welmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmerix.databean.Orderdetail;
import com.welmerix.yhdz.R;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter{
    private ArrayList<Orderdetail> listdata;
    private Context context;
    /**
     * Holds the row view bound last; getView reassigns it on every call.
     */
    private View inflate;
    private ViewHold viewHold;
    public OrderDetailAdapter(Context context,ArrayList<Orderdetail>listdata){
        this.context =context;
        this.listdata =listdata;
    }
    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Orderdetail getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Orderdetail item = getItem(position);
        // Lookups run only for a newly inflated view; recycled views return their cached holder
        // from getTag.
        if (convertView == null){
            viewHold = new ViewHold();
            inflate = inflater.inflate(R.layout.adapter_order_detail,null);
            viewHold.txt_time = (TextView) inflate.findViewById(R.id.txt_time);
            viewHold.txt_count = (TextView) inflate.findViewById(R.id.txt_count);
            viewHold.txt_content = (TextView) inflate.findViewById(R.id.txt_content);
            inflate.setTag(viewHold);
        }else {
            inflate = convertView;
            viewHold = (ViewHold) inflate.getTag();
        }
        // All three texts are set on every bind, so a recycled row shows only this item's values.
        viewHold.txt_time.setText(item.createTime);
        viewHold.txt_content.setText(item.statuss);
        viewHold.txt_count.setText(item.amount);

        return inflate;
    }

    class ViewHold{
        TextView txt_time;
        TextView txt_content;
        TextView txt_count;
    }

}
