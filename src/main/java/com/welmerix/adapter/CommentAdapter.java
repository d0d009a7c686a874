/*
 * Fills one list row per Comment with its formatted time, its text and a grid of its pictures.
 * getView reuses a recycled row through a ViewHold tag. It splits the comment's image string on
 * "|" into paths for a new ShowPictureAdapter, and getStrTime turns the createTime string into a
 * readable date.
 */
package com.welmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.welmerix.databean.Comment;
import com.welmerix.until.IsEmpty;
import com.welmerix.yhdz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentAdapter extends BaseAdapter{

	private ArrayList<Comment> listcom;
	private Context context;
	private LayoutInflater inflater;
	private View inflate;

	public CommentAdapter(Context context, ArrayList<Comment> listcom) {
		super();
		this.context = context;
		this.listcom = listcom;
		// The inflater is fetched once here and reused for every new row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return listcom.size();
	}

	@Override
	public Comment getItem(int position) {
		return listcom.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = getItem(position);
		ViewHold viewHold;
		// With no recycled row, inflate one and cache its child views in the tag; otherwise read
		// the cached views back from the tag.
		if (convertView == null) {
			viewHold = new ViewHold();
			inflate = inflater.inflate(R.layout.adapter_comment, null);
			viewHold.txt_time = (TextView) inflate.findViewById(R.id.txt_time);
			viewHold.txt_content = (TextView) inflate.findViewById(R.id.txt_content);
			viewHold.gridView_showpic = (GridView) inflate.findViewById(R.id.gridView_showpic);
			inflate.setTag(viewHold);
		} else {
			inflate = convertView;
			viewHold = (ViewHold) inflate.getTag();
		}
		//处理图片
		ArrayList<String> getpicture = getpicture(comment.images);
		// A new grid adapter is set every time, because a recycled row still holds the previous
		// comment's pictures.
		ShowPictureAdapter showPictureAdapter = new ShowPictureAdapter(context, getpicture);
		viewHold.gridView_showpic.setAdapter(showPictureAdapter);
		//处理时间
		String strTime = getStrTime(comment.createTime);
		viewHold.txt_time.setText(strTime);
		//处理内容
		viewHold.txt_content.setText(comment.contents);
		return inflate;
	}
	class ViewHold{
		TextView txt_time;
		TextView txt_content;
		GridView gridView_showpic;
		
	}
	/**
	 * Splits on "|": "a.jpg|b.jpg|c.jpg" gives a.jpg, b.jpg and c.jpg, and "a.jpg|" gives a.jpg
	 * plus an empty string. A string the IsEmpty helper rejects yields an empty list.
	 */
	private ArrayList<String> getpicture(String picstr) {
		ArrayList<String> list = new ArrayList<>();
		if (!IsEmpty.iseEpty(picstr)) {
			if (picstr.length() > 0) {
				if (!picstr.contains("|")) {
					list.add(picstr);
				} else {
					while (picstr.contains("|")) {
						int indext = picstr.indexOf("|");
						String substring = picstr.substring(0, indext);
						list.add(substring);
						picstr = picstr.substring(indext + 1);
					}
					list.add(picstr);
				}
			} 
		} 		
		return list;
	}
	
	/**
	 * Reads the number between the first "(" and the first ")" as milliseconds and formats it. For
	 * example, "(1234567)" gives 1234567/1000*1000 = 1234000, which drops the sub-second part.
	 * Missing brackets make substring throw, and a non-numeric value makes Long.valueOf throw.
	 */
	public static String getStrTime(String cc_time) {
		int indexOfstart = cc_time.indexOf("(");
		int indexOfend = cc_time.indexOf(")");
		String substring = cc_time.substring(indexOfstart + 1, indexOfend);

		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simple.format(new Date(Long.valueOf(substring) / 1000 * 1000));
	}
}
