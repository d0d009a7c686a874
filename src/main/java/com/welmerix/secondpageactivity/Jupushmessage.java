/*
 * Shows the logged-in user's push-message records as a paged list. onCreate wires the views and
 * requests page 1. The footer's "nextpage" link raises next and requests the following page, and
 * each response is appended to jupshlist, which Myjupshadapter reads by position. Tapping a row
 * hides its unread marker, sets the local read flag, posts the message ID to the server and sets
 * isfirsttime so that onResume refreshes the list once.
 */
package com.welmerix.secondpageactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerix.databean.JupshData;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.LogUntil;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.yhdz.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jupushmessage extends Activity implements View.OnClickListener
{

    private ListView listViewjupush;
    /**
     * Backing list for the adapter. Pages are appended in request order and nothing in this class
     * clears it.
     */
    ArrayList<JupshData> jupshlist=new ArrayList<>();
    /**
     * Records each tapped row position, repeats included.
     */
    ArrayList<Integer> listposition=new ArrayList<>();
    /**
     * One-based page index. It is raised before every further request, so the first footer tap
     * asks for page 2.
     */
    private int next =1;
    private Myjupshadapter adapter=new Myjupshadapter();
    /**
     * Set by a row tap so the next onResume redraws rows from the updated read flags, then reset.
     */
    private boolean isfirsttime=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcar_of_mine);
        Findview();
        GetUserPushMessage();

    }

    private void GetUserPushMessage()
    {
        List<NameValuePair> pairList = new ArrayList<>();
        // Page size is fixed at 10. With next = 3 the server is asked for pageIndex "3".
        pairList.add(new BasicNameValuePair("pageIndex", String.valueOf(next)));
        pairList.add(new BasicNameValuePair("pageSize", "10"));
        pairList.add(new BasicNameValuePair("UserName", MyApplication.LOGONAME));
        LogUntil.e("LOGONAME",MyApplication.LOGONAME);
        PostMethod untils=new PostMethod();
        untils.postmethos(pairList, ConnectURL.RECORDMESSAGEURL, new Myinterface() {
            @Override
            public void getresult(String json) {
            LogUntil.e("json",json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only "1" counts as success. Any other code, including server errors, is
                    // reported with the same no-more-data toast.
                    String code = jsonObject.getString("Code");
                    if (code.equals("1"))
                    {
                        String data = jsonObject.getString("Data");
                        // "Data" is read as a string and parsed again, and its "push" field is
                        // parsed once more as the array of messages.
                        JSONObject datajson = new JSONObject(data);
                        String push = datajson.getString("push");
                        JSONArray jsonArray = new JSONArray(push);
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject pushjson = jsonArray.getJSONObject(i);
                            LogUntil.e("jsonObject1",pushjson.toString());
                            String id = pushjson.getString("ID");
                            String title = pushjson.getString("Title");
                            String content = pushjson.getString("Content");
                            String isread = pushjson.getString("IsRead");
                            String createTime = pushjson.getString("CreateTime");
                            // Every field is read with getString, so a record missing any of the
                            // five keys throws and ends the loop at that record.
                            JupshData jupshData = new JupshData(id, title, content, isread, createTime);
                            jupshlist.add(jupshData);
                        }
                        // first page attaches the adapter, later pages only refresh it
                        if (next==1)
                        {
                            listViewjupush.setAdapter(adapter);
                        }else
                        {
                            adapter.notifyDataSetChanged();
                        }

                    }else {
                        Toast.makeText(Jupushmessage.this, "无更多数据", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged. Items parsed before it stay in jupshlist,
                    // and the list is told of them.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void Findview()
    {
        TextView tv = (TextView)findViewById(R.id.title_name);
        tv.setText("推送记录");
        ImageView iv_back = (ImageView) findViewById(R.id.img_back);
        iv_back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Jupushmessage.this.finish();
            }
        });
        listViewjupush= (ListView) findViewById(R.id.select_listview);
       // The footer row holds the next-page link. Its own click listener, not onItemClick,
       // triggers paging.
       View footview = getLayoutInflater().inflate(R.layout.morejupshmessage, null);
       TextView nextpage= (TextView) footview.findViewById(R.id.nextpage);
        nextpage.setOnClickListener(this);
        listViewjupush.addFooterView(footview);
        listViewjupush.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                listposition.add(position);
                ((ImageView)view.findViewById(R.id.stockpic)).setVisibility(View.INVISIBLE);
                // Positions index jupshlist directly, which holds because the list has no header
                // views.
                String pushID = jupshlist.get(position).id;
                // The flag is the string "true", the same value getView tests to hide the marker.
                jupshlist.get(position).isread = "true";
                SetReadUserPushMessage(pushID);
                isfirsttime=true;
            }
        });

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs only after a row tap. The flag is reset, so later resumes skip the refresh.
        if (isfirsttime)
        {
            adapter.notifyDataSetChanged();
            isfirsttime=false;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.nextpage:
                next++;
                GetUserPushMessage();
                break;
            default:
                break;
        }
    }
    public void SetReadUserPushMessage(String pushid)
    {
        List<NameValuePair> pairList = new ArrayList<>();
        // Sends only the message ID. The reply is logged and its Code read, and nothing in the
        // list depends on it.
        pairList.add(new BasicNameValuePair("ID", pushid));
        PostMethod untils=new PostMethod();
        untils.postmethos(pairList, ConnectURL.RECORDROUNDURL, new Myinterface() {
            @Override
            public void getresult(String json) {
                LogUntil.e("json", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("Code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // orders messages by creation time, newest first
    public class MyComparator implements Comparator
    {


        @Override
        public int compare(Object arg0, Object arg1)
        {
            JupshData push1 = (JupshData)arg0;
            JupshData push2 = (JupshData)arg1;
           String t1= push1.createTime;
            String t2= push2.createTime;
            // Compares the time strings as text, and negating the result puts the larger string
            // first.
            int result = t1.compareTo(t2);
            return -result;
        }
    }

    /**
     * Rows are drawn straight from jupshlist by position. getItem and getItemId are not used to
     * build the rows.
     */
    class Myjupshadapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return jupshlist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowview;
            ViewHole viewhold;
            // Recycled rows reuse the ViewHole stored in their tag, and new rows are inflated and
            // tagged once.
            if (convertView!=null)
            {
                rowview=convertView;
                viewhold = (ViewHole)convertView.getTag();
            }else
            {
                viewhold=new ViewHole();
                rowview =  getLayoutInflater().inflate(R.layout.jupshmessage, null);
                viewhold.stockpic= (ImageView) rowview.findViewById(R.id.stockpic);
                viewhold.stockname= (TextView)rowview.findViewById(R.id.stockname);
                viewhold.pushtime= (TextView)rowview.findViewById(R.id.pushtime);
                viewhold.stockcontent= (TextView)rowview.findViewById(R.id.stockcontent);
                rowview.setTag(viewhold);
            }
            String pushTitle;
            String pushSendTime;
            String pushContent;
            JupshData jupshData = jupshlist.get(position);
            String isRead = jupshData.isread;
            pushTitle = jupshData.title;
            pushSendTime = jupshData.createTime;
            pushContent = jupshData.content;
            viewhold.stockname.setText(pushTitle);
            viewhold.pushtime.setText(pushSendTime);
            viewhold.stockcontent.setText(pushContent);
            // unread marker is shown only for unread messages
            if (isRead.equals("true"))
            {
                viewhold.stockpic.setVisibility(View.INVISIBLE);
            }else
            {
                viewhold.stockpic.setVisibility(View.VISIBLE);
            }


            return rowview;
        }
    }
    /**
     * Caches a row's child views so that a recycled row is filled without further findViewById
     * calls.
     */
    class ViewHole
    {
        TextView stockname;
        ImageView stockpic;
        TextView pushtime;
        TextView stockcontent;

    }
}
