/*
 * Uploads an image file as raw Base64 text in the body of a POST to the head-image endpoint and
 * returns the response body. uploadFile checks network availability first, then opens an
 * HttpURLConnection, writes the output of encodeBase64File and reads the reply line by line.
 * Errors return FAILURE ("0"), but having no network returns a Chinese hint string instead, so
 * callers have more than one non-response value to check for.
 */
package com.welmerix.until;

import android.util.Base64;

import com.welmerix.myapplication.MyApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImgUntil { //上传内容：图片的base64字符串

    public static final String SUCCESS = "1";

    public static final String FAILURE = "0";

    /**
     * A mutable static copied from ConnectURL.HEADIMGURL at class load; assigning it changes the
     * target of later uploads.
     */
    public static String headimgurl = ConnectURL.HEADIMGURL;

    //给请求做一个超时设定

    private static final int TIME_OUT = 1 * 100000000;

    /**
     * Sent only as a "Charset" request header; the body bytes come from getBytes() with the
     * platform default, which makes no difference for ASCII Base64 text.
     */
    private static final String CHARSET = "utf-8";//设置编码


    /**

     * android上传文件到服务器

     * @param file  需要上传的文件

     * @return  返回响应的内容

     */

    public static String uploadFile(File file){

            String result = null;

            // Checked before any connection is opened, and it returns the hint text rather than
            // FAILURE.
            if(!IsNetWorlMatch.isNetworkAvailable(MyApplication.getinstence()))
            {
                    return "请检查网络连接";
            }

            BufferedReader re = null;

            OutputStream outputSteam = null;

            DataOutputStream dos = null;

            try

            {
                    URL url = new URL(headimgurl);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    // TIME_OUT is 100,000,000 ms, and it applies to both the connect and the read
                    // phases.
                    conn.setReadTimeout(TIME_OUT);

                    conn.setConnectTimeout(TIME_OUT);

                    conn.setDoInput(true);  //允许输入流

                    conn.setDoOutput(true); //允许输出流

                    conn.setUseCaches(false);  //不允许使用缓存

                    conn.setRequestMethod("POST"); //请求方式

                    conn.setRequestProperty("Charset", CHARSET);  //设置编码

                    /**

                     * 当文件不为空的时候执行上传

                     */

                    if(file!=null)

                    {

                            /**

                             * 文件真正的传输
                             */


                            outputSteam=conn.getOutputStream();

                            dos = new DataOutputStream(outputSteam);

                            // Encoding runs after the output stream is opened; if the file cannot
                            // be read, FAILURE is returned before any response is read.
                            String base64code = encodeBase64File(file);
                            if (base64code == null) {
                                    return FAILURE;
                            }
                            // No multipart or form wrapping is used: the server receives only the
                            // Base64 text, which Base64.DEFAULT breaks into lines of 76
                            // characters.
                            dos.write(base64code.getBytes());

                            dos.flush();

                            /**

                             * 读取响应的内容

                             */
                            StringBuffer strBuf = new StringBuffer();
                            // getInputStream completes the request and throws IOException for HTTP
                            // error statuses of 400 and above, which the catch below turns into
                            // FAILURE.
                            re = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            String line = "";
                            while ((line = re.readLine()) != null) {
                                    // Every line gets a "\n" appended, so a non-empty result
                                    // always ends with a newline.
                                    strBuf.append(line).append("\n");
                            }

                            result = strBuf.toString();

                            // Every backslash is stripped, so an escaped \/ becomes / and \"
                            // becomes ".
                            result = result.replace("\\", "");

                    }

                    else {
                            // A null file returns FAILURE without writing a body.
                            return FAILURE;
                    }

            }

            catch (MalformedURLException e)

            {

                    e.printStackTrace();
                    return FAILURE;

            }

            catch (IOException e)

            {

                    e.printStackTrace();
                    return FAILURE;

            } finally {
                    // Closes whatever was opened; an error while closing is only printed and does
                    // not change the value already being returned.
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

    //将图片转换成base64传输类型
    public static  String  encodeBase64File(File file){
            //Base64编码需要byte[] 先把文件转换成byte[]
            FileInputStream inputFile;
            try {
                    inputFile = new FileInputStream(file);
                    // Reads the whole file into one in-memory buffer sized from its length before
                    // encoding it.
                    byte[] buffer = new byte[(int)file.length()];
                    inputFile.read(buffer);
                    inputFile.close();
                    return Base64.encodeToString(buffer, Base64.DEFAULT);
            } catch (FileNotFoundException e) {
                    e.printStackTrace();
            } catch (IOException e) {
                    e.printStackTrace();
            }
            // A missing or unreadable file yields null, which uploadFile turns into FAILURE.
            return null;
    }
}
