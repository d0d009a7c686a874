/*
 * Shows the current user's billing records for the store as a paged pull-to-refresh list. GetData
 * posts StoreID, UserID, pageIndex and pageSize 10 to the order-record URL, and the shared
 * listener parses each reply. Pull-down resets the page counter to 1 and clears the list, while
 * pull-up moves to the next page and appends its records. pagenum is the state shared between the
 * pull handlers, GetData and the listener, which uses it to decide between a reset and an append.
 */
package com.welmerix.secondpageactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmerix.adapter.OrderDetailAdapter;
import com.welmerix.databean.Orderdetail;
import com.welmerix.myapplication.MyApplication;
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
 * 账单详情界面
 */
public class OrderDetailActivity extends AppCompatActivity {
	private PullToRefreshListView pulltorefresh;
	private ArrayList<Orderdetail> listdata=new ArrayList<>();
	private OrderDetailAdapter adapter;//自定义数据源adapter
	/**
	 * 1-based page index sent as pageIndex; page 1 means a fresh list.
	 */
	private int pagenum=1;
	private String userid = MyApplication.USERID;
	private String storeID = MyApplication.COMPANYID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pulltorefreshhasbottom);
		Initview();
		setListViewListener();
		GetData();
	}

	private void GetData() {
		// The request always carries the current pagenum, so callers set the page before calling
		// this.
		List<NameValuePair>list=new ArrayList<>();
		list.add(new BasicNameValuePair("StoreID",storeID));
		list.add(new BasicNameValuePair("UserID",userid));
		list.add(new BasicNameValuePair("pageIndex",String.valueOf(pagenum)));
		list.add(new BasicNameValuePair("pageSize","10"));
		PostMethod postMethod=new PostMethod();
		postMethod.postmethos(list, ConnectURL.ORDERRECORDURL, listener);
	}
	private void Initview() {
		RelativeLayout top_re=(RelativeLayout) findViewById(R.id.relativeLayout5);
		top_re.setVisibility(View.GONE);
		TextView textView = (TextView) findViewById(R.id.title_name);
		textView.setText("账单详情");
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pulltorefresh = (PullToRefreshListView) findViewById(R.id.putorefresh);
		pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
	}
	private void setListViewListener() {
		pulltorefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The list is emptied and the adapter told at once, so old rows vanish
						// before page 1 comes back.
						listdata.clear();
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						pagenum=1;
						GetData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The counter moves before the request; the listener's catch moves it back
						// if the reply can't be parsed.
						pagenum++;
						GetData();
					}
				});
	}
	/**
	 * Stored in a field so that each GetData call passes the same callback.
	 */
	Myinterface listener=new Myinterface() {

		@Override
		public void getresult(String json) {
			LogUntil.e("json", json);
			// The refresh indicator is stopped before parsing so that it also stops on a failed
			// reply.
			pulltorefresh.onRefreshComplete();
			try {
				JSONObject jsonObject=new JSONObject(json);
				String code= jsonObject.getString("Code");
				// Code "0" shows the toast and leaves the list and pagenum unchanged.
				if(code.equals("0")){
					Toast toast= Toast.makeText(OrderDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT);
					toast.show();
				}else{
					String data=jsonObject.getString("Data");
					JSONObject datajson=new JSONObject(data);
					String account=datajson.getString("account");
					JSONArray jsonArray=new JSONArray(account);
					// Page 1 replaces the list; other pages append, e.g. page 2's 10 records after
					// page 1's 10 give 20 rows.
					if(pagenum==1){
						listdata.clear();
					}
					for (int i=0;i<jsonArray.length();i++){
						JSONObject jsonObjectarray=jsonArray.getJSONObject(i);
						String Statuss=IsEmpty.isempty(jsonObjectarray.getString("Statuss"));
						String Amount=IsEmpty.isempty(jsonObjectarray.getString("Amount"));
						String CreateTime=IsEmpty.isempty(jsonObjectarray.getString("CreateTime"));
						Orderdetail orderdetail=new Orderdetail(Statuss,Amount,CreateTime);
						listdata.add(orderdetail);
					}
					// The toast appears only when the whole list is empty, not when a later page
					// just adds no rows.
					if(listdata.size()==0){
						Toast toast= Toast.makeText(OrderDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT);
						toast.show();
					}else{
						// Page 1 builds a new adapter over listdata and attaches it; later pages
						// only notify the existing one.
						if(pagenum==1||adapter==null){
							adapter=new OrderDetailAdapter(OrderDetailActivity.this, listdata);
							pulltorefresh.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Undoing the pull-up increment means the next pull-up asks for the same page
				// again, e.g. a failed page 3 sets pagenum back to 2, and the next pull-up
				// requests 3.
				if(pagenum>1){
					pagenum--;
				}
			}

		}
	};
}
