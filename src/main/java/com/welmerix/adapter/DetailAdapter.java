/*
 * Shows one order line per MyOrderData row: name, spec, unit price, quantity, total and picture,
 * plus a status label when the caller's status code is "6". Rows are recycled through a
 * ViewHoldDetai stored in each view's tag. The total is computed from the price and quantity
 * strings, and the picture is loaded through UilLoadPicture or replaced by a default image.
 */
package com.welmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerix.databean.MyOrderData;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.UilLoadPicture;
import com.welmerix.yhdz.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DetailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyOrderData> listproduct;
	private View inflate;
	/**
	 * Overwritten on every getView call; only the tag on each row view ties a row to its holder.
	 */
	private ViewHoldDetai viewhold;
	/**
	 * Status code given by the caller, compared with "6" for every row.
	 */
	private String statu;

	public DetailAdapter(Context context, ArrayList<MyOrderData> listproduct,String statu) {
		super();
		this.context = context;
		this.listproduct = listproduct;
		this.statu = statu;
	}

	@Override
	public int getCount() {
		return listproduct.size();
	}

	@Override
	public MyOrderData getItem(int position) {
		return listproduct.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyOrderData detail = getItem(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			viewhold = new ViewHoldDetai();
			inflate = inflater.inflate(R.layout.orderdetail, null);
			viewhold.goodcount = (TextView) inflate.findViewById(R.id.goodcount);
			viewhold.goodname = (TextView) inflate.findViewById(R.id.goodname);
			viewhold.txt_guige = (TextView) inflate.findViewById(R.id.txt_guige);
			viewhold.txt_count = (TextView) inflate.findViewById(R.id.txt_count);
			viewhold.txt_brandModelsName = (TextView) inflate.findViewById(R.id.txt_brandModelsName);
			viewhold.txt_ordertypeName = (TextView) inflate.findViewById(R.id.txt_ordertypeName);
			viewhold.goodpic = (ImageView) inflate.findViewById(R.id.goodpic);
			viewhold.txt_amountmoney = (TextView) inflate.findViewById(R.id.txt_amountmoney);
			viewhold.txt_status = (TextView) inflate.findViewById(R.id.txt_status);
			inflate.setTag(viewhold);
		} else {
			inflate = convertView;
			viewhold = (ViewHoldDetai) inflate.getTag();
		}
		// The status text shows only when statu is "6". Otherwise the view is INVISIBLE, so it
		// still takes up its space and the layout does not shift.
		if(statu.equals("6")){
			viewhold.txt_status.setVisibility(View.VISIBLE);
			if (IsEmpty.iseEpty(detail.returnMoneyName)) {
				viewhold.txt_status.setText(detail.statusName);
			} else {
				viewhold.txt_status.setText(detail.statusName);
			}
		}else{
			viewhold.txt_status.setVisibility(View.INVISIBLE);
		}
		
		viewhold.txt_ordertypeName.setText(detail.brandModelsName);
		viewhold.txt_brandModelsName.setText(detail.ordertypeName + detail.consignee);
		String realamount = detail.detailAmount;
		viewhold.goodcount.setText("单价:" + realamount + "");
		viewhold.goodname.setText(detail.productName);
		viewhold.txt_guige.setText(detail.productSpecName);
		viewhold.txt_count.setText("数量:" + detail.productNumber);
		// Both strings must parse as numbers or Float.valueOf throws NumberFormatException; a
		// price of "12.5" and a quantity of "3" give 37.5.
		float floatrealamount = Float.valueOf(realamount);
		float allmoney = floatrealamount * (Float.valueOf(detail.productNumber));
		// The default DecimalFormat follows the locale's pattern, so 37.5 shows as "37.5", and in
		// an English locale 2000 shows as "2,000".
		DecimalFormat df = new DecimalFormat();
		String newallmoney = df.format(allmoney);
		viewhold.txt_amountmoney.setText(newallmoney + "");
		// With no image path, the bundled placeholder is shown and the loader is not called.
		if (IsEmpty.iseEpty(detail.productImage1)) {
			viewhold.goodpic.setImageResource(R.mipmap.myheadimg);
		} else {
			UilLoadPicture.loadPictureforNobeijing(20, detail.productImage1, viewhold.goodpic);
		}
		return inflate;
	}

	class ViewHoldDetai {
		TextView goodcount;
		TextView txt_guige;
		TextView goodname;
		TextView txt_count;
		TextView txt_brandModelsName;
		TextView txt_ordertypeName;
		ImageView goodpic;
		TextView txt_amountmoney;
		TextView txt_status;
	}

}
