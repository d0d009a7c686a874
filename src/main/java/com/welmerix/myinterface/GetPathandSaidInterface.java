/*
 * Single-method callback carrying the same said text, path list and position that ImageAndSaid
 * holds, plus one image path.
 */
package com.welmerix.myinterface;

import java.util.ArrayList;

//设置用户要说的话,和用户选择的图片路径。发布动态要使用到
public interface GetPathandSaidInterface {
    public void getsaidandimg(String imgpath, int para, String said, ArrayList<String> listpath);//其中第一个参数是图片数据，第二个是适配器中图片的位置。

}
