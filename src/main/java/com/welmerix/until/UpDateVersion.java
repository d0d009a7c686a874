/*
 * Checks a server for a newer app build and, if the user agrees, downloads the APK while showing
 * progress in a notification. The constructor posts the platform to the update URL. Its callback
 * parses the reply, keeps the last version entry in the fields and compares it with the installed
 * versionCode before showing a confirm dialog. Confirming starts DownloadTask, whose onPreExecute
 * builds the notification through shownotifi, so views, notification and mNotificationManager
 * exist before any progress update. Every notify and cancel uses id 123, so each step replaces the
 * same notification, and finishNotify turns it into an install prompt for the file at APK_PATH.
 */
package com.welmerix.until;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerix.myapplication.MyApplication;
import com.welmerix.yhdz.MainActivity;
import com.welmerix.yhdz.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpDateVersion {

	/**
	 * These three stay null until shownotifi runs. After that, the task's callbacks and
	 * finishNotify keep updating the same objects.
	 */
	private RemoteViews views;
	private NotificationManager mNotificationManager;
	private Notification notification;
	private MainActivity activity;
	/**
	 * Filled from the last entry of the server's version array and read later by the dialog's
	 * confirm handler.
	 */
	private String verSion;
	private String feature;
	private String downloadurl;
	private String filelenth;
	private String versionurl;
	/**
	 * Download destination under the external storage root; finishNotify points the install intent
	 * at the same path.
	 */
	private static final String APK_PATH = Environment
			.getExternalStorageDirectory() + "/yihaodianzhagn/yihaodianzhagn.apk";

	public UpDateVersion(final MainActivity activity) {
		this.activity = activity;
		MyApplication.getinstence();
		// Set before the request is sent, so it is true even when the reply fails or reports no
		// newer version.
		MyApplication.HASCHECKUPDATA = true;
		versionurl = ConnectURL.UPDATAVERSIONURL;
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("Plat", "android"));
		PostMethod untils = new PostMethod();
		untils.postmethos(pairList, versionurl, new Myinterface() {

			@Override
			public void getresult(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					String codee = jsonObject.getString("Code");
					String data = jsonObject.getString("Data");
					LogUntil.e("data", data);
					// Only Code "1" is handled; any other code ends without a dialog.
					if (codee.equals("1")) {
						JSONObject jsonObjectnew = new JSONObject(data);
						String version = jsonObjectnew.getString("version");
						JSONArray jsonarry = new JSONArray(version);
						LogUntil.e("jsonarry", jsonarry.toString());
						// Each entry overwrites the fields, so with several entries only the last
						// one counts.
						for (int i = 0; i < jsonarry.length(); i++) {
							JSONObject versionjson = jsonarry.getJSONObject(i);
							verSion = versionjson.getString("Version");
							feature = versionjson.getString("Feature");
							filelenth = versionjson.getString("Filelenth");
							downloadurl = versionjson.getString("Url");
						}
						// The server version is truncated to a whole number before the comparison.
						// For example "3.7" becomes 3, which does not beat an installed
						// versionCode of 3.
						float nowversion = Float.valueOf(verSion).intValue();

						PackageManager pm = activity.getPackageManager();
						String packageName = activity.getPackageName();
						PackageInfo packageInfo = pm.getPackageInfo(packageName,
								0);
						int curtentVersion = packageInfo.versionCode;
						if (curtentVersion < nowversion) {
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle("一号店长,新版本更新提示")
									.setMessage(feature)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Filelenth is read as a decimal byte count; it
													// becomes the progress bar maximum and the divisor
													// for percentages.
													int filelen = Integer
															.valueOf(filelenth);
													new DownloadTask(filelen)
															.execute(downloadurl);

												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).show();
						}

					}

				} catch (JSONException e) {
					// A malformed reply, a missing key or a missing package record is only logged;
					// the user sees nothing.
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Downloads the URL given to execute into APK_PATH. The result is the file path on success or
	 * null on any failure, and onPostExecute uses it to choose the final notification and toast.
	 */
	class DownloadTask extends AsyncTask<String, Integer, String> {
		private InputStream is;
		private FileOutputStream fos;
		/**
		 * Expected total size in bytes from the server's reply, not from the HTTP response;
		 * progress and percentages are measured against it.
		 */
		int filelen = 0;

		public DownloadTask(int filelen) {
			this.filelen = filelen;
		}

		@Override
		protected void onPreExecute() {
			shownotifi();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is the byte count so far. With 51200 of 102400 bytes the bar sits at half
			// and the text reads 50%. The multiplication is done in long so large byte counts do
			// not overflow int.
			int progress = values[0];
			views.setProgressBar(R.id.progressBar1, filelen, progress, false);
			views.setTextViewText(R.id.textView1, progress * 100L / filelen + "%");
			mNotificationManager.notify(123, notification);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				// Auto-cancel makes the install notification disappear once tapped; on failure the
				// notification is removed instead.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				finishNotify();
			} else {
				mNotificationManager.cancel(123);
			}
			// A custom toast layout is inflated, so the message uses R.layout.toast instead of the
			// stock toast view.
			Toast toast = new Toast(activity);
			LayoutInflater layoutInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = layoutInflater.inflate(R.layout.toast, null);
			TextView message = (TextView) v.findViewById(R.id.message);
			message.setText(result != null ? "下载成功" : "下载失败");
			toast.setView(v);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();

		}

		@Override
		protected String doInBackground(String... params) {
			File file = new File(APK_PATH);
			// Creates the folder so FileOutputStream can create the file inside it.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			try {
				URL url = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				int code = conn.getResponseCode();
				// Any status other than 200 skips the body and falls through to return null.
				if (code == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();
					fos = new FileOutputStream(file);
					int len = 0;
					int loadlen = 0;
					int percent = 0;
					int num = 0;
					byte[] buffer = new byte[1024];
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						loadlen = loadlen + len;
						// publish progress roughly every 2 percent
						percent = (int) ((loadlen * 100L) / filelen);
						// num counts published steps and grows by one per read, so after a large
						// jump consecutive reads keep publishing until num*2 catches up. With
						// filelen 100000 and 1024-byte reads, the first read gives 1% and
						// publishes, the second gives 2% and does not, and the third gives 3% and
						// does.
						if (percent > (num * 2)) {
							num = num + 1;
							publishProgress(loadlen);
						}
						fos.flush();
					}
					// Returned only after the stream reaches end of input; the finally block still
					// closes both streams first.
					return file.getPath();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			return null;

		}

	}

	public void shownotifi() {
		mNotificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		views = new RemoteViews(activity.getPackageName(),
				R.layout.notification);
		Intent intent = new Intent();

		// finishNotify later replaces this empty intent with the install intent.
		PendingIntent contentIntent = PendingIntent.getActivity(activity, 0,
				intent, 0);
		notification = new NotificationCompat.Builder(activity).setContent(views)
				.setContentTitle("升级").setTicker("开始升级")
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentIntent(contentIntent).build();
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			notification.contentView = views;
		}
		mNotificationManager.notify(123, notification);
	}

	public void finishNotify() {
		views.setViewVisibility(R.id.progressBar1, View.INVISIBLE);
		views.setTextViewText(R.id.textView1, "下载完成,点击升级");
		views.setTextViewText(R.id.textView2, "");
		// ACTION_VIEW with the package-archive MIME type asks the system installer to open the
		// downloaded file.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(APK_PATH);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		PendingIntent contentIntent = PendingIntent.getActivity(activity, 0,
				intent, 0);
		notification.contentIntent = contentIntent;
		mNotificationManager.notify(123, notification);
	}
}
