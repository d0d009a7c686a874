/*
 * Hosts the main screen as three activity-backed tabs: 订单, 商城 and 我的. The open tab is taken from
 * the static MyApplication.tabindex, with "1" as the default. In onCreate it sets the JPush alias
 * to the LOGONAME stored by login and registers a receiver for "com.jupsh.jupsh", which updates
 * the red dot on the 我的 tab from the "gonggaopoint" preferences. A version check in onStart is
 * gated by HASCHECKUPDATA, which onDestroy resets, and the Back key asks for confirmation before
 * finishing.
 */
package com.welmerix.yhdz;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.until.ActionAheetinteface;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;
import com.welmerix.until.UpDateVersion;

import java.util.Set;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener,
		ActionAheetinteface.OnActionSheetSelected {
	Intent intent_order, intent_mine, intent_shoping;

	private TabHost mTabHost;
	/**
	 * Parsed as an integer tab index in settabhost: "0" selects 订单, "1" selects 商城 and "2" selects
	 * 我的.
	 */
	private String tabindex = "1";

	/**
	 * Reassigned by every prepareTabView call, so after settabhost it points at the dot in the
	 * last tab built, which is 我的.
	 */
	private ImageView redpoint;
	private MyBroadcastReciverLogin myBroadcastReciverlogin;
	private String chidpage;

	TagAliasCallback callbacklistener = new TagAliasCallback() {

		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags) {
			LogUntil.e("s", alias);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		MyApplication myapplication = MyApplication.getinstence();
		boolean checkupdata = myapplication.HASCHECKUPDATA;
		LogUntil.e("hascheckupdata", checkupdata + "");
		// UpDateVersion is created only while HASCHECKUPDATA is false.
		if (checkupdata == false)
			new UpDateVersion(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication myapplication = MyApplication.getinstence();
		// Resetting the flag lets the next MainActivity run the version check again.
		myapplication.HASCHECKUPDATA = false;
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(myBroadcastReciverlogin);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		String telephone = MyApplication.LOGONAME;
		Findview();
		initTabHost();
		JPushInterface.setAlias(this, telephone, null);

		IntentFilter intentFilterlogin = new IntentFilter();
		intentFilterlogin.addAction("com.jupsh.jupsh");
		myBroadcastReciverlogin = new MyBroadcastReciverLogin();
		registerReceiver(myBroadcastReciverlogin, intentFilterlogin);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		tabindex =MyApplication.tabindex;
		chidpage =MyApplication.chidpage;
		// A non-empty value rebuilds the tabs on that index and is then cleared, so a requested
		// tab is applied only once; an empty value leaves the current tab as it is.
		if (!IsEmpty.iseEpty(tabindex)) {
			settabhost();
			MyApplication.tabindex="";
		 }
	}

	// 找到控件
	private void Findview() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
	}

	// 准备每个tab显示的内容
	private View prepareTabView(Context context, String title) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabview_tab,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tab_textview);
		redpoint = (ImageView) view.findViewById(R.id.imageView26);
		// Only the 我的 tab evaluates the dot. It is shown when either "showyouhui" or "show" is
		// true and hidden only when both are false.
		if (title.equals("我的")) {
			boolean showyouhui = getSharedPreferences("gonggaopoint", Context.MODE_PRIVATE)
					.getBoolean("showyouhui", false);
			boolean isshow = getSharedPreferences("gonggaopoint", Context.MODE_PRIVATE)
					.getBoolean("show", false);
			LogUntil.e("showyouhui", showyouhui + "");
			LogUntil.e("isshow", isshow + "");
			if (showyouhui == false && isshow == false) {
				redpoint.setVisibility(View.GONE);
			} else {
				redpoint.setVisibility(View.VISIBLE);
			}
		}
		tv.setText(title);
		return view;
	}

	// 初始化每个tabactivity
	private void initTabHost() {

		intent_order = new Intent(this, MyOrderActivity.class);
		// settabhost reuses this same Intent, so the order tab always gets the chidpage value read
		// here during onCreate.
		intent_order.putExtra("childpage", MyApplication.chidpage);
		intent_shoping = new Intent(this, BusnussActivity.class);
		intent_mine = new Intent(this, MineActivity.class);
		settabhost();
	}
	public void settabhost() {
		// The tabs are cleared before they are added again, so repeated calls from onResume do not
		// stack duplicate tabs.
		mTabHost.clearAllTabs();
		mTabHost.addTab(mTabHost
				.newTabSpec("one")
				.setIndicator(
						prepareTabView(mTabHost.getContext(),
								"订单")).setContent(
						intent_order));
		mTabHost.addTab(mTabHost
				.newTabSpec("two")
				.setIndicator(
						prepareTabView(mTabHost.getContext(),
								"商城"))
				.setContent(intent_shoping));
		mTabHost.addTab(mTabHost
				.newTabSpec("three")
				.setIndicator(
						prepareTabView(mTabHost.getContext(),
								"我的")).setContent(
						intent_mine));
		// Example: an empty tabindex becomes "1" and opens 商城, and "2" opens 我的. A non-numeric
		// value makes Integer.valueOf throw NumberFormatException.
		if (IsEmpty.iseEpty(tabindex)) {
			tabindex = "1";
		}
		Integer page = Integer.valueOf(tabindex);
		mTabHost.setCurrentTab(page);
	}

	@Override
	public void onTabChanged(String tabId) {

	}

	/**
	 * 拦截menu键和后退键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// 拦截MENU按钮
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				res = false;
			}
			// 拦截BACK按钮
			else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				LogUntil.e("back", "back");

				new AlertDialog.Builder(this)
						.setTitle("确认退出？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).setNegativeButton("取消", null).show();
			} else {
				res = super.dispatchKeyEvent(event);
			}
		} else {
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	// 暴露出去的切换页面的方法
	public void setCurrentTab(int num) {
		mTabHost.setCurrentTab(num);
	}

	@Override
	public void whenClick(int whichButton) {
		// Every button value finishes the activity.
		finish();
	}

	/**
	 * 定义内部广播接收器
	 */
	private class MyBroadcastReciverLogin extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.jupsh.jupsh")) {
				String key = intent.getStringExtra("key");
				LogUntil.e("key", key);

				// Only the 优惠券 and 公告 keys cause the preferences to be re-read, so flags written
				// elsewhere are reflected on the 我的 dot.
				if (key.equals("优惠券") || key.equals("公告")) {
					boolean showyouhui = getSharedPreferences("gonggaopoint", Context.MODE_PRIVATE)
							.getBoolean("showyouhui", false);
					boolean isshow = getSharedPreferences("gonggaopoint", Context.MODE_PRIVATE)
							.getBoolean("show", false);
					LogUntil.e("key", key);
					if (redpoint != null) {
						LogUntil.e("redpoint",
								(redpoint == null) + "");
						if (showyouhui == false && isshow == false) {
							redpoint.setVisibility(View.GONE);
						} else {
							redpoint.setVisibility(View.VISIBLE);
						}
					}

				}
			}

		}

	}

}
