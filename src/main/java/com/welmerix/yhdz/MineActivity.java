/*
 * Shows the signed-in user's profile screen. onCreate copies profile values from the shared
 * MyApplication object into fields, InitView hides role-dependent rows and balance controls, and
 * setvalues fills the text views. Each onResume posts the user ID to the refresh-money endpoint
 * and shows Money plus FrozenOut with two decimals. Two badge images follow the "show" and
 * "showyouhui" flags in the "gonggaopoint" preferences; they are read at creation and again
 * whenever a "com.jupsh.jupsh" broadcast with key "优惠券" or "公告" arrives. Tapping the matching rows
 * clears the flag and sends that broadcast itself, and child screens started for a result make
 * onActivityResult reload values from MyApplication.
 */
package com.welmerix.yhdz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.umeng.analytics.MobclickAgent;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.secondpageactivity.ChangeUserMsgActivity;
import com.welmerix.secondpageactivity.Jupushmessage;
import com.welmerix.secondpageactivity.NextSellerActivity;
import com.welmerix.secondpageactivity.OrderDetailActivity;
import com.welmerix.secondpageactivity.SettingSellerActivity;
import com.welmerix.secondpageactivity.UpdataStoreActivity;
import com.welmerix.until.AESHelper;
import com.welmerix.until.BitmapCache;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.until.VolleyLoadImg;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every row and button wired in InitView, so onClick dispatches on
 * the view ID.
 */
public class MineActivity extends AppCompatActivity implements View.OnClickListener {
    private ButtonRectangle btn_apply;
    private ButtonFlat txt_apply;
    private ImageView img_userimg;
    private RelativeLayout sharetoother, sellerpeo;
    private ImageView imageView25, imageButton;
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy, so the field must
     * not be reassigned in between.
     */
    private MyBroadcastReciverLogin myBroadcastReciverlogin;
    TextView txt_address, txt_mobile, txt_money, txt_companyname;
    /**
     * Snapshots of MyApplication values taken in onCreate; they only change again when
     * onActivityResult reloads them.
     */
    String usermoney, userid, address, username, telephone, headimg, rellyname, isCommission, storerolenam;
    MyApplication getinstence;
    String storeName;
    /**
     * Request code for the profile-edit screen; the store-update screen uses 1009, which falls
     * into the other branch of onActivityResult.
     */
    private static final int CHANGE_CODE = 1004;
    /**
     * One queue per activity, shared by imageLoader and its BitmapCache, and stopped in onDestroy.
     */
    private RequestQueue mQueue;
    private ImageLoader imageLoader;
    /**
     * Set only by the Getmoney callback and replaced by "0" when empty before it is added to the
     * balance.
     */
    private String frozenOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // These fields must be loaded before InitView, which calls equals on storerolenam and
        // isCommission; a null in either field would throw a NullPointerException there.
        getinstence = MyApplication.getinstence();
        userid = getinstence.USERID;
        username = getinstence.LOGONAME;
        rellyname = getinstence.RELLYNAME;
        headimg = getinstence.HEAIMAGE;
        usermoney = getinstence.MONEY;
        address = getinstence.ADDRESS;
        telephone = getinstence.TELEPHONE;
        isCommission = getinstence.IsCommission;
        storeName = getinstence.StoreName;
        storerolenam = getinstence.STOREROLENAME;
        mQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(mQueue, new BitmapCache());
        IntentFilter intentFilterlogin = new IntentFilter();
        intentFilterlogin.addAction("com.jupsh.jupsh");
        myBroadcastReciverlogin = new MyBroadcastReciverLogin();
        // Receivers registered this way get broadcasts on the main thread, so onReceive cannot run
        // before onCreate has assigned the badge views in InitView.
        registerReceiver(myBroadcastReciverlogin, intentFilterlogin);
        InitView();
        // Must run after InitView, which assigns imageButton; a missing key reads as false and
        // hides the badge.
        SharedPreferences sp = getSharedPreferences("gonggaopoint", Context.MODE_PRIVATE);
        boolean isshow = sp.getBoolean("show", false);
        if (isshow == true) {
            imageButton.setVisibility(View.VISIBLE);
        } else {
            imageButton.setVisibility(View.GONE);
        }
        // Reads the same preference file again, this time for the second badge flag.
        SharedPreferences spp = getSharedPreferences("gonggaopoint", Context.MODE_PRIVATE);
        boolean showyouhui = spp.getBoolean("showyouhui", false);
        LogUntil.e("showyouhui", "showyouhui---" + showyouhui);
        if (showyouhui == true) {
            imageView25.setVisibility(View.VISIBLE);
        } else {
            imageView25.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views, applies role-based visibility and listeners, and then fills in the profile
     * text.
     */
    private void InitView() {
        imageView25 = (ImageView) findViewById(R.id.imageView25);
        imageButton = (ImageView) findViewById(R.id.imageButton);
        btn_apply = (ButtonRectangle) findViewById(R.id.btn_getcode);
        txt_apply = (ButtonFlat) findViewById(R.id.txt_apply);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_companyname = (TextView) findViewById(R.id.txt_companyname);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_money = (TextView) findViewById(R.id.usermonry);
        img_userimg = (ImageView) findViewById(R.id.img_userimg);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        TextView textView6 = (TextView) findViewById(R.id.textView6);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        RelativeLayout takephone = (RelativeLayout) findViewById(R.id.takephone);
        sharetoother = (RelativeLayout) findViewById(R.id.sharetoother);
        RelativeLayout rela_address = (RelativeLayout) findViewById(R.id.rela_address);
        RelativeLayout youhuiquan = (RelativeLayout) findViewById(R.id.youhuiquan);
        RelativeLayout jingxiaoshagn = (RelativeLayout) findViewById(R.id.jingxiaoshagn);
        sellerpeo = (RelativeLayout) findViewById(R.id.sellerpeo);
        RelativeLayout tuisong = (RelativeLayout) findViewById(R.id.tuisong);
        // For the "销售人员" role both rows are hidden, and takephone and rela_address get no
        // listener, so only other roles can reach the store-update screen from them.
        if (storerolenam.equals("销售人员")) {
            sellerpeo.setVisibility(View.GONE);
            jingxiaoshagn.setVisibility(View.GONE);
        } else {
            jingxiaoshagn.setVisibility(View.VISIBLE);
            sellerpeo.setVisibility(View.VISIBLE);
            takephone.setOnClickListener(this);
            rela_address.setOnClickListener(this);
        }

        // These listeners are set for every role, including rows that the branch above may have
        // hidden.
        tuisong.setOnClickListener(this);
        sellerpeo.setOnClickListener(this);
        youhuiquan.setOnClickListener(this);
        img_userimg.setOnClickListener(this);
        sharetoother.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
        txt_apply.setOnClickListener(this);
        jingxiaoshagn.setOnClickListener(this);
        txt_companyname.setText(rellyname);

        img_back.setVisibility(View.GONE);
        title_name.setText("我的");
        usermoney = IsEmpty.isempty(usermoney);
        // Sales staff without commission do not see the balance or withdrawal buttons
        if (isCommission.equals("false") && storerolenam.equals("销售人员")) {
            txt_money.setVisibility(View.GONE);
            textView6.setVisibility(View.GONE);
            btn_apply.setVisibility(View.GONE);
            txt_apply.setVisibility(View.GONE);
        } else {
            txt_money.setVisibility(View.VISIBLE);
            textView6.setVisibility(View.VISIBLE);
            btn_apply.setVisibility(View.VISIBLE);
            txt_apply.setVisibility(View.VISIBLE);
        }
        // Must come last because it writes into views assigned above.
        setvalues();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every return to the foreground, including after child screens close, so the
        // balance shown stays current.
        Getmoney();
    }

    /**
     * Posts the user ID (read from the static MyApplication.USERID) and parses a reply with Code,
     * Info and Data, where Data is itself JSON holding a "userinfo" object.
     */
    private void Getmoney() {
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("ID", MyApplication.USERID));
        PostMethod untils = new PostMethod();
        untils.postmethos(pairList, ConnectURL.REFSHMONEYURL, new Myinterface() {
            @Override
            public void getresult(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("Code");
                    String info = jsonObject.getString("Info");
                    String data = jsonObject.getString("Data");
                    // Code "0" with Data "{}" leaves the current balance text as it is; any other
                    // reply is parsed, and a missing key throws a JSONException that is caught
                    // below, also leaving the text unchanged.
                    if (code.equals("0") && data.equals("{}")) {

                    } else {
                        LogUntil.e("data", data);
                        jsonObject = new JSONObject(data);
                        String userinfo = jsonObject.getString("userinfo");
                        jsonObject = new JSONObject(userinfo);
                        String usermoney = jsonObject.getString("Money");
                        frozenOut = jsonObject.getString("FrozenOut");
                        String coponStoreID = jsonObject.getString("CoponStoreID");
                        usermoney = IsEmpty.isempty(usermoney);
                        // The shared MONEY is stored before the "0" substitution, so it can still
                        // be empty; the withdrawal click repeats the substitution.
                        getinstence.MONEY = usermoney;
                        if (IsEmpty.iseEpty(usermoney)) {
                            usermoney = "0";
                        }
                        if (IsEmpty.iseEpty(frozenOut)) {
                            frozenOut = "0";

                        }
                        // Displayed balance is available money plus frozen amount
                        double money = Double.valueOf(usermoney) + Double.valueOf(frozenOut);
                        // For example, Money "12.5" and FrozenOut "3" give 15.5, shown as "15.50";
                        // the leading "0" in the pattern keeps 0.456 as "0.46" rather than ".46".
                        DecimalFormat df = new DecimalFormat("######0.00");
                        txt_money.setText(df.format(money) + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Falls back to the launcher icon when no head image is stored; otherwise the image loads
     * through the activity's Volley queue.
     */
    private void setvalues() {
        txt_companyname.setText(rellyname);
        txt_address.setText(address);
        txt_mobile.setText(telephone);
        if (IsEmpty.iseEpty(headimg)) {
            img_userimg.setImageResource(R.mipmap.ic_launcher);
        } else {
            VolleyLoadImg.setimage(img_userimg, headimg, mQueue, imageLoader);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                // Passes the shared MONEY, not the displayed sum, so the amount sent to the
                // withdrawal screen leaves out FrozenOut.
                usermoney = getinstence.MONEY;
                if (IsEmpty.iseEpty(usermoney)) {
                    usermoney = "0";
                }
                Intent freshcrash_intent = new Intent(this, EnchashmentActivity.class);
                freshcrash_intent.putExtra("usermoney", usermoney);
                startActivity(freshcrash_intent);
                break;
            case R.id.txt_apply:
                Intent order_intent = new Intent(this, OrderDetailActivity.class);
                startActivity(order_intent);
                break;
            case R.id.img_userimg:
                intenttochange();
                break;
            // Both the address row and the phone row open the same store-update screen.
            case R.id.rela_address:
                intenttouodatastore();
                break;
            case R.id.takephone:
                intenttouodatastore();
                break;
            case R.id.jingxiaoshagn:
                Intent intent_nextseller = new Intent(this, NextSellerActivity.class);
                startActivity(intent_nextseller);
                break;
            case R.id.sharetoother:
                // This default title is kept unless the shared StoreName is non-empty.
                String companyname = "车品秀";
                String subtitle = "让车友用上更好的车品!\n让客户享受更好的服务!\n";
                if (!IsEmpty.iseEpty(getinstence.StoreName)) {
                    companyname = getinstence.StoreName;
                }
                // The query carries the user ID; after AESHelper.AESEncrypt it becomes the
                // appuserinfo parameter of the shared link.
                String addname = "loginout=false&userid=" + userid + "&platform=wechat";
                String strname = AESHelper.AESEncrypt(addname);
                // "+" in the encrypted text must be escaped for the URL query
                strname = strname.replace("+", "%2B");
                String weburl = ConnectURL.WEBURL + "appuserinfo=" + strname;
                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                oks.setTitle(companyname);
                oks.setText(subtitle);
                oks.setImageUrl("http://www.shareimage.example/yihaoshare1.png");
                oks.setUrl(weburl);
                oks.setTitleUrl(weburl);
                oks.show(this);
                break;
            case R.id.youhuiquan:
                // The flag is cleared and committed synchronously before the broadcast, so this
                // activity's own receiver re-reads false and hides the coupon badge.
                SharedPreferences spp = getSharedPreferences("gonggaopoint",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = spp.edit();
                edit.putBoolean("showyouhui", false);
                edit.commit();
                Intent intentyouhui = new Intent();
                intentyouhui.setAction("com.jupsh.jupsh");
                intentyouhui.putExtra("key", "优惠券");
                sendBroadcast(intentyouhui);
                Intent intent_youhui = new Intent(this, YouhuiActivity.class);
                startActivity(intent_youhui);
                break;
            case R.id.sellerpeo:
                Intent intent = new Intent(this, SettingSellerActivity.class);
                startActivity(intent);
                break;
            case R.id.tuisong:
                // Same pattern as the coupon row, but for the "show" flag and the "公告" key.
                SharedPreferences sp = getSharedPreferences("gonggaopoint",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edits = sp.edit();
                edits.putBoolean("show", false);
                edits.commit();
                Intent intenttuisong = new Intent();
                intenttuisong.setAction("com.jupsh.jupsh");
                intenttuisong.putExtra("key", "公告");
                sendBroadcast(intenttuisong);
                Intent intentjupsh = new Intent(this, Jupushmessage.class);
                startActivity(intentjupsh);
                break;
        }
    }

    /**
     * Sends the text currently on screen rather than the stored fields, and uses request code
     * 1009.
     */
    private void intenttouodatastore() {
        String txt_address = this.txt_address.getText().toString();
        String txt_mobile = this.txt_mobile.getText().toString();
        Intent store_intent = new Intent(this, UpdataStoreActivity.class);
        store_intent.putExtra("txt_mobile", txt_mobile);
        store_intent.putExtra("txt_address", txt_address);
        startActivityForResult(store_intent, 1009);
    }

    /**
     * Sends the displayed values plus the stored headimg, and uses CHANGE_CODE so that
     * onActivityResult reloads the full profile.
     */
    private void intenttochange() {
        String companyname = txt_companyname.getText().toString();
        String address = txt_address.getText().toString();
        String companytel = txt_mobile.getText().toString();
        Intent intent = new Intent(this, ChangeUserMsgActivity.class);
        intent.putExtra("headimg", headimg);
        intent.putExtra("telephone", companytel);
        intent.putExtra("address", address);
        intent.putExtra("companyname", companyname);
        startActivityForResult(intent, CHANGE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload happens whatever the resultCode, so a cancelled edit also re-reads
        // MyApplication; isCommission and storeName are not reloaded.
        if (MineActivity.CHANGE_CODE == requestCode) {
            getinstence = MyApplication.getinstence();
            userid = getinstence.USERID;
            username = getinstence.LOGONAME;
            rellyname = getinstence.RELLYNAME;
            headimg = getinstence.HEAIMAGE;
            usermoney = getinstence.MONEY;
            address = getinstence.ADDRESS;
            telephone = getinstence.TELEPHONE;
            setvalues();
        } else {
            // Reached for 1009 and any other request code, and updates only the address and phone
            // text.
            txt_address.setText(getinstence.ADDRESS);
            txt_mobile.setText(getinstence.TELEPHONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registerReceiver call in onCreate.
        unregisterReceiver(myBroadcastReciverlogin);
        // Stopping the queue ends its dispatchers, so image requests still pending are not
        // delivered.
        mQueue.stop();
    }

    /**
     * Keeps both badges in step with the preference flags whenever this screen or another sender
     * broadcasts the shared action.
     */
    private class MyBroadcastReciverLogin extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jupsh.jupsh")) {
                // Assumes every broadcast with this action carries a "key" extra, because equals
                // is called on it below.
                String key = intent.getStringExtra("key");
                LogUntil.e("key", key);
                // Other keys are ignored; for these two keys both flags are re-read, not just the
                // one matching the key.
                if (key.equals("优惠券") || key.equals("公告")) {
                    SharedPreferences sp = getSharedPreferences("gonggaopoint",
                            Context.MODE_PRIVATE);
                    boolean isshow = sp.getBoolean("show", false);
                    if (isshow == true) {
                        imageButton.setVisibility(View.VISIBLE);
                    } else {
                        imageButton.setVisibility(View.GONE);
                    }
                    SharedPreferences spp = getSharedPreferences("gonggaopoint",
                            Context.MODE_PRIVATE);
                    boolean showyouhui = spp.getBoolean("showyouhui", false);
                    LogUntil.e("showyouhui", "showyouhui---" + showyouhui);
                    if (showyouhui == true) {
                        imageView25.setVisibility(View.VISIBLE);
                    } else {
                        imageView25.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
