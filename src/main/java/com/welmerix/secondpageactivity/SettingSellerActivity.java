/*
 * Shows the sales staff of the current store and links to their details and to adding a new one.
 * Every onResume empties the list and posts the StoreID. The callback parses Data.userlist into
 * SettingUserList rows, and on the UI thread it creates the adapter the first time and notifies it
 * after that. Tapping a row opens SellDetailActivity with that row. The add icon opens
 * AddSellerActivity, and returning from either screen reloads the list through onResume. The
 * Volley queue is made in onCreate, handed to the adapter and stopped in onDestroy.
 */
package com.welmerix.secondpageactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welmerix.adapter.SellerSettingAdapter;
import com.welmerix.databean.SettingUserList;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.secondpageactivity.thirdpageactivity.AddSellerActivity;
import com.welmerix.secondpageactivity.thirdpageactivity.SellDetailActivity;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.IsEmpty;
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

/**
 * 销售人员列表的管理界面
 */
public class SettingSellerActivity extends AppCompatActivity {
    private SellerSettingAdapter adapter;
    /**
     * The adapter wraps this same list, so the rows shown are whatever it holds after the last
     * notifyDataSetChanged.
     */
    private ArrayList<SettingUserList> listseller = new ArrayList<>();
    private ListView mlistView;
    private String sellerurl;
    MyApplication getinstence;
    private RequestQueue mQueue;
    private String userid;
    private String username;
    private String rellyname;
    private String storeid;
    private String storerolename;
    /**
     * Initview only looks up views, so it can run before the fields are set; GetSellerData reads
     * them later in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_seller);
        Initview();
        sellerurl= ConnectURL.SELLERSETTING;
        getinstence= MyApplication.getinstence();
        userid= getinstence.USERID;
        username= getinstence.LOGONAME;
        rellyname= getinstence.RELLYNAME;
        storeid=getinstence.COMPANYID;
        storerolename= getinstence.STOREROLENAME;
        // The queue is passed to the adapter and stopped in onDestroy.
        mQueue = Volley.newRequestQueue(SettingSellerActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here, not in onCreate, refreshes the list each time the user returns from the
        // detail or add screen.
        GetSellerData();
    }

    /**
     * 获取销售人员数据
     */
    private void GetSellerData() {
        // The list is emptied before the request. The adapter shares this list, so it is told and
        // stays empty until the response rows are added.
        listseller.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // The query is filtered by store only.
        pairList.add(new BasicNameValuePair("StoreID",storeid));
        PostMethod untils=new PostMethod();
        untils.postmethos(pairList,sellerurl, new Myinterface() {
            @Override
            public void getresult(String json) {
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    // The Code and Info values are not checked, but a response without either key
                    // throws here and nothing is added.
                    jsonObject.getString("Code");
                    jsonObject.getString("Info");
                    String data = jsonObject.getString("Data");
                    JSONObject jsondata=new JSONObject(data);
                    String userlist = jsondata.getString("userlist");
                    JSONArray jsonArray=new JSONArray(userlist);
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject userjson = jsonArray.getJSONObject(i);
                        String HeadImage = IsEmpty.isempty(userjson.getString("HeadImage"));

                        String Name = IsEmpty.isempty(userjson.getString("Name"));

                        String StoreRoleName = IsEmpty.isempty(userjson.getString("StoreRoleName"));

                        String CreateTime = IsEmpty.isempty(userjson.getString("CreateTime"));

                        String Address = IsEmpty.isempty(userjson.getString("Address"));

                        String Password = IsEmpty.isempty(userjson.getString("Password"));

                        String StoreID = IsEmpty.isempty(userjson.getString("StoreID"));

                        String Mobile = IsEmpty.isempty(userjson.getString("Mobile"));

                        String ID = IsEmpty.isempty(userjson.getString("ID"));

                        String UserName = IsEmpty.isempty(userjson.getString("UserName"));

                        String Sex = IsEmpty.isempty(userjson.getString("Sex"));

                        SettingUserList seller = new SettingUserList( HeadImage,  Name,  StoreRoleName,  CreateTime,  Address,
                        Password,  StoreID,  Mobile,  ID,  UserName,  Sex);
                        listseller.add(seller);
                    }
                    // Adapter and ListView changes are posted to the UI thread; if the callback is
                    // already on it, the Runnable runs at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(adapter != null){
                                adapter.notifyDataSetChanged();
                            }else {
                                // Built only on the first response that parses, over listseller
                                // and the activity's queue; later loads only notify it.
                                adapter = new SellerSettingAdapter(SettingSellerActivity.this, listseller,mQueue);
                                mlistView.setAdapter(adapter);
                            }

                        }
                    });

                } catch (JSONException e) {
                    // On a parse error, rows added before it stay in the list and are shown.
                    e.printStackTrace();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void Initview() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        ImageView img_add= (ImageView) findViewById(R.id.img_add);
        img_add.setVisibility(View.VISIBLE);
        mlistView = (ListView) findViewById(R.id.listView);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleName.setText("销售人员列表");
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listseller directly because the adapter shows that list in
                // order and no header is added.
                SettingUserList settingUserList = listseller.get(position);
                Intent intent=new Intent(SettingSellerActivity.this, SellDetailActivity.class);
                // putExtra takes the row object, so SettingUserList has to be Serializable or
                // Parcelable for this call to compile.
                intent.putExtra("settingUserList",settingUserList);
                startActivity(intent);
            }
        });
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SettingSellerActivity.this, AddSellerActivity.class);
                // Request code 1000; either way the list reloads in onResume when this activity
                // comes back.
                startActivityForResult(intent,1000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only queued requests whose tag is this activity, then ends the queue's threads.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
