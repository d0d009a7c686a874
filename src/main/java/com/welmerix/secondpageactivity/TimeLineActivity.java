/*
 * Shows the tracking steps for one shipment. onCreate reads the courier and number from the
 * intent, shows them in the header and attaches TimeLineAdapter to liststep. It then calls
 * GetExpress, which posts both values and refills liststep from the reply. The activity and
 * adapter share the one liststep instance, so the callback only clears or fills that list and
 * calls notifyDataSetChanged. The empty view covers both the loading state and the no-result state
 * by changing its text.
 */
package com.welmerix.secondpageactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 物流查询。MyorderAdapter 的物流按钮带 ExpressCom(快递公司) 和 ExpressNo(单号) 打开，
 * 向 LOOKUPWULIUURL 查询，逐条列出时间和内容。
 */
public class TimeLineActivity extends AppCompatActivity {
    private ListView listView_timeline;
    private TextView txt_empty;
    /**
     * Each entry is a two-element array, {time, context}. The adapter reads index 0 as the time
     * and index 1 as the text.
     */
    private ArrayList<String[]> liststep = new ArrayList<String[]>();
    private TimeLineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        TextView txt_expressno = (TextView) findViewById(R.id.txt_expressno);
        listView_timeline = (ListView) findViewById(R.id.listView_timeline);
        txt_empty = (TextView) findViewById(R.id.txt_empty);
        title_name.setText("物流信息");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String expressCom = IsEmpty.isempty(getIntent().getStringExtra("ExpressCom"));
        String expressNo = IsEmpty.isempty(getIntent().getStringExtra("ExpressNo"));
        txt_expressno.setText(expressCom + "  " + expressNo);
        // The adapter keeps this same list reference, so changes made in GetExpress appear after
        // notifyDataSetChanged without a new adapter.
        adapter = new TimeLineAdapter(this, liststep);
        listView_timeline.setAdapter(adapter);
        // While liststep is empty, ListView shows txt_empty in place of rows, so this text acts as
        // the loading message until the reply arrives.
        listView_timeline.setEmptyView(txt_empty);
        txt_empty.setText("正在查询物流信息");
        GetExpress(expressCom, expressNo);
    }

    /**
     * 回复 Code "1" 时 Data.list 是 [{time, context}]，其他情况没有物流信息。
     */
    private void GetExpress(String expressCom, String expressNo) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("ExpressCom", expressCom));
        pairList.add(new BasicNameValuePair("ExpressNo", expressNo));
        PostMethod untils = new PostMethod();
        untils.postmethos(pairList, ConnectURL.LOOKUPWULIUURL, new Myinterface() {
            @Override
            public void getresult(String json) {
                LogUntil.e("express", json);
                // Clearing first keeps a repeated call from duplicating steps. It also leaves the
                // list empty when the code is not "1" or the parsing fails.
                liststep.clear();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("Code");
                    if (code.equals("1")) {
                        String data = jsonObject.getString("Data");
                        // Data is a JSON string that is parsed a second time to reach list. A
                        // missing list or Data throws, and the catch below handles it.
                        JSONArray jsonArray = new JSONObject(data).getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject step = jsonArray.getJSONObject(i);
                            String time = IsEmpty.isempty(step.optString("time"));
                            String context = IsEmpty.isempty(step.optString("context"));
                            // Missing fields come from optString as empty strings before
                            // IsEmpty.isempty sees them, so a step always gets two
                            // non-null-checked slots in a fixed order.
                            liststep.add(new String[]{time, context});
                        }
                    }
                    // This is set on every successful parse. It is only visible when no steps were
                    // added, because the empty view is hidden once the list has rows.
                    txt_empty.setText("暂无物流信息");
                } catch (JSONException e) {
                    e.printStackTrace();
                    txt_empty.setText("暂无物流信息");
                    // If the reply text is exactly the network message it is shown as is; any
                    // other unparsable reply shows the generic failure text.
                    Toast.makeText(TimeLineActivity.this,
                            "请检查网络连接".equals(json) ? json : "物流查询失败", Toast.LENGTH_SHORT).show();
                }
                // Runs after both the success path and the failure path, so a cleared list is
                // redrawn as empty.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * It is a static nested class, so it reaches its data only through the list and inflater it is
     * given.
     */
    private static class TimeLineAdapter extends BaseAdapter {
        private ArrayList<String[]> list;
        private LayoutInflater inflater;

        TimeLineAdapter(Context context, ArrayList<String[]> list) {
            this.list = list;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String[] getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for every row makes the steps display-only: they cannot be clicked
            // or highlighted.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            View rowview;
            // New rows are inflated once and store their TextViews in a ViewHold tag. Recycled
            // rows reuse that tag and skip the findViewById calls.
            if (convertView == null) {
                rowview = inflater.inflate(R.layout.timeline_item, parent, false);
                viewHold = new ViewHold();
                viewHold.txt_time = (TextView) rowview.findViewById(R.id.txt_steptime);
                viewHold.txt_context = (TextView) rowview.findViewById(R.id.txt_stepcontext);
                rowview.setTag(viewHold);
            } else {
                rowview = convertView;
                viewHold = (ViewHold) rowview.getTag();
            }
            String[] step = getItem(position);
            viewHold.txt_time.setText(step[0]);
            viewHold.txt_context.setText(step[1]);
            return rowview;
        }

        class ViewHold {
            TextView txt_time;
            TextView txt_context;
        }
    }
}
