/*
 * Hosts the shop web pages for the signed-in user inside a WebView, with a title bar, a load
 * progress bar and a retry image shown when no page can be loaded. onCreate wires the WebView
 * clients and then loads the URL passed in the launching Intent under "url". MyWebViewClient
 * reroutes every link: links on the shop's host get the user's encrypted info appended, and other
 * network links go to an external viewer. Back handling first steps back through WebView history
 * and only then closes the screen. While the screen is alive, MyApplication.goodsactivity points
 * at it so that other code can reach getwebview.
 */
package com.welmerix.secondpageactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerix.myapplication.MyApplication;
import com.welmerix.until.AESHelper;
import com.welmerix.until.BridgeWithAndroidandH5;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.LogUntil;
import com.welmerix.yhdz.R;

/**
 * 本地配置购买界面
 */
@SuppressLint("NewApi")
public class ListGoodsActivity extends Activity implements View.OnClickListener {
	/**
	 * User fields are copied from MyApplication's statics once, in the constructor, so a later
	 * change to those statics does not reach a screen that is already open.
	 */
	String userid;
	String username;
	String rellyname;
	private WebView webView;
	private ProgressBar progressBar;
	private ImageView webview_notnetwork;
	MyApplication getinstence = MyApplication.getinstence();
	private String weburl;
	private TextView title_show;

	public ListGoodsActivity(){
		userid=MyApplication.USERID;
		username=MyApplication.LOGONAME;
		rellyname=MyApplication.RELLYNAME;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listgiid);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		MyApplication.goodsactivity = this;
		title_show = (TextView) findViewById(R.id.title_name);
		webview_notnetwork = (ImageView) findViewById(R.id.webview_notnetwork);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setMax(100);
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		// Network images stay blocked until the first page finishes (see onPageFinished), so the
		// page text can render before images are fetched.
		webView.getSettings().setBlockNetworkImage(true);
		// JS桥只给商城自己的页面
		if (isshopurl(getIntent().getStringExtra("url"))) {
			// Whether the bridge is added depends only on the starting URL; later navigation never
			// adds or removes it.
			webView.addJavascriptInterface(
					new BridgeWithAndroidandH5(), "connecttionlisten");
		}
		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title "找不到网页" is shown as "商城" instead.
				if (title.equals("找不到网页")) {
					title = "商城";
				}
				title_show.setText(title);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
										JsResult result) {
				Toast.makeText(ListGoodsActivity.this, message,
						Toast.LENGTH_SHORT).show();
				// Confirming the result lets the page's alert() call return after the message is
				// shown as a Toast.
				result.confirm();
				return true;
			}
		}

		);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		weburl=getIntent().getStringExtra("url");
		connecttoweb(weburl);
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes every long press, so the WebView's default long-press
				// handling never runs.
				return true;
			}
		});
		webview_notnetwork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the retry image reloads the URL this screen was started with, not the
				// page that failed.
				connecttoweb(weburl);
			}
		});
	}

	private void connecttoweb(String url) {
		// Any value that is not an http or https URL, including a missing extra, shows the retry
		// image and starts no load.
		if (URLUtil.isNetworkUrl(url)) {
			progressBar.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
			webview_notnetwork.setVisibility(View.GONE);
		} else {
			webview_notnetwork.setVisibility(View.VISIBLE);
		}
	}

	//操作软键盘确认键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag;
		int keycode = event.getKeyCode();
		// Every Enter key is consumed here: the soft keyboard is hidden and the key is never
		// passed on to the page.
		if (keycode == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), 0);
			}
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
															String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			progressBar.setVisibility(View.VISIBLE);
			// Returning true below means the WebView never follows the link by itself; each branch
			// decides whether anything loads.
			if (url.contains("liebao") || url.contains("360")) {
			} else if (!isshopurl(url)) {
				// 商城以外的网页用浏览器打开，不带用户信息，也不给JS桥
				progressBar.setVisibility(View.GONE);
				// Only network URLs are handed to an external activity; other schemes are dropped.
				if (URLUtil.isNetworkUrl(url)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			} else {
				String addname ="loginout=false&userid="+userid+"&platform=android";
				// A '+' in the encrypted text is escaped as %2B so it is not read as a space when
				// the query string is decoded.
				String strname = AESHelper.AESEncrypt(addname).replace("+", "%2B");
				if (url.contains("?")) {
					// The appuserinfo check stops the parameter being added again when a shop page
					// links to a URL that already carries it.
					if(!url.contains("appuserinfo")){
						url = url + "&appuserinfo="+strname;
					}
				} else {
					if(!url.contains("appuserinfo")){
						url = url + "?appuserinfo="+strname;
					}
				}
				url = url.replaceAll("#[^&?]*", "");
				url=url +"&isAppButton=true";
				LogUntil.e("urlurl", url);
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// Image loading is released after each page finishes; before the first finish it was
			// blocked in onCreate.
			webView.getSettings().setBlockNetworkImage(false);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The failure shows the retry image, whose tap handler reloads the starting URL.
			webview_notnetwork.setVisibility(View.VISIBLE);
			view.loadUrl("");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUntil.e("keyCode", keyCode + "");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through WebView history first; when there is none the screen finishes and
			// the key still goes on to super.
			if (webView.canGoBack()) {
				webView.goBack(); // 后退
				return true;
			} else {
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference keeps MyApplication from holding a destroyed screen.
		MyApplication.goodsactivity = null;
		webView.clearCache(true);
		webView.clearHistory();
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		// Session cookies are removed once the screen closes, so a login session set by the pages
		// does not carry over to the next visit.
		CookieManager.getInstance().removeSessionCookie();
	}

	public static boolean isshopurl(String url) {
		// A URL counts as a shop URL only when its host matches the host of ConnectURL.WEBURL,
		// ignoring case; a null URL or a URL without a host gives false.
		return url != null && Uri.parse(ConnectURL.WEBURL).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
	}

	public void getwebview() {
		// goBack is posted to the UI thread, so this can be called from a thread other than the
		// main one.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				webView.goBack();
			}
		});
	}
}
