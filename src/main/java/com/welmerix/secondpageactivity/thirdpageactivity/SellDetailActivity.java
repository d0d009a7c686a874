/*
 * Shows one sales staff member's details, taken from the SettingUserList passed in the launching
 * Intent, and offers edit, order-detail and delete actions on that person. onCreate reads the
 * extra and builds a Volley request queue and image loader. Initview then binds the views and
 * listeners and calls Setvalues to fill them from the same object. All clicks go through one
 * onClick switch: the head image opens the edit screen, the order row opens the order-detail
 * screen, and the top-right icon asks for confirmation before posting a delete request.
 */
package com.welmerix.secondpageactivity.thirdpageactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.welmerix.databean.SettingUserList;
import com.welmerix.until.BitmapCache;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.until.VolleyLoadImg;
import com.welmerix.yhdz.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SellDetailActivity extends AppCompatActivity implements View.OnClickListener{
	private RelativeLayout rela_order;
	private ImageView img_userhead;
	private ImageView img_back;
	private TextView title_name;
	private ImageView img_add;
	private TextView txt_username;
	private TextView txt_loginname;
	private TextView txt_passwor;
	private TextView txt_zhiwu;
	/**
	 * Set once in onCreate from the "settingUserList" extra and read by every other method, so
	 * starting this activity without that extra fails at the first field read in onCreate.
	 */
	private SettingUserList settingUserList;
	/**
	 * Created in onCreate and shared with the ImageLoader and the head-image load, then stopped in
	 * onDestroy.
	 */
	private RequestQueue mQueue;
	private ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_detail);
		settingUserList = (SettingUserList) getIntent().getSerializableExtra("settingUserList");
		String relleyname = settingUserList.relleyname;
		// The queue and loader must exist before Initview runs, because Setvalues may start an
		// image load that uses both.
		mQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		Initview();
	}


	private void Initview() {
		img_userhead = (ImageView)findViewById(R.id.img_userhead);
		img_add = (ImageView)findViewById(R.id.img_add);
		img_back = (ImageView)findViewById(R.id.img_back);
		txt_username = (TextView)findViewById(R.id.txt_username);
		title_name = (TextView) findViewById(R.id.title_name);
		txt_loginname = (TextView)findViewById(R.id.txt_loginname);
		txt_passwor = (TextView)findViewById(R.id.txt_passwor);
		txt_zhiwu = (TextView)findViewById(R.id.txt_zhiwu);
		rela_order = (RelativeLayout)findViewById(R.id.rela_order);
		rela_order.setOnClickListener(this);
		img_back.setOnClickListener(this);
		img_add.setOnClickListener(this);
		// Setvalues runs only after every view has been found, since it writes to all of them.
		Setvalues();
	}

	private void Setvalues() {
		// The add icon is reused here as the delete button by swapping its image.
		img_add.setVisibility(View.VISIBLE);
		img_add.setImageResource(R.mipmap.clossaccount);
		String headImage = settingUserList.headImage;
		String relleyname = settingUserList.relleyname;
		String userName = settingUserList.userName;
		String storeRoleName = settingUserList.storeRoleName;
		String userpassword = settingUserList.userpassword;


		//没有头像时显示默认图片
		if (IsEmpty.iseEpty(headImage)) {
			// iseEpty also treats the literal text "null" as missing, so a server value of "null"
			// shows the launcher icon instead of being requested as a URL.
			img_userhead.setImageResource(R.mipmap.ic_launcher);
		} else {
			VolleyLoadImg.setimage(img_userhead, headImage, mQueue, imageLoader);
		}
		txt_username.setText(relleyname);
		txt_loginname.setText(userName);
		txt_zhiwu.setText(storeRoleName);
		txt_passwor.setText(userpassword);
		title_name.setText("销售人员信息");
		// The head image listener is attached here rather than in Initview; tapping the picture
		// opens the edit screen.
		img_userhead.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.img_userhead:
				// The edit screen receives the same object, and finish removes this screen, so
				// backing out of the edit screen does not return to the values shown here.
				Intent intent = new Intent(this,AddSellerActivity.class);
				intent.putExtra("settingUserList",settingUserList);
				startActivity(intent);
				finish();
				break;
			case R.id.rela_order:
				DetailSeller();
				break;
			case R.id.img_back:
				finish();
				break;
			case R.id.img_add:
				// Only the button carrying the confirmation label runs cancleseller; the other
				// button has a null listener and just closes the dialog.
				new AlertDialog.Builder(this).
						setTitle("确定要删除该销售人员吗？").
						setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cancleseller();
							}
						}).setPositiveButton("取消",null).show();
				break;
		}
	}

	private void DetailSeller() {
		// The order-detail screen gets storeID and userid under the keys "StoreID" and "UserID";
		// unlike the edit path, this screen stays open underneath it.
		Intent intent = new Intent(this,DetailSellerAcltivit.class);
		intent.putExtra("StoreID",settingUserList.storeID);
		intent.putExtra("UserID",settingUserList.userid);
		startActivity(intent);
	}

	/**
	 * Posts the user id under the key "ID" to CANCLESETTING through PostMethod, and the callback
	 * parses the reply as JSON with string fields Code and Info.
	 */
	private void cancleseller() {
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("ID",settingUserList.userid));
		PostMethod untils = new PostMethod();
		untils.postmethos(pairList, ConnectURL.CANCLESETTING, new Myinterface() {
			@Override
			public void getresult(String json) {
				try {
					JSONObject jsonobject = new JSONObject(json);
					String code = jsonobject.getString("Code");
					String info = jsonobject.getString("Info");
					// Only Code "1" closes the screen, but the Info toast shows for any reply that
					// parses. A reply missing either field throws JSONException, which is only
					// printed, so no toast appears.
					if(code.equals("1")){
						finish();
					}
					Toast.makeText(SellDetailActivity.this,info,Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts pending Volley work, such as a head image that is still
		// loading.
		mQueue.stop();
	}
}
