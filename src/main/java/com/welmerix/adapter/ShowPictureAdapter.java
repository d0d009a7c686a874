/*
 * Shows one ImageView per image path. The inflater is fetched once in the constructor, and a
 * ViewHold stored in each view's tag lets recycled rows skip the findViewById lookup. Each bind
 * hands the path to UilLoadPicture.loadPictureforNobeijing.
 */
package com.welmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welmerix.until.UilLoadPicture;
import com.welmerix.yhdz.R;

import java.util.ArrayList;

public class ShowPictureAdapter extends BaseAdapter {

	private View inflate;
	private ArrayList<String> liststr;
	private LayoutInflater inflater;
	private Context context;

	public ShowPictureAdapter(Context context, ArrayList<String> liststr) {
		this.context = context;
		this.liststr = liststr;
		inflater= (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count follows the list passed in, which is held by reference, so the caller's later
		// changes to it show on the next redraw.
		return liststr.size();
	}

	@Override
	public String getItem(int position) {
		return liststr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		String imagepath = getItem(position);
	     ViewHold viewHold;
		if (convertView == null) {
			viewHold = new ViewHold();
			inflate = inflater.inflate(R.layout.showpicture, null);
			viewHold.img_picture = (ImageView) inflate.findViewById(R.id.img_picture);
			inflate.setTag(viewHold);
		} else {
			inflate = convertView;
			viewHold = (ViewHold) inflate.getTag();
		}
		// The load runs on every bind, new or recycled, so a reused view is pointed at this
		// position's path rather than keeping its old picture.
		UilLoadPicture.loadPictureforNobeijing(0, imagepath, viewHold.img_picture);
		return inflate;
	}

	class ViewHold {
		ImageView img_picture;

	}

}
