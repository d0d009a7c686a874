/*
 * Loads the coupons of the current store by posting MyApplication.COMPANYID to the coupon URL. It
 * parses the JSON reply into YouhuiQuan objects and shows them in a list, or shows an empty-state
 * layout when nothing was parsed. The back arrow closes the screen.
 */
package com.welmerix.yhdz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerix.adapter.YouhuiAdapter;
import com.welmerix.databean.YouhuiQuan;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouhuiActivity extends AppCompatActivity {
    private ListView listview;
    private String storeID;
    /**
     * Filled only by GetData's callback and never cleared.
     */
    private ArrayList<YouhuiQuan> listdata = new ArrayList<>();
    private RelativeLayout relaempty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhui);
        storeID = MyApplication.COMPANYID;
        listview = (ListView) findViewById(R.id.listView_youhui);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        relaempty = (RelativeLayout) findViewById(R.id.relaempty);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_name.setText("优惠券");
        GetData();
    }

    private void GetData() {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("StoreID", storeID));
        PostMethod untils = new PostMethod();
        untils.postmethos(pairList, ConnectURL.YouhuiUrl, new Myinterface() {
            @Override
            public void getresult(String data) {
                // A null reply gives only a toast; the empty-state layout is not shown in this
                // case.
                if (data == null) {
                    Toast.makeText(YouhuiActivity.this, "无法连接，稍后再试试", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.getString("Code");
                        // The value is discarded, but getString throws if "Total" is missing,
                        // which skips the whole list.
                        jsonObject.getString("Total");
                        String S_Data = jsonObject.getString("Data");
                        // Any other code leaves listdata empty, so the empty-state layout is
                        // shown.
                        if (code.equals("1")) {
                            JSONObject datajson = new JSONObject(S_Data);
                            String couponlist = datajson.getString("list");
                            JSONArray jsonArray = new JSONArray(couponlist);
                            // Each field is required; a missing key throws mid-loop, and the
                            // coupons added before it are still kept and displayed.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject couponjson = jsonArray.getJSONObject(i);
                                String coupname = couponjson.getString("CouponName");
                                String lastcount = couponjson.getString("LastCount");
                                String remark = couponjson.getString("Remark");
                                // The amount is read from the "Account" key.
                                String amount = couponjson.getString("Account");
                                String starttime = couponjson.getString("StartTime");
                                String endTime = couponjson.getString("EndTime");
                                String liimitmoney = couponjson.getString("LimitMoney");
                                YouhuiQuan youhuiQuan = new YouhuiQuan(coupname, lastcount, remark, amount, starttime, endTime, liimitmoney);
                                listdata.add(youhuiQuan);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (listdata.size() == 0) {
                        relaempty.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE, so the empty layout still takes its space in
                        // the layout.
                        relaempty.setVisibility(View.INVISIBLE);
                        YouhuiAdapter adapter = new YouhuiAdapter(YouhuiActivity.this, listdata);
                        listview.setAdapter(adapter);
                    }

                }
            }
        });
    }
}
