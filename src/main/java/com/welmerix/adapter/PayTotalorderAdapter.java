/*
 * Shows a list of orders whose rows cannot be selected, each with its code, amount, time, goods
 * count, a nested detail list, and a remark with a picture grid. Remarks live only in hashorder,
 * keyed by orderid. setremark stores one and redraws the list. A click on a row's remark area
 * hands that order's stored remark, or nulls, to the GetPathandSaidInterface callback. gethashdata
 * fills an empty remark for every listed order before returning the map.
 */
package com.welmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerix.databean.ImageAndSaid;
import com.welmerix.databean.MyOrderData;
import com.welmerix.databean.TotalOrder;
import com.welmerix.myinterface.GetPathandSaidInterface;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.SetListViewHeight;
import com.welmerix.yhdz.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists orders, each with its remark text and remark pictures. Remarks are kept in hashorder keyed
 * by the order's orderid, so orders sharing an orderid share one remark.
 */
public class PayTotalorderAdapter extends BaseAdapter {
	private Context context;
	private View inflate;
	private ViewHold viewhold;
	private ArrayList<TotalOrder> order_list;
	private int touchedPosition;
	private ImageAdapter picadapter;
	/**
	 * One remark per orderid. A later put for the same id replaces the earlier one, and entries
	 * are never removed here.
	 */
	private HashMap<String, ImageAndSaid>hashorder=new HashMap<String, ImageAndSaid>();
	private GetPathandSaidInterface myinterface;

	public PayTotalorderAdapter(Context context, ArrayList<TotalOrder> listall,GetPathandSaidInterface mInterface) {
		super();
		this.context = context;
		this.order_list = listall;
		this.myinterface=mInterface;

	}

	@Override
	public int getCount() {
		return order_list.size();
	}

	@Override
	public TotalOrder getItem(int position) {
		return order_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Disabling every row stops list-level clicks, so the remark-area listener set in getView
		// is the only click path.
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TotalOrder orderdata = getItem(position);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled view already carries its ViewHold as its tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView != null) {
			inflate = convertView;
			viewhold = (ViewHold) inflate.getTag();
		} else {
			viewhold = new ViewHold();
			inflate = inflater.inflate(R.layout.adapter_pay, null);
			viewhold.companyname = (TextView) inflate
					.findViewById(R.id.companyname);
			viewhold.listView_order = (ListView) inflate
					.findViewById(R.id.listView_order);
			viewhold.txt_totalmoney = (TextView) inflate
					.findViewById(R.id.txt_totalmoney);
			viewhold.txt_time = (TextView) inflate.findViewById(R.id.txt_time);
			viewhold.txt_goodsnum = (TextView) inflate
					.findViewById(R.id.txt_goodsnum);
			viewhold.headrela = (RelativeLayout) inflate
					.findViewById(R.id.headrela);
			viewhold.edt_sadi=(TextView)inflate.findViewById(R.id.edt_sadi);
			viewhold.gridview_remark=(GridView)inflate.findViewById(R.id.gridview_remark);
			viewhold.relativeLayout6=(RelativeLayout)inflate.findViewById(R.id.relativeLayout6);
			inflate.setTag(viewhold);
		}
		// The listener is set on every bind, not only on inflation, so it captures this row's
		// orderdata and position. A recycled view would otherwise report the order it showed
		// before.
		viewhold.relativeLayout6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String>listpath=null;
				String usersaid=null;
				// With no stored remark, the callback receives null for both the text and the path
				// list, not empty values.
				if (hashorder.containsKey(orderdata.orderid)) {
					ImageAndSaid imageAndSaid = hashorder.get(orderdata.orderid);
					listpath=imageAndSaid.listpath;
					usersaid=imageAndSaid.said;
				}
				
				myinterface.getsaidandimg(orderdata.orderid,position,usersaid, listpath);
				
			}
		});
		//为了保留下家图以及备注
		if (hashorder.containsKey(orderdata.orderid)) {
			// A stored remark shows its text after the "备注:" prefix, and its paths fill a fresh
			// ImageAdapter for the grid.
			ImageAndSaid imageAndSaid = hashorder.get(orderdata.orderid);
			ArrayList<String>listpath=imageAndSaid.listpath;
			String usersaid=imageAndSaid.said;
			viewhold.edt_sadi.setText("备注:"+usersaid);			
			picadapter = new ImageAdapter(context, listpath);
			viewhold.gridview_remark.setAdapter(picadapter);
		}else {
			// The empty branch still sets an empty grid adapter, so a recycled row does not keep
			// the previous order's pictures.
			viewhold.edt_sadi.setText("点击留言");
			ArrayList<String> listpath = new ArrayList<String>();
			picadapter = new ImageAdapter(context, listpath);
			viewhold.gridview_remark.setAdapter(picadapter);
		}		
		// Every row after the first gets 50 pixels of top padding. The else resets it to 0,
		// because a view recycled from a later row would keep that padding at position 0.
		if (position >= 1) {
			viewhold.headrela.setPadding(0, 50, 0, 0);
		} else {
			viewhold.headrela.setPadding(0, 0, 0, 0);
		}
		viewhold.companyname.setText(orderdata.ordercode);
		viewhold.txt_totalmoney.setText(IsEmpty.isempty(orderdata.amount));
		viewhold.txt_time.setText(orderdata.createTime);
		ArrayList<MyOrderData> detaillist = orderdata.getdetaillist;
		// A detail list of 3 items reads "共3件商品". A null getdetaillist throws here.
		viewhold.txt_goodsnum.setText("共" + detaillist.size() + "件商品");
		DetailAdapter detailAdapter = new DetailAdapter(context,
				detaillist, "0");
		// The inner list's height is worked from detailAdapter before that adapter is
		// attached.
		new SetListViewHeight().setListViewHeightBasedOnChildren(
				detailAdapter, viewhold.listView_order);
		viewhold.listView_order.setAdapter(detailAdapter);
		return inflate;
	}

	/*
	 * 记录下每个订单的留言，以及备注的图片列表，让页面显示
	 */
	public void setremark(String nowCodeid,ImageAndSaid imageAndSaid){
		// notifyDataSetChanged rebinds all rows, so every row sharing nowCodeid shows the new
		// remark.
		hashorder.put(nowCodeid, imageAndSaid);
		notifyDataSetChanged();
	}
	/**
	 * Each orderid without an entry gets ImageAndSaid("", empty list, 0). After this, getView
	 * shows "备注:" with empty text instead of the "点击留言" prompt for those orders. The returned map
	 * is hashorder itself, so changes made through it reach the adapter.
	 */
	public HashMap<String, ImageAndSaid> gethashdata() {
		for (int i = 0; i < order_list.size(); i++) {

			String codeid = order_list.get(i).orderid;
			if (!hashorder.containsKey(codeid)) {
				ArrayList<String>listpath=new ArrayList<String>();
				ImageAndSaid imageAndSaid=new ImageAndSaid("",listpath,0);
				hashorder.put(codeid,imageAndSaid);
			}
		}
		return hashorder;
	}

	// 优化listview
	class ViewHold {
		/**
		 * Filled once per inflated row and reused through the view's tag.
		 */
		TextView companyname, txt_totalmoney, txt_time, txt_goodsnum,edt_sadi;
		ListView listView_order;
		RelativeLayout headrela,relativeLayout6;
		GridView gridview_remark;
	}
}
