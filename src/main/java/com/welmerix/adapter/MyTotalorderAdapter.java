/*
 * Shows a list of TotalOrder entries as rows with the order code, amount, creation time and a
 * nested list of its detail items. Depending on the statu string, a row also shows a selection
 * CheckBox and cancel or refund buttons. Selection is kept by row position in the shared static
 * MyApplication.HASHMAP, and each change is reported to the host through
 * FragmentInteface.getcheck. Cancel and refund actions first confirm in a dialog, then POST the
 * orderid through PostMethod, then ask the host through Myinterface to reload.
 */
package com.welmerix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFlat;
import com.welmerix.databean.MyOrderData;
import com.welmerix.databean.TotalOrder;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.FragmentInteface;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.until.SetListViewHeight;
import com.welmerix.yhdz.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部订单适配器
 */
public class MyTotalorderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept as the list passed in, so changes the caller makes to it show up at the next getView.
     */
    private ArrayList<TotalOrder> order_list;
    private FragmentInteface myinterface;//Fragment与activity的接口
    /**
     * Read once when the adapter is built. Clearing MyApplication.orderid later only affects
     * adapters created after that; the preselect below clears this copy too.
     */
    private String goosorderid = MyApplication.orderid;
    /**
     * Both are overwritten on every getView call; the click listeners capture final locals
     * (position, orderdata) instead, so they never read these fields later.
     */
    private ViewHold viewhold;
    private View inflate;
    private String statu;//判断当前界面是什么(待付款、已付款、全部等等)
    private Myinterface myinterfacerefresh;//与fragment之间的接口需要我们回调刷新方法

    public MyTotalorderAdapter(Context context, ArrayList<TotalOrder> order_list, FragmentInteface myinterface, String statu, Myinterface myinterfacerefresh) {
        this.context = context;
        this.order_list = order_list;
        this.myinterface = myinterface;
        this.statu = statu;
        this.myinterfacerefresh = myinterfacerefresh;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows cannot be selected as list items; all interaction goes through the CheckBox and
        // buttons inside each row.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TotalOrder orderdata = getItem(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row already carries its ViewHold as its tag, so the findViewById lookups only
        // run for newly inflated rows.
        if (convertView != null) {
            inflate = convertView;
            viewhold = (ViewHold) inflate.getTag();
        } else {
            viewhold = new ViewHold();
            inflate = inflater.inflate(R.layout.adapter_totalorder, null);
            viewhold.txt_youhui = (TextView) inflate.findViewById(R.id.txt_youhui);
            viewhold.companyname = (TextView) inflate.findViewById(R.id.companyname);
            viewhold.listView_order = (ListView) inflate.findViewById(R.id.listView_order);
            viewhold.txt_totalmoney = (TextView) inflate.findViewById(R.id.txt_totalmoney);
            viewhold.txt_time = (TextView) inflate.findViewById(R.id.txt_time);
            viewhold.txt_goodsnum = (TextView) inflate.findViewById(R.id.txt_goodsnum);
            viewhold.orderstatu = (CheckBox) inflate.findViewById(R.id.orderstatu);
            viewhold.btn_cancleorder = (ButtonFlat) inflate.findViewById(R.id.btn_cancleorder);
            viewhold.btn_backmoney = (ButtonFlat) inflate.findViewById(R.id.btn_backmoney);
            viewhold.txt_status = (TextView) inflate.findViewById(R.id.txt_status);
            inflate.setTag(viewhold);
        }

        // Preselects the order whose orderid matches the stored id. It becomes the only entry in
        // HASHMAP and is reported to the host with the flag true. The stored id and this adapter's
        // copy are then cleared, so neither later adapters nor a rebound row preselect it again.
        if (!IsEmpty.iseEpty(goosorderid)) {
            // Only runs while the stored id is non-empty; any row that does not match gets its
            // CheckBox cleared here.
            if (goosorderid.equals(orderdata.orderid)) {
                viewhold.orderstatu.setChecked(true);
                if (MyApplication.HASHMAP != null) {
                    MyApplication.HASHMAP.clear();
                    MyApplication.HASHMAP.put(position, position);
                } else {
                    MyApplication.HASHMAP.put(position, position);
                }
                myinterface.getcheck(orderdata.orderid, orderdata.amount, orderdata, true);
                MyApplication.orderid = "";
                goosorderid = "";
            } else {
                viewhold.orderstatu.setChecked(false);
            }
        }

        // "7" hides the CheckBox and the cancel button and may show the refund button, "5" shows
        // the coupon text, the cancel button and the CheckBox, and any other statu hides all of
        // these controls.
        if (statu.equals("5") || statu.equals("7")) {
            if (statu.equals("7")) {
                viewhold.btn_cancleorder.setVisibility(View.INVISIBLE);
                viewhold.orderstatu.setVisibility(View.INVISIBLE);
                viewhold.txt_youhui.setVisibility(View.GONE);
                // The refund button is visible only when payStatus is "1"; otherwise it keeps its
                // layout space but is hidden.
                if (orderdata.payStatus.equals("1")) {
                    viewhold.btn_backmoney.setVisibility(View.VISIBLE);
                } else {
                    viewhold.btn_backmoney.setVisibility(View.INVISIBLE);
                }
                // While a refund request is pending, the same button offers to cancel it and the
                // status text shows returnMoneyName; otherwise the button offers to apply.
                if (orderdata.returnMoneyName.equals("申请退款中")) {
                    viewhold.btn_backmoney.setText("取消退款");
                    viewhold.txt_status.setVisibility(View.VISIBLE);
                    viewhold.txt_status.setText(orderdata.returnMoneyName);
                } else {
                    viewhold.txt_status.setVisibility(View.INVISIBLE);
                    viewhold.btn_backmoney.setText("申请退款");
                }
            } else {
                viewhold.txt_youhui.setVisibility(View.VISIBLE);
                viewhold.btn_backmoney.setVisibility(View.INVISIBLE);
                viewhold.btn_cancleorder.setVisibility(View.VISIBLE);
                viewhold.orderstatu.setVisibility(View.VISIBLE);
                viewhold.txt_status.setVisibility(View.INVISIBLE);
                viewhold.txt_youhui.setText("优惠金额 ¥:" + orderdata.CouponPrice);
                // A recycled CheckBox keeps the previous row's state, so it is reset from HASHMAP
                // by position. For example, if the map holds {2:2}, only row 2 shows checked. A
                // row preselected above is already in the map and stays checked.
                if (MyApplication.HASHMAP != null) {
                    if (MyApplication.HASHMAP.containsKey(position)) {
                        viewhold.orderstatu.setChecked(true);
                    } else {
                        viewhold.orderstatu.setChecked(false);
                    }
                }
            }
        } else {
            viewhold.txt_youhui.setVisibility(View.GONE);
            viewhold.txt_status.setVisibility(View.INVISIBLE);
            viewhold.btn_cancleorder.setVisibility(View.INVISIBLE);
            viewhold.btn_backmoney.setVisibility(View.INVISIBLE);
            viewhold.orderstatu.setVisibility(View.INVISIBLE);
        }

        viewhold.companyname.setText(orderdata.ordercode);
        // The amount is passed through IsEmpty.isempty before display rather than shown raw.
        viewhold.txt_totalmoney.setText(IsEmpty.isempty(orderdata.amount));
        viewhold.txt_time.setText(orderdata.createTime);
        ArrayList<MyOrderData> detaillist = orderdata.getdetaillist;
        // The count is the number of detail entries, not a sum of quantities.
        viewhold.txt_goodsnum.setText("共" + detaillist.size() + "件商品");
        DetailAdapter detailAdapter = new DetailAdapter(context, detaillist, statu);
        // The nested ListView is sized from detailAdapter directly, before that adapter is
        // attached.
        new SetListViewHeight().setListViewHeightBasedOnChildren(detailAdapter, viewhold.listView_order);
        viewhold.listView_order.setAdapter(detailAdapter);
        //点击订单的CheckBox
        viewhold.orderstatu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click toggles this position in the shared map. With {2:2}, tapping row 2
                // removes it and tapping row 3 adds 3.
                if (MyApplication.HASHMAP != null) {
                    if (MyApplication.HASHMAP.containsKey(position)) {
                        MyApplication.HASHMAP.remove(position);
                    } else {
                        MyApplication.HASHMAP.put(position, position);
                    }
                } else {
                    MyApplication.HASHMAP.put(position, position);
                }
                // The flag is false here, unlike the preselect path, so the host can tell a user
                // tap from the automatic preselection.
                myinterface.getcheck(orderdata.orderid, orderdata.amount, orderdata, false);
            }
        });

        viewhold.btn_cancleorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel request is only sent when the user confirms; the negative button
                // simply closes the dialog.
                new AlertDialog.Builder(context)
                        .setMessage("确定要取消订单吗")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancleorder(orderdata.orderid, position);//取消订单
                            }
                        }).setNegativeButton("取消", null)
                        .show();
            }
        });

        viewhold.btn_backmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String buttonstr;
                String message;
                // Both branches use the same button text; only the message depends on whether a
                // refund is pending.
                if (orderdata.returnMoneyName.equals("申请退款中")) {
                    message = "正在取消退款申请";
                    buttonstr = "确认";
                } else {
                    message = "确定要申请退款吗";
                    buttonstr = "确认";
                }
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(buttonstr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // returnMoneyName is read again at confirm time, so the action
                                // follows the order's state when the button is pressed rather than
                                // when the dialog opened.
                                if (!orderdata.returnMoneyName.equals("申请退款中")) {
                                    rebackmoney(orderdata.orderid, position);//申请退款
                                } else {
                                    rebackrebackmoney(orderdata.orderid, position);//取消退款
                                }
                            }
                        }).setNegativeButton("取消", null)
                        .show();
            }
        });

        return inflate;
    }

    //取消订单
    private void cancleorder(String orderid, final int position) {
        // Sends only the order's orderid as "ID". A "Code" of "1" means success.
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("ID", orderid));
        PostMethod postMethod = new PostMethod();
        // The refresh callback runs after the try/catch, so the host reloads whether Code is "1",
        // anything else, or the JSON cannot be parsed.
        postMethod.postmethos(pairList, ConnectURL.CANCLEORDERURL, new Myinterface() {
            @Override
            public void getresult(String jsonresult) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonresult);
                    if (jsonObject.getString("Code").equals("1")) {
                        Toast.makeText(context, "订单取消成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                myinterfacerefresh.getresult("刷新");//回调fragment的刷新方法
            }
        });
    }

    //申请退款
    private void rebackmoney(String orderid, final int position) {
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("ID", orderid));
        // The apply and cancel refund requests go to the same URL and differ only in this Action
        // value.
        pairList.add(new BasicNameValuePair("Action", "申请退款"));
        PostMethod postMethod = new PostMethod();
        postMethod.postmethos(pairList, ConnectURL.REBACKMONEYURL, new Myinterface() {
            @Override
            public void getresult(String jsonresult) {
                // The response is not inspected; the host is asked to reload whatever the server
                // returned.
                myinterfacerefresh.getresult("刷新");//回调fragment的刷新方法
            }
        });
    }

    //取消退款
    private void rebackrebackmoney(String orderid, final int position) {
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("ID", orderid));
        // Same request shape as rebackmoney, but with the Action that withdraws a pending refund.
        pairList.add(new BasicNameValuePair("Action", "取消退款"));
        PostMethod postMethod = new PostMethod();
        postMethod.postmethos(pairList, ConnectURL.REBACKMONEYURL, new Myinterface() {
            @Override
            public void getresult(String jsonresult) {
                // As with applying, the reply is ignored and only the reload is triggered.
                myinterfacerefresh.getresult("刷新");//回调fragment的刷新方法
            }
        });
    }

    /**
     * Holds the looked-up child views of one row so that recycled rows skip findViewById; it is
     * stored as the row view's tag.
     */
    class ViewHold {
        TextView companyname, txt_totalmoney, txt_time, txt_goodsnum, txt_youhui, txt_status;
        ListView listView_order;
        ButtonFlat btn_cancleorder;
        ButtonFlat btn_backmoney;
        CheckBox orderstatu;
    }
}
