/*
 * Lists remembered login accounts by username, each row with a cancel icon. Tapping the icon
 * deletes that username's record through the shared ChatUnitwithGroupidManager and asks the list
 * to redraw. It also closes the GridPop popup if it is showing.
 */
package com.welmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerix.SqlHelper.ChatUnitwithGroupidManager;
import com.welmerix.databean.Usermessage;
import com.welmerix.until.GridPop;
import com.welmerix.yhdz.R;

import java.util.ArrayList;

public class MyLoginAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Usermessage> list_query;
	
	/**
	 * May be null; the click handler checks for that before dismissing it.
	 */
	private GridPop listpop;

	public MyLoginAdapter(Context context, ArrayList<Usermessage> list_query,GridPop listpop) {
		super();
		this.context = context;
		this.list_query = list_query;
		this.listpop = listpop;
	}

	@Override
	public int getCount() {
		return list_query.size();
	}

	@Override
	public Usermessage getItem(int position) {
		return list_query.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener below can capture this row's account.
		final Usermessage usermessage = getItem(position);
		// A fresh row is inflated on every call; convertView is not reused.
		View inflate = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loginuser, null);
		TextView txt_username = (TextView) inflate.findViewById(R.id.txt_username);
		ImageView img_cancle = (ImageView) inflate.findViewById(R.id.img_cancle);
		img_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatUnitwithGroupidManager instance = ChatUnitwithGroupidManager.getInstance(context);
				instance.cancle(usermessage);
				notifyDataSetChanged();
				if (listpop!=null) {
					if (listpop.isShowing()) {
						listpop.dismiss();
					} 
				}
				
			}
		});		
		txt_username.setText(usermessage.username);
		return inflate;
	}

}
