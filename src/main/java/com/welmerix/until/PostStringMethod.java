package com.welmerix.until;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * post一段文本（如微信统一下单的xml），返回响应的文本。需在子线程调用
 */
public class PostStringMethod {

    private static final String CHARSET = "utf-8";

    private static final int TIME_OUT = 15 * 1000;

    /**
     * @param content 请求体
     * @param path    请求地址
     * @return 响应内容，失败返回""
     */
    public String uploadFile(String content, String path) {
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
            conn.setRequestProperty("Charset", CHARSET);
            OutputStream out = conn.getOutputStream();
            out.write(content.getBytes(CHARSET));
            out.flush();
            out.close();

            //读取响应的内容
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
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
