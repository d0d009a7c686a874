package com.welmerix.until;

import java.io.File;

/**
 * 订单备注图片上传：和 ImgUntil 一样上传图片的base64字符串，返回内容后面拼上"#code"+订单号
 */
public class ImgLoadPayUntil {

    /**
     * @param file   需要上传的图片
     * @param codeid 图片所属的订单号
     * @return 响应的内容+"#code"+codeid；失败或无网络时同 ImgUntil，不拼订单号
     */
    public static String uploadFile(File file, String codeid) {
        String result = ImgUntil.uploadFile(file);
        if (result == null || result.equals(ImgUntil.FAILURE) || result.equals("请检查网络连接")) {
            return result;
        }
        return result + "#code" + codeid;
    }
}
