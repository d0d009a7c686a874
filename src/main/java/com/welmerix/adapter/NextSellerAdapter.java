/*
 * Shows a list of NextSeller entries, one row per entry with username, address, telephone and a
 * head image. Each row view is inflated once from adapter_nextseller and reused through a ViewHold
 * stored as its tag.
 */
package com.welmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerix.databean.NextSeller;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.UilLoadPicture;
import com.welmerix.yhdz.R;

import java.util.ArrayList;

public class NextSellerAdapter extends BaseAdapter {
private ArrayList<NextSeller> listdata;
    private Context context;
    /**
     * Points to whichever row view getView bound last; it is returned at the end of each call.
     */
    private View inflate;
    private ViewHold viewHold;
    public NextSellerAdapter(Context context,ArrayList<NextSeller>listdata){
        this.context =context;
        this.listdata =listdata;
    }
    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public NextSeller getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row returns id 0; nothing here uses item ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final NextSeller nextSeller = getItem(position);
        // Only a fresh view needs inflating and lookups. A recycled convertView already carries
        // its holder as its tag.
        if (convertView == null){
            viewHold = new ViewHold();
            inflate = inflater.inflate(R.layout.adapter_nextseller,null);
            viewHold.txt_name = (TextView) inflate.findViewById(R.id.txt_name);
            viewHold.txt_address = (TextView) inflate.findViewById(R.id.txt_address);
            viewHold.txt_phone = (TextView) inflate.findViewById(R.id.txt_phone);
            viewHold.img_head = (ImageView) inflate.findViewById(R.id.img_head);
            inflate.setTag(viewHold);
        }else {
            inflate = convertView;
            viewHold = (ViewHold) inflate.getTag();
        }
        viewHold.txt_name.setText(nextSeller.username);
        viewHold.txt_address.setText(nextSeller.address);
        viewHold.txt_phone.setText(nextSeller.telephone);
        // An empty headImage shows the launcher icon. Setting the image in both branches stops a
        // recycled row from keeping the previous seller's picture.
        if (IsEmpty.iseEpty(nextSeller.headImage)){
            viewHold.img_head.setImageResource(R.mipmap.ic_launcher);
        }else {
            UilLoadPicture.loadPictureforNobeijing(20,nextSeller.headImage,viewHold.img_head);
        }

        return inflate;
    }

    class ViewHold{
        TextView txt_name;
        TextView txt_address;
        TextView txt_phone;
        ImageView img_head;
    }
}
