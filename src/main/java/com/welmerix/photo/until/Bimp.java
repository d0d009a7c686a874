package com.welmerix.photo.until;

import java.util.ArrayList;

/**
 * 选图页面与调用页面之间共享的静态数据
 */
public class Bimp {
	//相册中选中的图片
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	//用户输入的备注
	public static String said = "";
	//拍照得到的图片路径
	public static ArrayList<String> takepic = new ArrayList<String>();
}
