/*
 * Lists the follow-up records for one order line and lets the user add one. onCreate reads orderid
 * and the product image from the intent, builds the views in Initview, then loads the records with
 * GetComment. GetComment clears listcomment and refills it from the server. SaveComment posts new
 * text under the same orderid and, on Code "1", calls GetComment again so the list comes from the
 * server instead of a local append. Both requests share orderid, listcomment and the adapter set
 * up in Initview.
 */
package com.welmerix.secondpageactivity.thirdpageactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerix.adapter.CommentAdapter;
import com.welmerix.databean.Comment;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.until.UilLoadPicture;
import com.welmerix.yhdz.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价反馈。MyorderAdapter 对「待评价」的订单带 orderid(订单明细 ID) 和 productImage1 打开。
 * 显示商品图片和 ORDERFEEDBACKURL 的回访记录，可用 OrderFeedBackSaveURL 新增一条。
 */
public class CommentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The order line ID, read once in onCreate. It is sent as ID by both GetComment and
     * SaveComment.
     */
    private String orderid;
    private ListView listView_comment;
    private TextView txt_empty;
    private EditText edt_comment;
    private Button btn_commit;
    private ArrayList<Comment> listcomment = new ArrayList<Comment>();
    private CommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        orderid = IsEmpty.isempty(getIntent().getStringExtra("orderid"));
        String productImage1 = getIntent().getStringExtra("productImage1");
        Initview(productImage1);
        GetComment();
    }

    private void Initview(String productImage1) {
        TextView title_name = (TextView) findViewById(R.id.title_name);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        ImageView img_product = (ImageView) findViewById(R.id.img_product);
        listView_comment = (ListView) findViewById(R.id.listView_comment);
        txt_empty = (TextView) findViewById(R.id.txt_empty);
        edt_comment = (EditText) findViewById(R.id.edt_comment);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        title_name.setText("评价反馈");
        // When the image path is empty, a bundled placeholder is shown instead of a network load.
        if (IsEmpty.iseEpty(productImage1)) {
            img_product.setImageResource(R.mipmap.myheadimg);
        } else {
            UilLoadPicture.loadPictureforNobeijing(20, productImage1, img_product);
        }
        // The adapter keeps the same listcomment instance, so GetComment only edits the list and
        // then calls notifyDataSetChanged.
        adapter = new CommentAdapter(this, listcomment);
        listView_comment.setAdapter(adapter);
        // While listcomment is empty, txt_empty is shown in place of rows; this covers Code "0",
        // failures and the time before the first reply.
        listView_comment.setEmptyView(txt_empty);
        img_back.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_commit:
                SaveComment();
                break;
        }
    }

    /**
     * Code "1" 时 Data.list 是 [{Contents, Images "a|b", CreateTime "/Date(ms)/"}]；
     * Code "0" 表示没有记录。
     */
    private void GetComment() {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("ID", orderid));
        PostMethod untils = new PostMethod();
        untils.postmethos(pairList, ConnectURL.ORDERFEEDBACKURL, new Myinterface() {
            @Override
            public void getresult(String json) {
                LogUntil.e("feedback", json);
                // Clearing first keeps a reload after saving from duplicating records. It also
                // leaves an empty list on any code other than "1" or on a parse error.
                listcomment.clear();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("Code");
                    if (code.equals("1")) {
                        String data = jsonObject.getString("Data");
                        // Data is a JSON string that is parsed a second time to reach list. If
                        // either is missing, the catch below runs.
                        JSONArray jsonArray = new JSONObject(data).getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject record = jsonArray.getJSONObject(i);
                            String contents = IsEmpty.isempty(record.optString("Contents"));
                            String images = IsEmpty.isempty(record.optString("Images"));
                            String createTime = IsEmpty.isempty(record.optString("CreateTime"));
                            // CommentAdapter 取括号里的毫秒数，没有括号的记录显示不了
                            if (createTime.contains("(") && createTime.contains(")")) {
                                // The values are passed in the order contents, images, createTime.
                                // Records that fail the bracket check are dropped without any
                                // message.
                                listcomment.add(new Comment(contents, images, createTime));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the reply text is exactly the network message it is shown unchanged; any
                    // other non-JSON reply shows the load-failure text.
                    Toast.makeText(CommentActivity.this,
                            "请检查网络连接".equals(json) ? json : "获取回访记录失败", Toast.LENGTH_SHORT).show();
                }
                // Runs on every outcome, so a cleared list is redrawn even when parsing failed.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 发送 ID 和 Contents，成功后清空输入框并重新加载记录。
     */
    private void SaveComment() {
        // The text is trimmed, so input that is only spaces is rejected by the emptiness check
        // below.
        String contents = edt_comment.getText().toString().trim();
        if (IsEmpty.iseEpty(contents)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button is disabled only after the input is accepted. It blocks repeat posts until
        // the callback re-enables it.
        btn_commit.setEnabled(false);
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("ID", orderid));
        pairList.add(new BasicNameValuePair("Contents", contents));
        PostMethod untils = new PostMethod();
        untils.postmethos(pairList, ConnectURL.OrderFeedBackSaveURL, new Myinterface() {
            @Override
            public void getresult(String json) {
                // Re-enabling comes first, so the button works again after success, rejection or
                // an unparsable reply.
                btn_commit.setEnabled(true);
                LogUntil.e("feedbacksave", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("Code");
                    String info = IsEmpty.isempty(jsonObject.optString("Info"));
                    if (code.equals("1")) {
                        Toast.makeText(CommentActivity.this,
                                IsEmpty.iseEpty(info) ? "保存成功" : info, Toast.LENGTH_SHORT).show();
                        // The input is cleared only on success, so text the server rejected stays
                        // in the box for another try.
                        edt_comment.setText("");
                        // Reloading from the server puts the new record in the list in the
                        // server's format and order.
                        GetComment();
                    } else {
                        Toast.makeText(CommentActivity.this,
                                IsEmpty.iseEpty(info) ? "保存失败" : info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CommentActivity.this,
                            "请检查网络连接".equals(json) ? json : "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
