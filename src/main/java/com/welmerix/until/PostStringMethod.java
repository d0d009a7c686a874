/*
 * Posts a raw text body encoded in UTF-8 through the blocking PostMethod.send, with a Charset
 * header, and returns the response text or "".
 */
package com.welmerix.until;

import java.io.UnsupportedEncodingException;

/**
 * post一段文本（如微信统一下单的xml），返回响应的文本。需在子线程调用
 */
public class PostStringMethod {

    private static final String CHARSET = "utf-8";

    /**
     * @param content 请求体
     * @param path    请求地址
     * @return 响应内容，失败返回""
     */
    public String uploadFile(String content, String path) {
        try {
            return PostMethod.send(path, content.getBytes(CHARSET), "Charset", CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
