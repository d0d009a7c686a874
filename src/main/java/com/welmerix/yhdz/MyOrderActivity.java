/*
 * Shows the user's orders in six tabs, each backed by a fragment in a ViewPager, and keeps the tab
 * strip and the pager pointing at the same index through two listeners that call each other. The
 * start page comes from the "childpage" intent extra, and a one-shot page request in
 * MyApplication.TENTTOSECOND can override it on resume. The activity owns one Volley queue and
 * image loader, offered through getters. Each fragment receives the shared listener and reports an
 * order count, which the listener writes into one of six badge TextViews or hides that badge.
 */
package com.welmerix.yhdz;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.myinterface.FragmentWithActivity;
import com.welmerix.secondpageactivity.SelectMyOrder;
import com.welmerix.secondpageactivity.SelectMyOrderWaitPay;
import com.welmerix.until.BitmapCache;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;

@SuppressWarnings("unused")
public class MyOrderActivity extends AppCompatActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
	private TabHost tabHost;
	// viewpager 作为一个滑动条，他使用adapter来联系fragment
	private ViewPager myviewpager;
	/**
	 * Created in onCreate and stopped in onDestroy, so it and the ImageLoader built on it only
	 * work between those two calls.
	 */
	private RequestQueue mQueue;
	private ImageLoader imageLoader;
	private String childpage;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Badge views for tabs 0 to 5, in that order; they are assigned only at the end of onCreate,
	 * and the listener dereferences them.
	 */
	private TextView textView63, textView64, textView65, textView66, textView67, textView68;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A nonzero value is a pending page request; it is reset to 0 after use so it applies
		// once, and because 0 means "no request" this path can never select the first page.
		if (MyApplication.TENTTOSECOND != 0) {
			myviewpager.setCurrentItem(MyApplication.TENTTOSECOND);
			MyApplication.TENTTOSECOND = 0;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		childpage = getIntent().getStringExtra("childpage");

		mQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// Must run before the pager is used below, because it is what assigns myviewpager.
		Initview();
		// Tab order here must match the page order in SectionsPagerAdapter.getItem, since the tab
		// index and the page index are used interchangeably.
		tabHost.addTab(tabHost.newTabSpec("Tab1")
				.setIndicator(prepareTabView(this, "待付款"))
				.setContent(new MyTabContentFtry()));
		tabHost.addTab(tabHost.newTabSpec("Tab2")
				.setIndicator(prepareTabView(this, "待审核"))
				.setContent(new MyTabContentFtry()));
		tabHost.addTab(tabHost.newTabSpec("Tab3")
				.setIndicator(prepareTabView(this, "待发货"))
				.setContent(new MyTabContentFtry()));
		tabHost.addTab(tabHost.newTabSpec("Tab4")
				.setIndicator(prepareTabView(this, "待收货"))
				.setContent(new MyTabContentFtry()));
		tabHost.addTab(tabHost.newTabSpec("Tab5")
				.setIndicator(prepareTabView(this, "下线单"))
				.setContent(new MyTabContentFtry()));
		tabHost.addTab(tabHost.newTabSpec("Tab6")
				.setIndicator(prepareTabView(this, "全部"))
				.setContent(new MyTabContentFtry()));
		tabHost.setOnTabChangedListener(this);
		// 使用适配器将fragment和Activity 联系起来

		myviewpager.setOffscreenPageLimit(6);
		// A limit of 6 exceeds the 5 other pages, so every fragment is kept alive once created,
		// and swiping back to a page does not rebuild it.
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
		myviewpager.setAdapter(mSectionsPagerAdapter);
		myviewpager.setOnPageChangeListener(this);
		// With no extra the first page is shown; a non-numeric extra makes Integer.valueOf throw
		// NumberFormatException.
		if (IsEmpty.iseEpty(childpage)) {
			childpage = "0";
		}
		myviewpager.setCurrentItem(Integer.valueOf(childpage));
		// Runs after the pager is set up, so a count reported before this point would find the
		// badge fields still null.
		Findview();
	}

	private void Findview() {
		textView63 = (TextView) findViewById(R.id.textView63);
		textView64 = (TextView) findViewById(R.id.textView64);
		textView65 = (TextView) findViewById(R.id.textView65);
		textView66 = (TextView) findViewById(R.id.textView66);
		textView67 = (TextView) findViewById(R.id.textView67);
		textView68 = (TextView) findViewById(R.id.textView68);

	}

	public RequestQueue getmQueue() {
		return mQueue;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Mirrors a swipe onto the tabs; onTabChanged then sets the pager to the same index, and
		// the loop ends because both widgets ignore a request for the index they already show.
		tabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onTabChanged(String tabId) {
		int currentTab = tabHost.getCurrentTab();
		myviewpager.setCurrentItem(currentTab);
	}

	private View prepareTabView(Context context, String title) {
		// Inflated with no parent, so the root element's layout parameters from the XML are not
		// applied.
		View view = LayoutInflater.from(context).inflate(
				R.layout.tabview_tabhome, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_textview);
		tv.setText(title);
		return view;
	}

	// 定义一个viewpager 的适配器
	class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Each position passes a status code to its fragment: 0→"5", 1→"7", 2→"1", 3→"2",
			// 4→"6", 5→"4"; only SelectMyOrderWaitPay is used for positions 0, 1 and 4.
			switch (position) {
				case 0:
					fragment = new SelectMyOrderWaitPay(MyOrderActivity.this, "5", listener);
					break;
				case 1:
					fragment = new SelectMyOrderWaitPay(MyOrderActivity.this, "7", listener);
					break;
				case 2:
					fragment = new SelectMyOrder(MyOrderActivity.this, "1", listener);
					break;
				case 3:
					fragment = new SelectMyOrder(MyOrderActivity.this, "2", listener);
					break;
				case 4:
					fragment = new SelectMyOrderWaitPay(MyOrderActivity.this, "6", listener);
					break;
				case 5:
					fragment = new SelectMyOrder(MyOrderActivity.this, "4", listener);
					break;
				// Unreachable while getCount returns 6, because the pager only asks for positions
				// 0 to 5.
				default:
					break;
			}
			return fragment;

		}

		@Override
		public int getCount() {
			return 6;
		}

	}

	// 返回一个TabContentFactory
	class MyTabContentFtry implements TabHost.TabContentFactory {

		@SuppressWarnings("deprecation")
		@Override
		public View createTabContent(String tag) {
			// Only the tag text is shown here; the order lists themselves come from the pager's
			// fragments.
			TextView textView = new TextView(MyOrderActivity.this);
			textView.setTextSize(40);
			textView.setText(tag);

			return textView;
		}
	}

	private void Initview() {
		TextView title_name = (TextView) findViewById(R.id.title_name);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		// The back arrow is hidden, so this screen offers no in-layout way to finish itself.
		img_back.setVisibility(View.GONE);
		title_name.setText("订单");
		myviewpager = (ViewPager) findViewById(R.id.myviewpager);
	}

	public FragmentWithActivity listener = new FragmentWithActivity() {

		@Override
		public void getcount(String page, String count) {
			LogUntil.e("pagepage", page + "---" + count);
			// The switch keys on the status code, not the tab index; for example, a report of page
			// "1" with count "3" shows "3" on textView65, the badge of tab 2, which was built with
			// code "1". Unlisted codes change nothing, and a non-numeric page throws.
			switch (Integer.valueOf(page)) {
				case 5:
					// An empty count or "0" hides the badge instead of showing a zero.
					if (IsEmpty.iseEpty(count) || count.equals("0")) {
						textView63.setVisibility(View.GONE);
					} else {
						textView63.setVisibility(View.VISIBLE);
						textView63.setText(count);
					}

					break;
				case 7:
					if (IsEmpty.iseEpty(count) || count.equals("0")) {
						textView64.setVisibility(View.GONE);
					} else {
						textView64.setVisibility(View.VISIBLE);
						textView64.setText(count);
					}

					break;
				case 1:
					if (IsEmpty.iseEpty(count) || count.equals("0")) {
						textView65.setVisibility(View.GONE);
					} else {
						textView65.setVisibility(View.VISIBLE);
						textView65.setText(count);
					}

					break;
				case 2:
					if (IsEmpty.iseEpty(count) || count.equals("0")) {
						textView66.setVisibility(View.GONE);
					} else {
						textView66.setVisibility(View.VISIBLE);
						textView66.setText(count);
					}

					break;
				case 6:
					if (IsEmpty.iseEpty(count) || count.equals("0")) {
						textView67.setVisibility(View.GONE);
					} else {
						textView67.setVisibility(View.VISIBLE);
						textView67.setText(count);
					}

					break;
				case 4:
					if (IsEmpty.iseEpty(count) || count.equals("0")) {
						textView68.setVisibility(View.GONE);
					} else {
						textView68.setVisibility(View.VISIBLE);
						textView68.setText(count);
					}

					break;
			}

		}
	};

}
