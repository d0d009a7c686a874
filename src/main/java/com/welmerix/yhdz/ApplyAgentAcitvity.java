/*
 * Collects a company's agent application and sends it to the server in two steps. Tapping apply
 * runs apply on a new thread, which validates the phone number, then the address, name and company
 * fields, then the agreement checkbox. When all pass, the phone is posted to the check URL, and
 * only a Code of "1" there leads Applyuser to post the full form. Because this work runs off the
 * main thread and inside request callbacks, every message goes through runOnUiThread, mostly by
 * way of showtoast.
 */
package com.welmerix.yhdz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.umeng.analytics.MobclickAgent;
import com.welmerix.myui.LinearLayoutView;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyAgentAcitvity extends AppCompatActivity implements View.OnClickListener, LinearLayoutView.KeyBordStateListener {

	private EditText guestname;
	private EditText companyname;
	private EditText businesstype;
	private EditText guesttel;
	private EditText guestaddress;
	private ImageView img_back;
	private ButtonRectangle btn_apply;
	private CheckBox checkBox;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN pans the window when the keyboard opens instead of resizing the layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_apply_agent);
		InitView();
	}
	private void InitView() {
		// The root layout reports keyboard changes here, but stateChange takes no action for any
		// state.
		LinearLayoutView resizeLayout = (LinearLayoutView) findViewById(R.id.login_root_layout);
		resizeLayout.setKeyBordStateListener(this);
		TextView txt_loopup=(TextView)findViewById(R.id.txt_loopup);
		companyname=(EditText)findViewById(R.id.companyname);
		businesstype=(EditText)findViewById(R.id.businesstype);
		guestname=(EditText)findViewById(R.id.guestname);
		guesttel=(EditText)findViewById(R.id.guesttel);
		guestaddress=(EditText)findViewById(R.id.guestaddress);
		checkBox=(CheckBox)findViewById(R.id.checkBox);
		btn_apply=(ButtonRectangle)findViewById(R.id.btn_getcode);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		btn_apply.setOnClickListener(this);
		txt_loopup.setOnClickListener(this);

	}
	@Override
	public void stateChange(int changeState) {
		switch (changeState) {
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.txt_loopup:
			String url =ConnectURL.APPLYFORURL;
			openBrower(url);
			break;
		case R.id.btn_getcode:
			// Runs off the main thread; apply and the callbacks it triggers reach the user only
			// through runOnUiThread.
			new Thread() {
				public void run() {
					apply();
				}
			}.start();
			break;

		default:
			break;
		}

	}

	protected void openBrower(String url) {
		final Uri uri = Uri.parse(url);
		final Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	/**
	 * Returns true only for an 11-digit number whose first digit is 1 and whose second is 3 to 9.
	 * For example 13812345678 passes, while 12812345678 or a 10-digit number fails. The empty case
	 * and the mismatch case show the same toast and return false.
	 */
	public boolean ifmobole(String phone) {
		boolean flag = false;
		if (IsEmpty.iseEpty(phone)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(ApplyAgentAcitvity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Pattern p = Pattern
					.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
			Matcher m = p.matcher(phone);
			if (!m.matches()) {
				showtoast("请输入正确的手机号");
			} else {
				return true;
			}
		}
		return flag;
	}
	/**
	 * ifmobole runs before the other checks, so a bad phone shows its toast even when the address
	 * is also empty. The business type is read but not required. When the phone is invalid, the
	 * chain ends at the last branch with no further toast, since ifmobole already gave one.
	 */
	public void apply() {
		String company=companyname.getText().toString();
		String business=businesstype.getText().toString();
		String name=guestname.getText().toString();
		String tel=guesttel.getText().toString();
		String address=guestaddress.getText().toString();
		boolean ischeck=checkBox.isChecked();
		boolean mobile=ifmobole(tel);
		if(IsEmpty.iseEpty(address)){
			showtoast("地址不能为空");
		}else if (IsEmpty.iseEpty(name)) {
			showtoast("姓名不能为空");
		}else if (IsEmpty.iseEpty(company)) {
			showtoast("公司名称不能为空");
		}
		else if (mobile) {
			if (!ischeck) {
				showtoast("请先勾选公司用户在线协议");
			}else {
				checkphone(tel);
			}
		}
	}
	/**
	 * Reads the fields again rather than reusing apply's values. It maps company to Name, business
	 * type to OperateType and the contact's name to ContactName.
	 */
	private void Applyuser(){
		String company=companyname.getText().toString();
		String business=businesstype.getText().toString();
		String name=guestname.getText().toString();
		String tel=guesttel.getText().toString();
		String address=guestaddress.getText().toString();
		String applyurl = ConnectURL.ApplAgent;
		List<NameValuePair> pairList=new ArrayList<>();
		BasicNameValuePair companyPair=new BasicNameValuePair("Name", company);
		BasicNameValuePair operateTypePair=new BasicNameValuePair("OperateType", business);
		BasicNameValuePair phonePair=new BasicNameValuePair("Phone", tel);
		BasicNameValuePair contactNamePair=new BasicNameValuePair("ContactName",name);
		BasicNameValuePair addressPair=new BasicNameValuePair("Address",address);
		pairList.add(companyPair);
		pairList.add(operateTypePair);
		pairList.add(phonePair);
		pairList.add(contactNamePair);
		pairList.add(addressPair);
		PostMethod untils = new PostMethod();
		untils.postmethos(pairList, applyurl, new Myinterface() {
			
			@Override
			public void getresult(String json) {
				// An empty reply is treated as a connection failure.
				if (json.equals("")) {
					showtoast("无法连接，请稍后再试");
				}else {
					// Every backslash is stripped before parsing, including any inside field
					// values.
					String unescaped=json.replace("\\", "");
					try {
						JSONObject jsonObject=new JSONObject(unescaped);
						LogUntil.e("json", unescaped);
						String code=jsonObject.getString("Code");
						String info=jsonObject.getString("Info");
						String data=jsonObject.getString("Data");
						// Failure is reported only for Code "0" together with an empty Data
						// object. Any other reply must carry a Data object with a result string,
						// which is shown before the screen closes. A missing key lands in the
						// catch and shows the failure message.
						if (code.equals("0")&&data.equals("{}")) {
							showtoast("未申请成功，请重新申请或者联系客服人员");
						}else {
							JSONObject datajson=new JSONObject(data);
							String result=datajson.getString("result");
							showtoast(result);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showtoast("未申请成功，请重新申请或者联系客服人员");
					}
				}
				
			}
		});
	}
	private void checkphone(String phone) {
		List<NameValuePair> pairList=new ArrayList<>();
		BasicNameValuePair basicNameValuePair=new BasicNameValuePair("Mobile",phone );
		pairList.add(basicNameValuePair);
		PostMethod untils = new PostMethod();
		untils.postmethos(pairList, ConnectURL.CHECKPHONEURL, new Myinterface() {
			
			@Override
			public void getresult(String json) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					String code=jsonObject.getString("Code");
					final String info=jsonObject.getString("Info");
					// Code "1" means the phone may apply, so the full form is posted from inside
					// this callback; any other code shows the server's Info text.
					if (code.equals("1")) {
						Applyuser();
					}else{
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ApplyAgentAcitvity.this, info, Toast.LENGTH_SHORT).show();
							}
						});
				
				
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or that lacks Code or Info, is reported as a
					// connection problem.
					e.printStackTrace();
					showtoast("无法连接，请稍后再试");
				}
			}
		});
	}

    /**
     * Posts the toast to the UI thread, so it can be called from the worker thread and from
     * request callbacks.
     */
    public void showtoast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ApplyAgentAcitvity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
    @Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
