/*
 * Shows the current store's child dealers in a pull-to-refresh list. Getdata posts the store id as
 * ParentID to the next-seller URL and, in its callback, rebuilds listdata from the response's
 * Data.childstore array. The adapter is created on the first response and holds the same listdata
 * instance, so later requests only clear and refill that list and then notify the adapter. Both
 * pull directions run the same full reload.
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
import com.welmerix.adapter.NextSellerAdapter;
import com.welmerix.databean.NextSeller;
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
 * 下级经销商界面
 */
public class NextSellerActivity extends AppCompatActivity {
	private String nextsellerurl = ConnectURL.NEXTSELLERURL;
	private PullToRefreshListView pulltorefresh;
	/**
	 * Read once when the activity is constructed; later changes to MyApplication.COMPANYID do not
	 * reach an open screen.
	 */
	private String storeid = MyApplication.COMPANYID;
	/**
	 * Shared with the adapter once it exists, so this instance must be cleared and refilled in
	 * place, never replaced.
	 */
	private ArrayList<NextSeller> listdata = new ArrayList<>();
	private NextSellerAdapter selleradapter;//自定义数据源adapter

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pulltorefreshhasbottom);
		Getdata();
		listdata.clear();
		InitView();
		setListViewListener();
	}

	private void InitView() {
		RelativeLayout re_rela = (RelativeLayout) findViewById(R.id.relativeLayout5);
		re_rela.setVisibility(View.GONE);
		TextView textView = (TextView) findViewById(R.id.title_name);
		textView.setText("下级经销商");
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pulltorefresh = (PullToRefreshListView) findViewById(R.id.putorefresh);
		// Mode.BOTH turns on pull-down and pull-up, and the listener below handles each.
		pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void setListViewListener() {
		pulltorefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
							listdata.clear();
							Getdata();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Getdata clears the list before each request, so pulling up reloads the
						// same list rather than appending another page.
						Getdata();
					}
				});
	}

	private void Getdata() {
		listdata.clear();
		if (selleradapter != null) {
			// Telling the adapter right after the clear empties the visible list while the request
			// is still in flight.
			selleradapter.notifyDataSetChanged();
		}
		List<NameValuePair> pairList = new ArrayList<>();
		pairList.add(new BasicNameValuePair("ParentID", storeid));
		PostMethod untils = new PostMethod();
		untils.postmethos(pairList, nextsellerurl, new Myinterface() {

			@Override
			public void getresult(String json) {
				LogUntil.e("json", json.toString());
				// The refresh indicator is stopped before parsing so that it also stops when the
				// JSON is malformed.
				pulltorefresh.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(json);
					String code = jsonObject.getString("Code");
					jsonObject.getString("Info");
					String data = jsonObject.getString("Data");
					// Any code other than "1" adds no entries, which leads to the empty-data toast
					// below.
					if(code.equals("1")){
						JSONObject datajson = new JSONObject(data);
						String childstore = datajson.getString("childstore");
						JSONArray jsonarray=new JSONArray(childstore);
						for (int i=0;i<jsonarray.length();i++){
							JSONObject sellerjson=jsonarray.getJSONObject(i);
							// Each field goes through IsEmpty.isempty before it is stored in a
							// NextSeller.
							String username = IsEmpty.isempty(sellerjson
									.getString("Name"));
							String address = IsEmpty.isempty(sellerjson
									.getString("Address"));
							String HeadImage = IsEmpty.isempty(sellerjson
									.getString("HeadImage"));
							String telephone = IsEmpty.isempty(sellerjson
									.getString("Phone"));
							NextSeller seller = new NextSeller( username,  address,  HeadImage,  telephone);
							listdata.add(seller);
						}
					}
					// The first response, even an empty one, creates and attaches the adapter;
					// later responses only notify it.
					if (selleradapter == null) {
						selleradapter = new NextSellerAdapter(NextSellerActivity.this,
								listdata);
						pulltorefresh.setAdapter(selleradapter);
					} else {
						selleradapter.notifyDataSetChanged();
					}
					if(listdata.size()==0){
						Toast toast= Toast.makeText(NextSellerActivity.this, "暂无数据", Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error the adapter is refreshed so that the list shows whatever is
					// in listdata, possibly nothing.
					if (selleradapter != null) {
						selleradapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
}
