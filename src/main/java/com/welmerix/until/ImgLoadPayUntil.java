package com.welmerix.until;

import com.welmerix.myapplication.MyApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 订单备注图片上传：上传内容为图片的base64字符串，返回内容后面拼上"#code"+订单号
 */
public class ImgLoadPayUntil {

    public static String loginurl = ConnectURL.HEADIMGURL;

    private static final int TIME_OUT = 1 * 100000000;

    private static final String CHARSET = "utf-8";//设置编码

    /**
     * @param file   需要上传的图片
     * @param codeid 图片所属的订单号
     * @return 响应的内容+"#code"+codeid
     */
    public static String uploadFile(File file, String codeid) {

        String result = null;

        if (!IsNetWorlMatch.isNetworkAvailable(MyApplication.getinstence())) {
            return "请检查网络连接";
        }

        BufferedReader re = null;

        OutputStream outputSteam = null;

        DataOutputStream dos = null;

        try {
            URL url = new URL(loginurl);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(TIME_OUT);

            conn.setConnectTimeout(TIME_OUT);

            conn.setDoInput(true);  //允许输入流

            conn.setDoOutput(true); //允许输出流

            conn.setUseCaches(false);  //不允许使用缓存

            conn.setRequestMethod("POST"); //请求方式

            conn.setRequestProperty("Charset", CHARSET);  //设置编码

            if (file != null) {
                //文件真正的传输
                outputSteam = conn.getOutputStream();

                dos = new DataOutputStream(outputSteam);

                String base64code = ImgUntil.encodeBase64File(file);
                dos.write(base64code.getBytes());

                dos.flush();

                //读取响应的内容
                StringBuffer strBuf = new StringBuffer();
                re = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String straidefialed = "";
                while ((straidefialed = re.readLine()) != null) {
                    strBuf.append(straidefialed).append("\n");
                }

                result = strBuf.toString();

                result = result.replace("\\", "");

                //拼上订单号，调用处按"#code"拆分
                result = result + "#code" + codeid;

            } else {
                return ImgUntil.FAILURE;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return ImgUntil.FAILURE;

        } catch (IOException e) {
            e.printStackTrace();
            return ImgUntil.FAILURE;

        } finally {
            try {
                if (re != null) {
                    re.close();
                }
                if (outputSteam != null) {
                    outputSteam.close();
                }
                if (dos != null) {
                    dos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
