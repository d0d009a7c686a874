/*
 * Shows a title and a text taken from a JPush notification. onCreate reads the JSON in the JPush
 * extra string. A "公告" key makes it ask the server for the full entry by ID, and the reply fills
 * the two views asynchronously through listener. Any other key shows Title and Values from the
 * payload right away. Both buttons only close the screen.
 */
package com.welmerix.jpsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welmerix.until.ConnectURL;
import com.welmerix.until.LogUntil;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.yhdz.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends Activity{
    TextView txt_title;
    TextView txt_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_testactivity);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_context = (TextView) findViewById(R.id.txt_context);
        TextView txt_sure = (TextView) findViewById(R.id.txt_sure);
        TextView txt_cancle = (TextView) findViewById(R.id.txt_cancle);
        // Both buttons only call finish and return no result, so confirm and cancel behave the
        // same.
        txt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent=getIntent();
        if(intent!=null){
            Bundle bundle=getIntent().getExtras();
            // JPush puts the custom payload under EXTRA_EXTRA as a JSON string. If Values, Title
            // or Key is missing, getString throws JSONException, which skips all the view updates
            // below.
            String getjupsh=bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject jsonObject=new JSONObject(getjupsh);
                String values=jsonObject.getString("Values");
                String title=jsonObject.getString("Title");
                String key=  jsonObject.getString("Key");
                LogUntil.e("key",key);
                // Only this branch reads ID, and it leaves the views for the server reply to fill.
                // The "优惠券" branch and the fallback both show Title and Values directly.
                if(key.equals("公告")){
                    String id=jsonObject.getString("ID");
                    GetContent(id);
                }else if(key.equals("优惠券")){
                    txt_title.setText(title);
                    txt_context.setText(values);
                }else{
                    txt_title.setText(title);
                    txt_context.setText(values);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
      /**
       * Builds a single ID form field and posts it to QueryAppPushDetail with listener as the
       * callback, so the result comes back in getresult and not as a return value.
       */
      private void GetContent(String id) {
     List<NameValuePair> values=new ArrayList<NameValuePair>();
       values.add(new BasicNameValuePair("ID",id));
     PostMethod postMethod=new PostMethod();
   postMethod.postmethos(values, ConnectURL.QueryAppPushDetail,listener);
       }

       /**
        * Set up as a field initializer, so it already exists when onCreate calls GetContent. A
        * reply such as {"Code":"1","Data":{"list":{"Title":"A","Contents":"B"}}} sets the title to
        * A and the text to B. Each level is read with getString and then parsed again.
        */
       Myinterface listener=new Myinterface() {
           @Override
           public void getresult(String json) {
    try {
        JSONObject jsonobject=new JSONObject(json);
        String code=jsonobject.getString("Code");
        String data=jsonobject.getString("Data");
        // Any Code other than "1" leaves the views as they are. A parse failure is only printed.
        if(code.equals("1")){
            String list=new JSONObject(data).getString("list");
            JSONObject jsonlist=new JSONObject(list);
            String title=jsonlist.getString("Title");
            String content=jsonlist.getString("Contents");
            txt_title.setText(title);
            txt_context.setText(content);
        }

    } catch (JSONException e) {
        e.printStackTrace();
    }

           }
       };
}
