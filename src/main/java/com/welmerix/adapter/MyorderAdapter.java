/*
 * Binds a list of orders, one row per order showing product, unit price, quantity, a computed
 * total and an image. The adapter-wide status string, together with each order's returnMoneyName
 * and payStatus, decides which action buttons a row shows and what they say. getView reuses row
 * views through a ViewHold kept as the view's tag, then attaches fresh click listeners that
 * capture that row's MyOrderData. The receipt, return and refund buttons open a confirmation
 * AlertDialog whose positive button calls one of the request helpers; each helper posts an ID
 * through PostMethod, and its callback passes "刷新" to the Myinterface given to the constructor so
 * the owner can reload. The logistics button, and the review case of the main button, start
 * TimeLineActivity or CommentActivity instead.
 */
package com.welmerix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.welmerix.databean.MyOrderData;
import com.welmerix.secondpageactivity.TimeLineActivity;
import com.welmerix.secondpageactivity.thirdpageactivity.CommentActivity;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.until.UilLoadPicture;
import com.welmerix.yhdz.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyorderAdapter extends BaseAdapter {
    private ArrayList<MyOrderData> order_list;
    private Context context;
    /**
     * Reassigned on every getView call to the row view being bound and returned at its end;
     * between calls it only points to the last row bound.
     */
    private View inflate;
    /**
     * Like inflate, this holds the holder of the most recently bound row, so anything that runs
     * later must use a local copy of it.
     */
    private ViewHold viewhold;
    /**
     * Fixed for the adapter's lifetime, so every row takes the same branch of the button logic.
     * "1", "2" and "4" have their own cases, and any other value hides all four buttons and the
     * status text. It must not be null, because getView calls equals on it.
     */
    private String status;
    /**
     * The owner's callback: after each post, the request helpers call its getresult with "刷新" and
     * leave the reload to the owner.
     */
    private Myinterface myinterface;

    /**
     * The list is kept by reference, so getCount and getItem always read the caller's current
     * list.
     */
    public MyorderAdapter(Context context, ArrayList<MyOrderData> order_list, String status, Myinterface myinterface) {
        this.context = context;
        this.order_list = order_list;
        this.status = status;
        this.myinterface = myinterface;
    }

    @Override

    public int getCount() {
        return order_list.size();
    }

    @Override
    public MyOrderData getItem(int i) {
        return order_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row returns id 0; nothing in this adapter uses item ids.
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false marks every row as disabled, so the list does not treat rows as
        // clickable or selectable items. The buttons inside a row still get their own clicks.
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // These final copies let the anonymous listeners below capture this row's position and
        // order.
        final int positions = position;
        final MyOrderData orderdata = getItem(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view already carries its ViewHold as its tag, so the findViewById lookups run
        // only when a row view is first inflated.
        if (view != null) {
            inflate = view;
            viewhold = (ViewHold) inflate.getTag();
        } else {
                viewhold = new ViewHold();
                inflate = inflater.inflate(R.layout.adapter_myorder, null);
                viewhold.txt_time = (TextView) inflate.findViewById(R.id.txt_time);
                viewhold.goodcount = (TextView) inflate.findViewById(R.id.goodcount);
                viewhold.goodname = (TextView) inflate.findViewById(R.id.goodname);
                viewhold.txt_guige = (TextView) inflate.findViewById(R.id.txt_guige);
                viewhold.txt_count = (TextView) inflate.findViewById(R.id.txt_count);
                viewhold.allmoney = (TextView) inflate.findViewById(R.id.allmoney);
                viewhold.txt_orderid = (TextView) inflate.findViewById(R.id.txt_orderid);
                viewhold.txt_statu = (TextView) inflate.findViewById(R.id.txt_statu);
                viewhold.goodpic = (ImageView) inflate.findViewById(R.id.goodpic);
                viewhold.btn_wuliu = (ButtonFlat) inflate.findViewById(R.id.btn_wuliu);
                viewhold.btn_sureorder = (ButtonFlat) inflate.findViewById(R.id.btn_sureorder);
                viewhold.btn_backorder = (ButtonFlat) inflate.findViewById(R.id.btn_backorder);
                viewhold.btn_backmoney = (ButtonFlat) inflate.findViewById(R.id.btn_backmoney);

                viewhold.txt_brandModelsName = (TextView) inflate.findViewById(R.id.txt_brandModelsName);
                viewhold.txt_ordertypeName = (TextView) inflate.findViewById(R.id.txt_ordertypeName);
                inflate.setTag(viewhold);
            }

            viewhold.txt_brandModelsName.setText(orderdata.ordertypeName+orderdata.consignee);
            viewhold.txt_ordertypeName.setText(orderdata.brandModelsName);
        viewhold.txt_orderid.setText(orderdata.code);
        viewhold.txt_time.setText(orderdata.orderCreateTime);
            viewhold.goodcount.setText("单价:" + orderdata.detailAmount);
            viewhold.goodname.setText(orderdata.productName);
            viewhold.txt_guige.setText(orderdata.productSpecName);
            viewhold.txt_count.setText("数量:" + orderdata.productNumber);

        // Both strings must parse as floats. Otherwise Float.valueOf throws NumberFormatException,
        // or NullPointerException for null. Example: detailAmount "12.5" and productNumber "3"
        // give 37.5, which is shown as 合计:¥37.50.
        float money = Float.valueOf(orderdata.detailAmount)*Float.valueOf(orderdata.productNumber);
           // The pattern always prints two decimals and at least one integer digit, so 0.5 becomes
           // "0.50" and 3 becomes "3.00".
           DecimalFormat df=new DecimalFormat("######0.00");
            String format = df.format(money);
            viewhold.allmoney.setText("合计:¥" + format);
            // An empty productImage1 falls back to the bundled myheadimg picture; otherwise
            // UilLoadPicture loads the image into the row's ImageView.
            if (IsEmpty.iseEpty(orderdata.productImage1)) {
                viewhold.goodpic.setImageResource(R.mipmap.myheadimg);
            } else {
                UilLoadPicture.loadPictureforNobeijing(20, orderdata.productImage1, viewhold.goodpic);
            }
            // Every branch below sets the visibility of all four buttons and of txt_statu, because
            // a recycled row would otherwise keep what the previous row showed.
            if (status.equals("2")||status.equals("1")){
                if (status.equals("2")){
                    viewhold.btn_wuliu.setVisibility(View.VISIBLE);
                    viewhold.btn_backmoney.setVisibility(View.GONE);
                    viewhold.btn_sureorder.setVisibility(View.VISIBLE);
                   // returnMoneyName must not be null. When it is empty, the row offers the return
                   // button and 确认收货 and hides the status text. Otherwise the status text shows
                   // the name and the return button is hidden.
                   if (orderdata.returnMoneyName.equals("")){
                           viewhold.txt_statu.setVisibility(View.INVISIBLE);
                           viewhold.btn_backorder.setVisibility(View.VISIBLE);
                        viewhold.btn_sureorder.setText("确认收货");
                   }else {

                           viewhold.txt_statu.setVisibility(View.VISIBLE);
                           viewhold.txt_statu.setText(orderdata.returnMoneyName);
                           viewhold.btn_backorder.setVisibility(View.INVISIBLE);
                       // Only the exact label 申请退货中 turns the main button into 取消退货; any other
                       // non-empty label keeps 确认收货.
                       if (orderdata.returnMoneyName.equals("申请退货中")){
                           viewhold.btn_sureorder.setText("取消退货");
                       }else {
                           viewhold.btn_sureorder.setText("确认收货");
                       }

                   }
                }else {
                        viewhold.btn_sureorder.setVisibility(View.GONE);
                        viewhold.btn_wuliu.setVisibility(View.GONE);
                        viewhold.btn_backorder.setVisibility(View.GONE);
                       // The refund button appears only when payStatus is "1". INVISIBLE rather
                       // than GONE keeps its space in the row layout.
                       if (orderdata.payStatus.equals("1")){
                           viewhold.btn_backmoney.setVisibility(View.VISIBLE);
                       }else {
                           viewhold.btn_backmoney.setVisibility(View.INVISIBLE);
                       }
                    // With 申请退款中 the refund button becomes 取消退款 and the label is shown; any other
                    // value offers 申请退款 and hides the status text.
                    if (orderdata.returnMoneyName.equals("申请退款中")){
                        viewhold.btn_backmoney.setText("取消退款");
                        viewhold.txt_statu.setVisibility(View.VISIBLE);
                        viewhold.txt_statu.setText(orderdata.returnMoneyName);
                    }else {
                        viewhold.btn_backmoney.setText("申请退款");
                        viewhold.txt_statu.setVisibility(View.INVISIBLE);
                    }
                }
            }else {
                    viewhold.btn_backmoney.setVisibility(View.GONE);
                    viewhold.btn_backorder.setVisibility(View.GONE);
                    viewhold.btn_wuliu.setVisibility(View.GONE);
                if (status.equals("4")) {
                    viewhold.txt_statu.setVisibility(View.VISIBLE);
                    // For status "4" the status text shows returnMoneyName when it is non-empty,
                    // otherwise statusName.
                    if (orderdata.returnMoneyName.equals("")){
                        viewhold.txt_statu.setText(orderdata.statusName);
                    }else {
                        viewhold.txt_statu.setText(orderdata.returnMoneyName);
                    }
                    // This reads back the text just set, so 待评价 from either field shows the 评价反馈
                    // button. The click handler later tests the same text through statustatu.
                    if (viewhold.txt_statu.getText().toString().equals("待评价")) {
                        viewhold.btn_sureorder.setText("评价反馈");
                        viewhold.btn_sureorder.setVisibility(View.VISIBLE);
                    } else {
                        viewhold.btn_sureorder.setVisibility(View.GONE);
                    }
                }else {
                    viewhold.btn_sureorder.setVisibility(View.GONE);

                    viewhold.txt_statu.setVisibility(View.INVISIBLE);
                }

            }
        // Listeners are set again on every bind, so a recycled view never keeps a listener that
        // captured an earlier row's orderdata.
        viewhold.btn_wuliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TimeLineActivity.class);
                intent.putExtra("ExpressCom",orderdata.expressNameNo);
                intent.putExtra("ExpressNo",orderdata.expressNo);
                context.startActivity(intent);
            }
        });
        // Captured at bind time, because the view's text can change once the view is recycled for
        // another row before the click happens.
        final String statustatu = viewhold.txt_statu.getText().toString();
        // holder of this row, the field points to the last bound row
        final ViewHold holder = viewhold;
        viewhold.btn_sureorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the review case there is no dialog: CommentActivity starts with orderDetailID
                // under the "orderid" extra, plus the product image.
                if (status.equals("4")&&statustatu.equals("待评价")){
                    Intent intent = new Intent(context,CommentActivity.class);
                    intent.putExtra("orderid",orderdata.orderDetailID);
                    intent.putExtra("productImage1",orderdata.productImage1);
                    context.startActivity(intent);
                }else {
                    LogUntil.e("returnMoneyName",orderdata.returnMoneyName);
                    // The label is recomputed from returnMoneyName at click time and then read
                    // back, so the dialog and the request follow the order data, not whatever the
                    // button showed. Example: 申请退货中 sets 取消退货, the dialog asks to cancel the
                    // return, and the positive button calls rebackrebackgoods.
                    if (orderdata.returnMoneyName.equals("申请退货中")){
                        holder.btn_sureorder.setText("取消退货");
                    }else {
                        holder.btn_sureorder.setText("确认收货");
                    }
                    final String sureorderstr = holder.btn_sureorder.getText().toString();
                    String message;
                    String buttonstr;
                    if (sureorderstr.equals("确认收货")){
                        message = "确认收货前请先确认商品已收到，避免钱财两空";
                        buttonstr="确认";
                    }else {
                        message = "确认取消申请退货吗?";
                        buttonstr="确认";
                    }
                        // The negative button has no listener, so 取消 only dismisses the dialog and
                        // no request is sent.
                        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(buttonstr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (sureorderstr.equals("确认收货")){
                                    sureorder(orderdata.orderDetailID, positions);
                                }else {
                                    rebackrebackgoods(orderdata.orderDetailID, positions);
                                }
                            }
                        }).setNegativeButton("取消",null).show();
                }
            }
        });
        viewhold.btn_backmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUntil.e("status", status+"+++++++");
                String buttonstr;
                String message;
                // Refund state is read from returnMoneyName here for the message and again in the
                // positive button to pick the request.
                if (orderdata.returnMoneyName.equals("申请退款中")){
                    buttonstr="确认";
                    message = "正在取消退款申请";
                }else {
                    message = "确定要申请退款吗";
                    buttonstr="确认";
                }
                new AlertDialog.Builder(context).setMessage(message).setPositiveButton(buttonstr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!orderdata.returnMoneyName.equals("申请退款中")) {
                            // Refund requests are keyed by orderid, while receipt and return
                            // requests use orderDetailID.
                            rebackmoney(orderdata.orderid, positions);
                        }else {
                            rebackrebackmoney(orderdata.orderid, positions);
                        }
                    }
                }).setNegativeButton("取消",null).show();

            }
        });
        viewhold.btn_backorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // A single confirmation, then rebackgoods posts the return request for this
                    // detail ID.
                    new AlertDialog.Builder(context).setMessage("确定要申请退货吗").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rebackgoods(orderdata.orderDetailID, positions);
                        }
                    }).setNegativeButton("取消",null).show();

            }
        });
            return inflate;

    }

    /**
     * Caches a row's child views; one instance is stored as each row view's tag so rebinding skips
     * the lookups.
     */
    class ViewHold {
        TextView txt_time;
        TextView txt_guige;
        TextView txt_count;
        TextView txt_orderid;
        ButtonFlat btn_wuliu;
        ButtonFlat btn_backorder;
        ButtonFlat btn_sureorder;
        ButtonFlat btn_backmoney;

        TextView txt_brandModelsName;
        TextView txt_ordertypeName;
        TextView txt_statu;

        TextView goodname;
        TextView goodcount;
        TextView allmoney;
        ImageView goodpic;
    }

    /**
     * Posts only the detail ID to SUREORDERURL. The response body is ignored and the owner is told
     * to refresh through myinterface.
     */
    public void sureorder(String orderDetailID, final int position) {
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("ID", orderDetailID));
        LogUntil.e("orderDetailID",orderDetailID);
        PostMethod postMethod = new PostMethod();
        postMethod.postmethos(pairList, ConnectURL.SUREORDERURL, new Myinterface() {
            @Override
            public void getresult(String json) {
                myinterface.getresult("刷新");
            }
        });
    }
    /**
     * Shares REBACKMONEYURL with rebackrebackmoney; the Action value 申请退款 or 取消退款 tells the two
     * requests apart.
     */
    private void rebackmoney(String orderid, final int position){
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("ID", orderid));
        pairList.add(new BasicNameValuePair("Action", "申请退款"));
        PostMethod postMethod = new PostMethod();
        postMethod.postmethos(pairList, ConnectURL.REBACKMONEYURL, new Myinterface() {
            @Override
            public void getresult(String json) {
                LogUntil.e("Action",json);
                myinterface.getresult("刷新");
            }
        });
    }
    private void rebackrebackmoney(String orderid, final int position){
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("ID", orderid));
        pairList.add(new BasicNameValuePair("Action", "取消退款"));
        PostMethod postMethod = new PostMethod();
        postMethod.postmethos(pairList, ConnectURL.REBACKMONEYURL, new Myinterface() {
            @Override
            public void getresult(String json) {
                myinterface.getresult("刷新");
            }
        });
    }
    /**
     * Return and cancel-return share REBACKORDERURL and differ only in the Action value 申请退货 or
     * 取消退货.
     */
    private void rebackgoods(String orderDetailID, final int position){
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("ID", orderDetailID));
        pairList.add(new BasicNameValuePair("Action", "申请退货"));
        LogUntil.e("orderDetailID",orderDetailID);
        PostMethod postMethod = new PostMethod();
        postMethod.postmethos(pairList, ConnectURL.REBACKORDERURL, new Myinterface() {
            @Override
            public void getresult(String json) {
                myinterface.getresult("刷新");
            }
        });
    }

    private void rebackrebackgoods(String orderDetailID, final int position){
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("ID", orderDetailID));
        pairList.add(new BasicNameValuePair("Action", "取消退货"));
        LogUntil.e("orderDetailID",orderDetailID);
        PostMethod postMethod = new PostMethod();
        postMethod.postmethos(pairList, ConnectURL.REBACKORDERURL, new Myinterface() {
            @Override
            public void getresult(String json) {
                myinterface.getresult("刷新");
            }
        });
    }
}
