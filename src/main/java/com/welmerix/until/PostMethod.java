/*
 * Sends form-encoded POST requests off the main thread and returns the response text on the main
 * thread through a Myinterface callback. postmethos checks connectivity, post builds the UTF-8
 * form body, and send does the HTTP exchange; send is package-visible and PostStringMethod also
 * uses it for raw bodies. Failures come back as strings, not exceptions: no network gives
 * "请检查网络连接", and an I/O error or a non-200 status gives "".
 */
package com.welmerix.until;

import android.os.Handler;
import android.os.Looper;

import com.welmerix.myapplication.MyApplication;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 以表单(UTF-8)方式post数据，子线程请求，结果在主线程回调给Myinterface
 */
public class PostMethod {

    private static final String CHARSET = "UTF-8";

    /**
     * Used for both the connect and the read timeout: 15 * 1000 = 15000 ms, so each phase waits at
     * most 15 seconds.
     */
    private static final int TIME_OUT = 15 * 1000;

    /**
     * @param list        表单参数
     * @param url         请求地址
     * @param myinterface 回调：无网络时为"请检查网络连接"，请求失败时为""
     */
    public void postmethos(final List<NameValuePair> list, final String url, final Myinterface myinterface) {
        // Bound to the main looper, so the callback runs on the UI thread whichever thread calls
        // postmethos.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result;
                MyApplication application = MyApplication.getinstence();
                // When the application instance is null, the network check is skipped and the
                // request is tried anyway.
                if (application != null && !IsNetWorlMatch.isNetworkAvailable(application)) {
                    result = "请检查网络连接";
                } else {
                    result = post(list, url);
                }
                //回到主线程
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        myinterface.getresult(result);
                    }
                });
            }
        }).start();
    }

    private String post(List<NameValuePair> list, String path) {
        try {
            //拼接表单
            StringBuilder body = new StringBuilder();
            // Joins pairs with '&' and URL-encodes each name and value in UTF-8; a pair with a
            // null value is written as the bare name, so [a=1, b=null] gives "a=1&b".
            for (NameValuePair pair : list) {
                if (body.length() > 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(pair.getName(), CHARSET));
                if (pair.getValue() != null) {
                    body.append("=").append(URLEncoder.encode(pair.getValue(), CHARSET));
                }
            }
            return send(path, body.toString().getBytes(CHARSET),
                    "Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * post请求体，返回响应的文本；失败或不是200时返回""。需在子线程调用
     */
    static String send(String path, byte[] data, String header, String value) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(header, value);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.flush();
            out.close();

            // Any status other than 200 returns "" without reading the body, so callers cannot
            // tell a server error from a network failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            //读取返回内容
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
            // The whole body is buffered before decoding, so a multi-byte UTF-8 character split
            // across two 1024-byte reads still decodes correctly.
            return new String(bos.toByteArray(), CHARSET);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
