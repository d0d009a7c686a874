/*
 * Lists coupons as rows that cannot be selected, each filled only from YouhuiQuan fields: name,
 * validity range, amount, remaining count, spending threshold and remark. Views are inflated once
 * through the inflater fetched in the constructor, and reused through a ViewHold kept in each
 * view's tag.
 */
package com.welmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmerix.databean.YouhuiQuan;
import com.welmerix.yhdz.R;

import java.util.ArrayList;

public class YouhuiAdapter extends BaseAdapter {

	private ArrayList<YouhuiQuan> listdata;
	private Context context;
	private LayoutInflater inflater;
	private View inflate;
	/**
	 * Shared field, overwritten on each getView call, so it is only meaningful while one getView
	 * call is running.
	 */
	private ViewHold viewHold;

	public YouhuiAdapter(Context context, ArrayList<YouhuiQuan> listdata) {
		this.context = context;
		this.listdata = listdata;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public YouhuiQuan getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so the list shows coupons without reacting to taps on them.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YouhuiQuan item = getItem(position);
		if (convertView == null) {
			viewHold = new ViewHold();
			inflate = inflater.inflate(R.layout.youhui_layout, null);
			viewHold.txt_youhuina = (TextView) inflate
					.findViewById(R.id.txt_youhuiname);
			viewHold.txt_time = (TextView) inflate.findViewById(R.id.txt_time);
			viewHold.txt_money = (TextView) inflate
					.findViewById(R.id.txt_money);
			viewHold.txt_count = (TextView) inflate
					.findViewById(R.id.txt_count);
			viewHold.txt_manjian = (TextView) inflate
					.findViewById(R.id.txt_manjian);
			viewHold.txt_remark = (TextView) inflate
					.findViewById(R.id.txt_remark);
			inflate.setTag(viewHold);
		} else {
			inflate = convertView;
			viewHold = (ViewHold) inflate.getTag();
		}
		// All six fields are set on every bind, so a recycled row shows nothing left over from its
		// previous coupon.
		viewHold.txt_youhuina.setText(item.CouponName);
		// Plain string concatenation, so start "A" and end "B" read "A-B", and a null field prints
		// as "null".
		viewHold.txt_time.setText(item.StartTime + "-" + item.EndTime);
		viewHold.txt_money.setText("金额 ¥：" + item.Account);
		viewHold.txt_count.setText("剩余张数：" + item.LastCount);
		// A LimitMoney of 100 reads "满100减". The discount itself is shown separately by txt_money.
		viewHold.txt_manjian.setText("满" + item.LimitMoney + "减");
		viewHold.txt_remark.setText("备注："+item.Remark);

		return inflate;
	}

	class ViewHold {
		TextView txt_youhuina, txt_time, txt_money, txt_count, txt_manjian,
				txt_remark;
	}

}
