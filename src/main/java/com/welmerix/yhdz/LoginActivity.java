/*
 * Handles the login screen. It pre-fills the form from the "login" preferences, posts the typed
 * username and password to ConnectURL.LoginURL from a worker thread, and parses the reply into
 * fields of the shared MyApplication instance before starting MainActivity. After a successful
 * login it saves the typed credentials to preferences and inserts them into the
 * ChatUnitwithGroupidManager store. The GetBDmessage task reads that store back. When run from
 * onResume it only shows or hides the account-picker icon; when run from the icon's click it also
 * opens a drop-down that fills both fields.
 */
package com.welmerix.yhdz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.umeng.analytics.MobclickAgent;
import com.welmerix.SqlHelper.ChatUnitwithGroupidManager;
import com.welmerix.adapter.MyLoginAdapter;
import com.welmerix.databean.Usermessage;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.myui.LinearLayoutView;
import com.welmerix.secondpageactivity.ReistPasswordActivity;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.GridPop;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener,
		LinearLayoutView.KeyBordStateListener {
	TextView et_user, et_password;
	/**
	 * Store of previously used accounts. onClick, onResume and login all use it, so it is set in
	 * onCreate before any of them can run.
	 */
	ChatUnitwithGroupidManager instance;
	ImageView img_selectuser;
	/**
	 * Replaced outright by each GetBDmessage result, and the popup's item clicks index into it, so
	 * it always matches the list shown in the adapter.
	 */
	private ArrayList<Usermessage> list_query = new ArrayList<Usermessage>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login);
		instance = ChatUnitwithGroupidManager.getInstance(this);
		InitView();
		ShareSDK.initSDK(this);
	}

	private void InitView() {
		img_selectuser = (ImageView)findViewById(R.id.img_selectuser);
		et_user = (TextView) findViewById(R.id.et_user);
		et_password = (TextView) findViewById(R.id.et_password);
		ButtonFlat forgetpwd = (ButtonFlat) findViewById(R.id.forgetpwd);
		ButtonRectangle btn_login = (ButtonRectangle) findViewById(R.id.btn_apply);
		ButtonFlat txt_apply = (ButtonFlat) findViewById(R.id.txt_apply);
		LinearLayoutView resizeLayout = (LinearLayoutView) findViewById(R.id.login_root_layout);
		// The listener's stateChange has an empty switch, so keyboard state changes currently have
		// no effect.
		resizeLayout.setKeyBordStateListener(this);
		btn_login.setOnClickListener(this);
		txt_apply.setOnClickListener(this);
		forgetpwd.setOnClickListener(this);
		img_selectuser.setOnClickListener(this);
		/**
		 * 得到登录信息
		 */
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		// These keys are written by login() after a successful login; the empty defaults leave the
		// fields blank on first launch.
		String username = sp.getString("loginname", "");
		String password = sp.getString("logpws", "");
		if (!IsEmpty.iseEpty(username)) {
			et_user.setText(username);
		}
		if (!IsEmpty.iseEpty(password)) {
			et_password.setText(password);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_apply:
			// login() is run off the main thread, and every Toast in its normal paths is posted
			// back with runOnUiThread.
			new Thread() {
				public void run() {
					login();
				}
			}.start();
			break;
			case R.id.img_selectuser:
				// The "查询" tag makes onPostExecute open the picker popup; the onResume call uses a
				// different tag and only toggles the icon.
				list_query.clear();
				new GetBDmessage("查询").execute();
				break;
		case R.id.txt_apply:// 会员申请
			Intent intent = new Intent(this, ApplyAgentAcitvity.class);
			startActivity(intent);
			break;
		case R.id.forgetpwd:// 忘记密码
			MyApplication getinstence = MyApplication.getinstence();
			getinstence.clearactivity();
			Intent intent_forget = new Intent(this, ReistPasswordActivity.class);
			startActivity(intent_forget);
			// The current login screen is registered with the application only after the tracked
			// activities are cleared and the reset screen is started.
			getinstence.addactivity(this);
			break;
		default:
			break;
		}

	}

	/**
	 * 登录方法
	 */
	public void login() {
		final String username = et_user.getText().toString();
		final String password = et_password.getText().toString();
		// Both fields must be non-empty, otherwise no request is made and the toast at the bottom
		// of this method is shown.
		if (username != null && !username.equals("") && password != null
				&& !password.equals("")) {
			String loginurl = ConnectURL.LoginURL;
			LogUntil.e("username", username);
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			BasicNameValuePair usernamePair = new BasicNameValuePair("username",
					username);
			BasicNameValuePair passwordPair = new BasicNameValuePair("password",
					password);
			pairList.add(usernamePair);
			pairList.add(passwordPair);
			PostMethod untils = new PostMethod();
			untils.postmethos(pairList, loginurl, new Myinterface() {

				@Override
				public void getresult(String json) {
					// A null reply, an empty reply, or exactly the text "请检查网络连接" is treated as a
					// connection failure and goes to the else branch.
					if (json != null && !json.equals("")
							&& !json.equals("请检查网络连接")) {
						// Removes every backslash in the reply before parsing, so that escaped
						// quotes inside the nested Data text become plain quotes.
						json = json.replace("\\", "");
						LogUntil.e("json", json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							String code = jsonObject.getString("Code");
							// The value is discarded, but getString throws if "Info" is missing,
							// which sends such a reply to the catch block.
							jsonObject.getString("Info");
							String datas = jsonObject.getString("Data");
							// Only Code "0" together with Data exactly "{}" counts as bad
							// credentials. Code "1" with "{}" goes to the else branch, where
							// getString("userinfo") throws and the catch block shows the
							// connection toast.
							if (code.equals("0") && datas.equals("{}")) {// 账号或密码错误
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(LoginActivity.this,
												"请输入正确的账号或、密码", Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								// Data holds two nested objects: "account", which supplies Money,
								// and "userinfo", which supplies the profile fields below.
								JSONObject jsoninfo = new JSONObject(datas);
								String userinfo = jsoninfo
										.getString("userinfo");
								String stringmoney = jsoninfo
										.getString("account");
								JSONObject jsonmoney = new JSONObject(
										stringmoney);
								String usermoney = jsonmoney.getString("Money");// 用户账户资金
								JSONObject jsonuser = new JSONObject(userinfo);
								// 用户信息字段
								String userid = jsonuser.getString("ID");
								String rellyname = jsonuser.getString("Name");
								String loginname = jsonuser
										.getString("UserName");
								String companyid = jsonuser.getString("StoreID");
								String storeName = jsonuser
										.getString("StoreName");
								String telephone = jsonuser.getString("StorePhone");
								String headImage = jsonuser.getString("HeadImage");
								String password = jsonuser.getString("Password");
								String StoreRoleName = jsonuser.getString("StoreRoleName");
								String address = jsonuser.getString("StorePhoneAddress");
								String isCommission = jsonuser.getString("IsCommission");
								String cashID =jsonuser.getString("CashID");//开店记录的ID
								String  cashType=jsonuser.getString("CashType");//充值方式
								// Every userinfo field is passed through isempty before it is
								// stored, but usermoney is stored exactly as received.
								IsEmpty isEmpty = new IsEmpty();
								userid = isEmpty.isempty(userid);
								rellyname = isEmpty.isempty(rellyname);
								loginname = isEmpty.isempty(loginname);
								companyid = isEmpty.isempty(companyid);
								telephone = isEmpty.isempty(telephone);
								headImage = isEmpty.isempty(headImage);
								password=isEmpty.isempty(password);
								address =isEmpty.isempty(address);
								StoreRoleName =isEmpty.isempty(StoreRoleName);
								storeName =isEmpty.isempty(storeName);
								isCommission=isEmpty.isempty(isCommission);
								cashID =isEmpty.isempty(cashID);
								cashType =isEmpty.isempty(cashType);
								// LoginActivity and MainActivity share these values through
								// MyApplication. MainActivity reads LOGONAME in its onCreate, so
								// the fields must be set before startActivity.
								MyApplication application = MyApplication
										.getinstence();
								application.USERID = userid;
								application.RELLYNAME = rellyname;
								application.LOGONAME = loginname;
								application.COMPANYID = companyid;
								application.TELEPHONE = telephone;
								application.HEAIMAGE = headImage;
								application.MONEY = usermoney;
								// PASSWORD takes the server's "Password" field, while the
								// preferences below store the text typed into et_password.
								application.PASSWORD=password;
								application.STOREROLENAME=StoreRoleName;
								application.ADDRESS =address;
								application.StoreName=storeName;
								application.IsCommission =isCommission;
								application.CASHID =cashID;
								application.CASHTYPE =cashType;
								Intent intent = new Intent(LoginActivity.this,
										MainActivity.class);
								// This activity is not finished here, so it stays in the back
								// stack behind MainActivity.
								startActivity(intent);

								// 登录成功后把账号密码保存到本地
								String passwords = et_password.getText()
										.toString();
								String usernames = et_user.getText().toString();
								SharedPreferences.Editor edit = getSharedPreferences("login",
										MODE_PRIVATE).edit();
								edit.putString("loginname", usernames);
								edit.putString("logpws", passwords);
								// commit writes synchronously, and this runs on the callback's
								// thread rather than being posted to the UI.
								edit.commit();
								Usermessage usermessage = new Usermessage(usernames, passwords);
								// Every successful login inserts a record, and the picker later
								// lists whatever instance.query() returns.
								instance.insert(usermessage);
							}
						} catch (JSONException e) {
							// Any missing key or malformed nested JSON in the success path ends up
							// here.
							LogUntil.e("e", e.getLocalizedMessage().toString());
							e.printStackTrace();
							Toast.makeText(LoginActivity.this,
									"无法连接，请检查网络连接,或稍后再试", Toast.LENGTH_SHORT).show();
						}
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(LoginActivity.this,
										"无法连接，请检查网络连接,或稍后再试", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(LoginActivity.this, "请输入正确的账号及密码", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void stateChange(int state) {
		switch (state) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the ShareSDK.initSDK call made in onCreate.
		ShareSDK.stopSDK(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each resume re-reads the store so the picker icon appears once at least one account is
		// saved.
		new  GetBDmessage("create").execute();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	class GetBDmessage extends AsyncTask<String, Void, ArrayList<Usermessage>> {
		/**
		 * Either "查询" or "create"; onPostExecute uses it to decide whether to open the popup.
		 */
		String method;

		public GetBDmessage(String method) {
			super();
			this.method = method;
		}

		@Override
		protected ArrayList<Usermessage> doInBackground(String... params) {
			// The varargs params are ignored; the query runs off the main thread and its list is
			// handed to onPostExecute.
			ArrayList<Usermessage> query = instance.query();
			return query;
		}

		@Override
		protected void onPostExecute(final ArrayList<Usermessage> result) {
			super.onPostExecute(result);
			list_query = result;
			if (list_query.size() > 0) {
				img_selectuser.setVisibility(View.VISIBLE);
				// Example: the onResume call with "create" and two saved accounts only makes the
				// icon visible, while a click with "查询" also shows both accounts in the drop-down.
				if (method.equals("查询")) {
					final GridPop listpop = new GridPop(LoginActivity.this,
							R.layout.pop_list);
					ListView listView = listpop.getAllItemGrid();
					MyLoginAdapter adapter = new MyLoginAdapter(LoginActivity.this,
							list_query, listpop);
					listView.setAdapter(adapter);
					listpop.showAsDropDown(et_user);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							// position indexes list_query, the same list passed to MyLoginAdapter,
							// so the row and the filled credentials correspond.
							Usermessage usermessage = list_query.get(position);
							et_user.setText(usermessage.username);
							et_password.setText(usermessage.password);
							if (listpop != null && listpop.isShowing())
								listpop.dismiss();
						}
					});
				}
			} else {
				// With no saved accounts the icon is removed from the layout, so the popup cannot
				// be requested.
				img_selectuser.setVisibility(View.GONE);
			}

		}
	}
}
