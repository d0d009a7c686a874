/*
 * Shows store staff, each row with role name, name and avatar. The constructor builds one Volley
 * ImageLoader over the given RequestQueue with a BitmapCache, and every row's avatar load goes
 * through that shared loader. A row whose headImage is empty shows the launcher icon instead of a
 * remote image.
 */
package com.welmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.welmerix.databean.SettingUserList;
import com.welmerix.until.BitmapCache;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.VolleyLoadImg;
import com.welmerix.yhdz.R;

import java.util.ArrayList;

public class SellerSettingAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw list. Every element must be a SettingUserList, or getItem throws ClassCastException.
	 */
	private ArrayList listseller;
	View inflate;
	private RequestQueue mQueue;
	ImageLoader imageLoader;

	public SellerSettingAdapter(Context context, ArrayList list,
			RequestQueue mQuque) {
		this.context = context;
		this.listseller = list;
		this.mQueue = mQuque;
		// Created once, so all rows share one bitmap cache for the adapter's lifetime.
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	@Override
	public int getCount() {
		return listseller.size();
	}

	@Override
	public SettingUserList getItem(int position) {
		return (SettingUserList) listseller.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SettingUserList settingUserList = getItem(position);

		// This holder is only kept when a new row is inflated. For a recycled view it is replaced
		// by the one stored in the tag.
		ViewHole viewhold = new ViewHole();
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			inflate = inflater.inflate(R.layout.seller_list, null);
			viewhold.txt_zhiwu = (TextView) inflate.findViewById(R.id.txt_zhiwu);
			viewhold.txt_username = (TextView) inflate.findViewById(R.id.txt_username);
			viewhold.img_userhead = (ImageView) inflate.findViewById(R.id.img_userhead);
			inflate.setTag(viewhold);
		} else {
			inflate = convertView;
			viewhold = (ViewHole) inflate.getTag();
		}
		viewhold.txt_zhiwu.setText(settingUserList.storeRoleName);
		viewhold.txt_username.setText(settingUserList.relleyname);
		// Both branches set an image, so a recycled row never keeps the previous staff member's
		// avatar.
		if (IsEmpty.iseEpty(settingUserList.headImage)) {
			viewhold.img_userhead.setImageResource(R.mipmap.ic_launcher);
		} else {
			VolleyLoadImg.setimage(viewhold.img_userhead, settingUserList.headImage, mQueue, imageLoader);
		}

		return inflate;
	}

	class ViewHole {
		TextView txt_username, txt_zhiwu;
		ImageView img_userhead;

	}

}
