/*
 * Shows store web pages in a WebView and opens the links the page follows in other screens instead
 * of navigating in place. onCreate builds the start URL once, appending the user id encrypted as
 * an appuserinfo query value, and loads it through connecttoweb. MyWebViewClient routes each
 * intercepted URL one of three ways. URLs with either of two marker strings reload the start URL
 * once. URLs that ListGoodsActivity.isshopurl rejects go to an ACTION_VIEW intent, and the rest
 * get the user info added and open in ListGoodsActivity. The weburl field and the isfirsttime flag
 * are shared by onCreate and the client.
 */
package com.welmerix.yhdz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.secondpageactivity.ListGoodsActivity;
import com.welmerix.until.AESHelper;
import com.welmerix.until.BridgeWithAndroidandH5;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.LogUntil;

@SuppressLint("SetJavaScriptEnabled") public class BusnussActivity extends Activity {

	private ProgressBar progressBar; // 进度条
	private WebView webView;
	MyApplication getinstence;
	String userid, username, rellyname, storeName;
	private ImageView webview_notnetwork;// 判断联网是否成功的图片
	/**
	 * Lets only the first of a run of marker-string URLs reload the start page; it is set back to
	 * true whenever a store URL is opened.
	 */
	private boolean isfirsttime = true;
	/**
	 * Gets the appuserinfo value appended in onCreate, and both the retry click and the marker
	 * reload reuse that finished value.
	 */
	private String weburl = ConnectURL.WEBURL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		getinstence = MyApplication.getinstence();
		userid = MyApplication.USERID;
		username = MyApplication.LOGONAME;
		rellyname = MyApplication.RELLYNAME;
		storeName = MyApplication.StoreName;
		String addname = "loginout=false&userid=" + userid + "&platform=android";
		String strname = AESHelper.AESEncrypt(addname);
		// Plus signs in the encrypted text are percent-encoded so that, as a query value, they are
		// not read back as spaces.
		strname = strname.replace("+", "%2B");
		// The parameter is joined with no separator, so ConnectURL.WEBURL has to end ready for it,
		// e.g. with ? or &.
		weburl = weburl + "appuserinfo=" + strname;
		LogUntil.e("weburlweburl", weburl);
		webview_notnetwork = (ImageView) this.findViewById(R.id.webview_notnetwork);
		TextView title_name = (TextView) this.findViewById(R.id.title_name);
		ImageView back = (ImageView) this.findViewById(R.id.img_back);
		back.setVisibility(View.GONE);
		title_name.setText(storeName);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setMax(100);
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		// Images are held back until onPageFinished turns this off, so the page text loads first.
		webView.getSettings().setBlockNetworkImage(true);
		webView.addJavascriptInterface(new BridgeWithAndroidandH5(), "connecttionlisten");
		webView.setWebViewClient(new BusnussActivity.MyWebViewClient());
		webView.getSettings().setDomStorageEnabled(true); // 启用DOM存储
		webView.setWebChromeClient(new WebChromeClient() {
			@Override public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden rather than filled; connecttoweb and the marker reload
				// make it visible again.
				if (newProgress == 100) {
					// 网页加载完成
					progressBar.setVisibility(View.GONE);
				} else {
					// 加载中
					progressBar.setProgress(newProgress);
				}
			}
		});
		// 滚动条覆盖在内容内侧
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		connecttoweb(weburl);
		/** 长按webview不做任何操作 */
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			// Returning true consumes the long press, so the WebView's own long-press handling
			// never runs.
			@Override public boolean onLongClick(View v) {
				return true;
			}
		});
		webview_notnetwork.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				connecttoweb(weburl);

			}
		});
	}


	/**
	 * 连接网络
	 *
	 * @param url
	 */
	private void connecttoweb(String url) {
		// Only http or https URLs are loaded; anything else just shows the no-network image, whose
		// click retries here.
		if (URLUtil.isNetworkUrl(url)) {
			progressBar.setVisibility(View.VISIBLE);
			webView.loadUrl(url); // url加载地址（服务器）
			webview_notnetwork.setVisibility(View.GONE);
		} else {
			webview_notnetwork.setVisibility(View.VISIBLE);
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// 清除WebView缓存
		webView.clearCache(true);
		// 去除WebView所有的历史记录，不影响当前显示页面。
		webView.clearHistory();

		// createInstance has to run before getInstance; removeSessionCookie then drops cookies
		// without an expiry so they do not outlive the screen.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
	}


	@Override public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Marker URLs reload the start URL only while isfirsttime is set and then clear it, so
			// a page that keeps redirecting there causes one reload, not a loop.
			if (url.contains("liebao") || url.contains("360")) {
				/** 当进行浏览器模式的时候，跳回原来的页面 */
				if (isfirsttime) {
					isfirsttime = false;
					view.loadUrl(weburl);
					progressBar.setVisibility(View.VISIBLE);
				}
			} else if (!ListGoodsActivity.isshopurl(url)) {
				/** 商城以外的网页用浏览器打开，不带用户信息 */
				if (URLUtil.isNetworkUrl(url)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			} else {
				isfirsttime = true;
				String addname = "loginout=false&userid=" + userid + "&platform=android";
				String strname = AESHelper.AESEncrypt(addname);
				LogUntil.e("strname", strname);
				strname = strname.replace("+", "%2B");
				/** 00判断url中是否包含?，确定是否带参数 */
				if (url.contains("?")) {
					if (url.contains("appuserinfo")) {
						;
					} else {
						url = url + "&appuserinfo=" + strname;
					}
				} else {
					if (url.contains("appuserinfo")) {
						;
					} else {
						url = url + "?appuserinfo=" + strname;
					}
				}
				/** 01删除掉#号及其后的片段 */
				url = url.replaceAll("#[^&?]*", "");
				url = url + "&isAppButton=true";
				LogUntil.e("url", url);
				Intent intent = new Intent(BusnussActivity.this, ListGoodsActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
			// Always true, so the WebView never follows an intercepted link itself; each branch
			// above reloads, hands off or ignores it.
			return true;
		}

		@Override public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webView.getSettings().setBlockNetworkImage(false);
		}
		@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}
		@Override public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {

			// 对于联网不成功，出现错误，显示错误图片提示
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The error image stays up until a tap on it runs connecttoweb, which hides it again.
			webview_notnetwork.setVisibility(View.VISIBLE);
			view.loadUrl("");
		}
	}


}
