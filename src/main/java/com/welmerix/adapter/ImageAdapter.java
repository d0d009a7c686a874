/*
 * Shows local image files, one ImageView per path, and hands each path to UilLoadPicture. Rows are
 * recycled through a ViewHold tag.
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

public class ImageAdapter extends BaseAdapter {
	private ArrayList<String> listpath;
	private Context context;
	View inflate;
	ViewHold viewhold;

	public ImageAdapter(Context context, ArrayList<String> listpath) {
		super();
		this.context = context;
		this.listpath = listpath;
	}

	@Override
	public int getCount() {
		return listpath.size();
	}

	@Override
	public String getItem(int position) {
		return listpath.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String imagepath = getItem(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row and its cached ImageView are reused; otherwise single_image is inflated
		// and its view cached in the tag.
		if (convertView != null) {
			inflate = convertView;
			viewhold = (ViewHold) inflate.getTag();
		} else {
			viewhold = new ViewHold();
			inflate = inflater.inflate(R.layout.single_image, null);
			viewhold.imageView = (ImageView) inflate.findViewById(R.id.imageView);
			inflate.setTag(viewhold);
		}
		
		UilLoadPicture.loadPictureforNobeijing(0, "file://" + imagepath, viewhold.imageView);
		return inflate;
	}

	class ViewHold {
		ImageView imageView;
	}
}
