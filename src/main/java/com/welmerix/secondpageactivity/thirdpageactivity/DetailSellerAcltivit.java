/*
 * Shows a paged, pull-to-refresh list of orders for the StoreID and UserID passed in the launching
 * Intent. Getdata posts the current page request, and the listener callback parses the JSON reply
 * into TotalOrder items, each with nested MyOrderData lines from getdetaillist, and appends them
 * to the shared listdata. pagenum is shared state: pull-down clears the list and resets it to 1,
 * pull-up increments it, and the callback rolls it back when parsing fails. The callback uses
 * pulltorefresh, which Initview assigns.
 */
package com.welmerix.secondpageactivity.thirdpageactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmerix.adapter.MyTotalorderAdapter;
import com.welmerix.databean.MyOrderData;
import com.welmerix.databean.TotalOrder;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.yhdz.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailSellerAcltivit extends AppCompatActivity {

    private String userID;
    private String storeID;
    private String pathurl = ConnectURL.USERORDERDETAILURL;
    /**
     * This is the 1-based page index sent as pageIndex. The page size is fixed at 10, so pagenum
     * 3 asks for the third block of 10.
     */
    private int pagenum = 1;
    private PullToRefreshListView pulltorefresh;
    private MyTotalorderAdapter orderadapter;
    /**
     * Holds TotalOrder items. The adapter is given this same list object, and the callback and the
     * pull-down listener change it in place before notifying the adapter.
     */
    private ArrayList listdata = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pulltorefreshhasbottom);
        Intent it = getIntent();
        storeID = it.getStringExtra("StoreID");
        userID = it.getStringExtra("UserID");
        // The first request goes out with pagenum 1, before the views are looked up in Initview.
        Getdata();
        Initview();
        setListViewListener();
    }

    /**
     * Sends StoreID, UserID, the current pagenum as pageIndex and a fixed pageSize of 10 as form
     * pairs. The reply comes back through listener.getresult, so pagenum must already hold the
     * wanted page before this is called.
     */
    private void Getdata() {
        List<NameValuePair> basic = new ArrayList<NameValuePair>();
        basic.add(new BasicNameValuePair("StoreID", storeID));
        basic.add(new BasicNameValuePair("UserID", userID));
        basic.add(new BasicNameValuePair("pageIndex", String.valueOf(pagenum)));
        basic.add(new BasicNameValuePair("pageSize", "10"));
        PostMethod untils = new PostMethod();
        untils.postmethos(basic, pathurl, listener);
    }

    private void Initview() {
        RelativeLayout relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
        relativeLayout5.setVisibility(View.GONE);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("销售人员信息详情");
        pulltorefresh = (PullToRefreshListView) findViewById(R.id.putorefresh);
        // BOTH enables pull-down and pull-up, which drive the two callbacks set in
        // setListViewListener.
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);


    }

    Myinterface listener = new Myinterface() {
        @Override
        public void getresult(String json) {
            LogUntil.e("json", json);
            // getString throws if any key is missing. That aborts the rest of the page: orders
            // added before the failing one stay in listdata, the adapter update does not run, and
            // the catch ends the refresh and asks for this page again on the next pull-up.
            try {
                JSONObject jsonObject = new JSONObject(json);
                String code = jsonObject.getString("Code");
                String message = jsonObject.getString("Info");
                String data = jsonObject.getString("Data");
                // Clearing here also covers the first load from onCreate, where nothing has
                // cleared the list yet. After a pull-down the list is already empty.
                if (pagenum == 1) {
                    listdata.clear();
                }
                // Any other Code adds nothing, but the empty check and the adapter steps below
                // still run. On page 1 that leaves an empty list with the toast.
                if (code.equals("1")) {
                    JSONObject josnleve1 = new JSONObject(data);
                    String orderdetail = josnleve1.getString("order");
                    // The order value is read as a string and parsed again as an array.
                    JSONArray jsonarray = new JSONArray(orderdetail);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject orderjson = jsonarray.getJSONObject(i);
                        String amount = IsEmpty.isempty(orderjson.getString("Amount"));
                        String address = IsEmpty.isempty(orderjson.getString("Address"));
                        String createTime = IsEmpty.isempty(orderjson.getString("CreateTime"));
                        String orderDetail = IsEmpty.isempty(orderjson.getString("OrderDetail"));
                        String consignee = IsEmpty.isempty(orderjson.getString("Consignee"));
                        String ordercode = IsEmpty.isempty(orderjson.getString("Code"));
                        String orderid = IsEmpty.isempty(orderjson.getString("ID"));
                        // A parse error inside getdetaillist is caught there, so a bad detail
                        // string gives this order a shorter or empty line list instead of aborting
                        // the page.
                        ArrayList<MyOrderData> getdetaillist = getdetaillist(orderDetail);
                        String payStatus = IsEmpty.isempty(orderjson.getString("PayStatus"));
                        String returnMoneyName = IsEmpty.isempty(orderjson.getString("ReturnMoneyName"));
                        String couponPrice =IsEmpty.isempty(orderjson.getString("CouponPrice"));
                        // TotalOrder takes orderid before ordercode and returnMoneyName before
                        // payStatus, which differs from the order the locals are read in.
                        TotalOrder totalorder = new TotalOrder(amount, address, createTime, getdetaillist, consignee, orderid, ordercode,returnMoneyName,payStatus,couponPrice);
                        listdata.add(totalorder);
                    }
                }
                // Checks the whole list, not just this page. An empty later page after earlier
                // pages loaded shows no toast and leaves pagenum advanced.
                if (listdata.size() == 0) {
                    Toast.makeText(DetailSellerAcltivit.this, "暂无数据", Toast.LENGTH_SHORT).show();
                }
                pulltorefresh.onRefreshComplete();
                // Page 1, or a later page when page 1 never loaded, builds a new adapter over
                // listdata. Other pages only notify it.
                if (pagenum == 1 || orderadapter == null) {
                    // Page 1 always gets a fresh adapter, even when one already exists from an
                    // earlier load.
                    orderadapter = new MyTotalorderAdapter(DetailSellerAcltivit.this, listdata, null, "6", null);
                    pulltorefresh.setAdapter(orderadapter);
                } else {
                    orderadapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                pulltorefresh.onRefreshComplete();
                if (pagenum > 1) {
                    pagenum--;
                }
            }


        }
    };

    private void setListViewListener() {
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Empties the list and notifies at once, so old rows vanish before the new first
                // page arrives.
                listdata.clear();
                if (orderadapter != null) {
                    orderadapter.notifyDataSetChanged();
                }
                pagenum = 1;
                Getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next block, for example from 2 to 3, which asks for orders 21 to
                // 30.
                pagenum++;
                Getdata();
            }
        });
    }

    /*获得订单的详情*/
    private ArrayList<MyOrderData> getdetaillist(String orderDetail) {
        // Parses the detail JSON array string into MyOrderData lines. A JSONException, from a bad
        // array string or a missing key, is caught and the lines parsed before it are returned, so
        // the result may be empty.
        ArrayList<MyOrderData> listdetail = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(orderDetail);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String code = IsEmpty.isempty(json.getString("Code"));
                String storeID = IsEmpty.isempty(json.getString("StoreID"));
                String ProductName = IsEmpty.isempty(json.getString("ProductName"));
                String ProductImage1 = IsEmpty.isempty(json.getString("ProductImage1"));
                String ProductSpecName = IsEmpty.isempty(json.getString("ProductSpecName"));
                String userID = IsEmpty.isempty(json.getString("UserID"));
                String OrderCreateTime = IsEmpty.isempty(json.getString("OrderCreateTime"));
                String ExpressNameNo = IsEmpty.isempty(json.getString("ExpressNameNo"));
                String ExpressNo = IsEmpty.isempty(json.getString("ExpressNo"));
                String detailAmount = IsEmpty.isempty(json.getString("WholesalePrice"));
                String number = IsEmpty.isempty(json.getString("ProductNumber"));
                String OrderDetailID = IsEmpty.isempty(json.getString("OrderDetailID"));
                String StatusName = IsEmpty.isempty(json.getString("StatusName"));
                String ReturnMoneyName = IsEmpty.isempty(json.getString("ReturnMoneyName"));
                String OrderID = IsEmpty.isempty(json.getString("OrderID"));
                String brandModelsName = IsEmpty.isempty(json.getString("BrandModelsName"));
                String paystatus = IsEmpty.isempty(json.getString("PayStatus"));
                String consignee = IsEmpty.isempty(json.getString("Consignee"));
                String ordertypeName = "APP用户";
                // WeiXinName is still read with getString, so a line without that key throws and
                // stops parsing of this line and any after it.
                if (IsEmpty.iseEpty(json.getString("WeiXinName"))) {
                    ordertypeName = "APP用户";
                }

                // The constructor takes the values in its own order, starting with ExpressNo and
                // ProductName, not the order they are read above, so a change here must follow
                // MyOrderData's parameter list.
                MyOrderData orderdata = new MyOrderData(ExpressNo, ProductName, ProductSpecName, ExpressNameNo, code, storeID, userID, OrderCreateTime, detailAmount, ProductImage1, number, OrderDetailID,
                        StatusName, ReturnMoneyName, OrderID, ordertypeName,brandModelsName,paystatus,consignee);
                listdetail.add(orderdata);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listdetail;
    }


}
