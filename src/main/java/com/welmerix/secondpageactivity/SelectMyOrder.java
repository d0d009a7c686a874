/*
 * Shows one page-loaded list of orders for a single shipping status inside MyOrderActivity.
 * GetData posts the status, store, user, role and page number, and parses the order rows into
 * listdata. It then reports the count to the host through mylistener.getcount. Becoming visible,
 * pulling down, and the adapter's "刷新" callback all clear the list and reload page 1. Pulling up
 * requests the next page. The status is stored in the fragment arguments, and the listener is
 * looked up from the host, so a fragment rebuilt through the empty constructor still works.
 */
package com.welmerix.secondpageactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmerix.adapter.MyorderAdapter;
import com.welmerix.databean.MyOrderData;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.myinterface.FragmentWithActivity;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.yhdz.MyOrderActivity;
import com.welmerix.yhdz.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the extra constructor. Anything the fragment must keep after the
 * system rebuilds it is also copied into the arguments or recovered in onCreate.
 */
@SuppressLint("ValidFragment")
public class SelectMyOrder extends Fragment {


    private Context context;
    private PullToRefreshListView pulltorefresh;
    private String status;
    /**
     * These three values are read from the application object once, when the instance is built,
     * and are not read again afterward.
     */
    private String storerolename = MyApplication.getinstence().STOREROLENAME;
    private String StoreID = MyApplication.getinstence().COMPANYID;
    private String userid = MyApplication.getinstence().USERID;
    private String orderurl = ConnectURL.ORDERURL;
    private ArrayList<MyOrderData> listdata = new ArrayList<MyOrderData>();
    /**
     * Page numbers start at 1, and each request asks for 10 rows.
     */
    private int pagenum = 1;
    private MyorderAdapter orderadapter;
    private FragmentWithActivity mylistener;
    private RelativeLayout orderlist_empty;

    /**
     * Used when the system rebuilds the fragment. In that case context and mylistener start null,
     * and onCreate fills in status and the listener.
     */
    public SelectMyOrder() {

    }

    public SelectMyOrder(MyOrderActivity myOrderActivity, String orderstatus, FragmentWithActivity fragmentWithActivity) {
        context = myOrderActivity;
        status = orderstatus;
        mylistener = fragmentWithActivity;
        Bundle args = new Bundle();
        args.putString("status", orderstatus);
        setArguments(args);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are the authoritative source of the status, so the value survives
        // recreation even when the field was set by the other constructor.
        status = getArguments().getString("status");
        if (mylistener == null) {
            // Falls back to the host's listener. This only works when the fragment is attached to
            // a MyOrderActivity.
            mylistener = ((MyOrderActivity) getActivity()).listener;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pulltorefresh, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets paging each time the activity is created, so a rebuilt view starts from page 1
        // with an empty list.
        listdata.clear();
        pagenum = 1;
        InitView();
        setListViewListener();
    }

    private void InitView() {
        pulltorefresh = (PullToRefreshListView) getView().findViewById(R.id.putorefresh);
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        orderlist_empty = (RelativeLayout) getView().findViewById(R.id.orderlist_empty);
    }

    //可见状态变化时重新加载第一页
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs on both showing and hiding. Each call empties the list, refreshes any existing
        // adapter and requests page 1 again.
        super.setUserVisibleHint(isVisibleToUser);
        listdata.clear();
        if (orderadapter != null) {
            orderadapter.notifyDataSetChanged();
        }
        pagenum = 1;
        GetData();
    }

    private void setListViewListener() {
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listdata.clear();
                if (orderadapter != null) {
                    orderadapter.notifyDataSetChanged();
                }
                pagenum = 1;
                GetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances the page before the request. If the JSON parsing fails, the error path
                // in GetData steps it back.
                pagenum++;
                GetData();
            }
        });
    }

    /**
     * Passed into each new MyorderAdapter. When the adapter reports "刷新", the list is emptied and
     * page 1 is reloaded.
     */
    Myinterface listener = new Myinterface() {
        @Override
        public void getresult(String json) {
            if (json.equals("刷新")) {
                listdata.clear();
                orderadapter.notifyDataSetChanged();
                pagenum = 1;
                GetData();
            }
        }
    };

    /**
     * The fields go out as a form POST. The callback fills listdata, toggles the empty view and
     * either builds a new adapter or refreshes the current one.
     */
    private void GetData() {

        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        BasicNameValuePair shippingStatus = new BasicNameValuePair("ShippingStatus", status);
        BasicNameValuePair StoreId = new BasicNameValuePair("StoreID", StoreID);
        BasicNameValuePair UserID = new BasicNameValuePair("UserID", userid);
        BasicNameValuePair storeRoleName = new BasicNameValuePair("StoreRoleName", SelectMyOrder.this.storerolename);
        BasicNameValuePair pageIndex = new BasicNameValuePair("pageIndex", pagenum + "");
        BasicNameValuePair pageSize = new BasicNameValuePair("pageSize", "10");
        pairList.add(shippingStatus);
        pairList.add(StoreId);
        pairList.add(UserID);
        pairList.add(storeRoleName);
        pairList.add(pageIndex);
        pairList.add(pageSize);
        LogUntil.e("usernaem", status + "----" + this.storerolename);
        PostMethod untils = new PostMethod();
        untils.postmethos(pairList, orderurl, new Myinterface() {
            @Override
            public void getresult(String json) {
                // The refresh indicator is stopped before anything else, so it also stops on the
                // early-return and error paths.
                pulltorefresh.onRefreshComplete();
                // A reply that arrives after the fragment is detached is dropped, because the
                // toasts and adapter need the activity.
                if (getActivity() == null) {
                    return;
                }
                String ordertypeName;
                try {
                    if (json == null) {
                        Toast.makeText(getActivity(), "无法连接请稍后再试...", Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject object = new JSONObject(json);
                        String Code = object.getString("Code");
                        String Total = object.getString("Total");
                        String data = object.getString("Data");
                        // For later pages, the reported count is Total plus the rows already held
                        // before this page is added. With Total "10" and 10 rows held, the host
                        // receives "20".
                        if (pagenum > 1) {
                            mylistener.getcount(status, (Integer.valueOf(Total) + listdata.size()) + "");
                        } else {
                            mylistener.getcount(status, Total);
                        }

                        // A page-1 reply replaces whatever the list holds when it arrives, not
                        // just what it held when the request was sent.
                        if (pagenum == 1) {
                            listdata.clear();
                        }
                        // Rows are parsed only when Code is "1". Data is itself a JSON string
                        // whose "orderdetail" field is a JSON array in string form, so it is
                        // parsed in stages.
                        if (Code.equals("1")) {
                            JSONObject seconddata = new JSONObject(data);
                            String orderdetail = seconddata.getString("orderdetail");
                            JSONArray thirdJsonarray = new JSONArray(orderdetail);
                            for (int i = 0; i < thirdJsonarray.length(); i++) {
                                JSONObject thirdobject = thirdJsonarray.getJSONObject(i);
                                LogUntil.e("thirdobject", thirdobject.toString());
                                String OrderCode = IsEmpty.isempty(thirdobject.getString("Code"));
                                String StoreID = IsEmpty.isempty(thirdobject.getString("StoreID"));
                                String ProductName = IsEmpty.isempty(thirdobject.getString("ProductName"));
                                String ProductImage1 = IsEmpty.isempty(thirdobject.getString("ProductImage1"));
                                String ProductSpecName = IsEmpty.isempty(thirdobject.getString("ProductSpecName"));
                                String UserID = IsEmpty.isempty(thirdobject.getString("UserID"));
                                String OrderCreateTime = IsEmpty.isempty(thirdobject.getString("OrderCreateTime"));
                                String ExpressNameNo = IsEmpty.isempty(thirdobject.getString("ExpressNameNo"));
                                String ExpressNo = IsEmpty.isempty(thirdobject.getString("ExpressNo"));
                                String WholesalePrice = IsEmpty.isempty(thirdobject.getString("WholesalePrice"));
                                String ProductNumber = IsEmpty.isempty(thirdobject.getString("ProductNumber"));
                                String OrderDetailID = IsEmpty.isempty(thirdobject.getString("OrderDetailID"));
                                String StatusName = IsEmpty.isempty(thirdobject.getString("StatusName"));
                                String ReturnMoneyName = IsEmpty.isempty(thirdobject.getString("ReturnMoneyName"));
                                String OrderID = IsEmpty.isempty(thirdobject.getString("OrderID"));
                                String PayStatus = IsEmpty.isempty(thirdobject.getString("PayStatus"));
                                String Consignee = IsEmpty.isempty(thirdobject.getString("Consignee"));
                                if (IsEmpty.iseEpty(thirdobject.getString("WeiXinName"))) {
                                    ordertypeName = "APP用户";
                                } else {
                                    ordertypeName = "APP用户";
                                }
                                String BrandModelsName = IsEmpty.isempty(thirdobject.getString("BrandModelsName"));
                                MyOrderData orderdata = new MyOrderData(ExpressNo, ProductName, ProductSpecName, ExpressNameNo, OrderCode, StoreID, UserID, OrderCreateTime, WholesalePrice, ProductImage1, ProductNumber, OrderDetailID, StatusName, ReturnMoneyName, OrderID, ordertypeName, BrandModelsName, PayStatus, Consignee);
                                listdata.add(orderdata);
                            }
                        }
                        // The empty-list layout is shown whenever no rows are held after this
                        // reply, including when Code was not "1".
                        if (listdata.size() == 0) {
                            orderlist_empty.setVisibility(View.VISIBLE);
                        } else {
                            orderlist_empty.setVisibility(View.GONE);
                        }
                        // Page 1 always gets a fresh adapter, and so does any load with no adapter
                        // yet. Later pages only notify the existing adapter about the rows added
                        // to the shared list.
                        if (pagenum == 1 || orderadapter == null) {
                            orderadapter = new MyorderAdapter(getActivity(), listdata, status, listener);
                            pulltorefresh.setAdapter(orderadapter);
                        } else {
                            orderadapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Undoes the increment from a pull-up, so the next pull-up asks for the same
                    // page again. For example, a failed page 3 drops back to 2, and the next pull
                    // requests 3.
                    if (pagenum > 1) {
                        pagenum--;
                    }
                }
            }
        });
    }
}
