/*
 * Central table of server endpoint strings, almost all formed as the base urlurl plus a fixed
 * path. The base comes from the "shop.url" system property and falls back to prestring. Every
 * constant is static final and computed once when the class initializes, so the property must be
 * set before this class is first touched; changing it afterwards does not affect any URL here.
 */
package com.welmerix.until;

public class ConnectURL {
	/*----------------------------------------网络url--------------------------------------------------*/

	/*---------------------------------------上线修改url-------------------------------------------------*/
	public static final String GONGAO = "gonggaopoint";
	/**
	 * GONGAO and YOUHUI hold the same plain text with no base prefix, so they are not full URLs
	 * like the constants below.
	 */
	public static final String YOUHUI= "gonggaopoint";
	/**
	 * Payment endpoint, which can be replaced through the "wechat.payurl" system property; like
	 * the others, it is read once at class load.
	 */
	public static final  String WECHATPAYURL = System.getProperty("wechat.payurl", "https://api.mch.weixin.qq.com/pay/unifiedorder");

	/**
	 * Alternate base addresses kept beside prestring; only prestring is wired in as urlurl's
	 * default, and another host is chosen through the shop.url property.
	 */
	private static String textlai = "http://192.168.0.101:8081";
	private static String textlaizhang = "http://192.168.0.104:8081";
	//正式服务器
	private static String prestring = "http://api.shop.example";
	//测试服务器
	private static String prestrings = "http://www.testserver.example:9002";
	private static String prestringssssss = "http://www.testserver.example:9001";
	/**
	 * Java initializes static fields in text order, so this line must stay above every constant
	 * that uses urlurl; a constant moved above it would see null and produce a URL beginning with
	 * "null".
	 */
	private static String urlurl = System.getProperty("shop.url", prestring);



	/**
	 * UPADATEUSER and UPORADDSELLERURL resolve to the same AddOrUpdateUser path. WEBURL ends in
	 * "?", so callers append query parameters to it directly.
	 */
	public static final String APPLYFORURL =  urlurl+"/Agreement/CompanyAgreement";
	//登录地址
	public static final String LoginURL = urlurl+ "/api/master/userlogin";
	//申请合作单位
	public static final String ApplAgent = urlurl+ "/api/master/StoreApply";
	//发送短信
	public static final String	SENDCODE = urlurl+ "/api/master/MobileMessageSend";
	//修改密码
	public static final String SUREPASSWORD = urlurl+ "/api/master/ChangePassword";
	//跳转网页
	public static final String WEBURL = urlurl+ "/apphome/index?";
	//更新头像
	public static final String HEADIMGURL = urlurl+ "/api/master/UpdateHeadImage";
	//新增或者修改销售人员
	public static final String UPADATEUSER = urlurl+ "/api/master/AddOrUpdateUser";
	//销售人员设置列表查询
	public static final String SELLERSETTING = urlurl+ "/api/master/UserList";
	//删除销售人员设置
	public static final String CANCLESETTING = urlurl+ "/api/master/UserDelete";
	//增加销售和修改销售人员信息
	public static final String UPORADDSELLERURL = urlurl+ "/api/master/AddOrUpdateUser";
	//其他物流查询
	public static final String LOOKUPWULIUURL = urlurl+ "/api/master/Express";
	//检查更新
	public static final String UPDATAVERSIONURL = urlurl+ "/api/master/Version";
	//订单查询
	public static final String ORDERURL = urlurl+ "/api/master/QueryOrder";
	//保存或者修改订单备注
	public static final String ADDREMARKANDIMAGE = urlurl+ "/api/master/UpdateOrder";
	//查询订单详情
	public static final String USERORDERDETAILURL = urlurl+ "/api/master/QueryUserOrder";
	//订单流水记录
	public static final String ORDERRECORDURL = urlurl+ "/api/master/QueryUserAccount";
	 //提现
	public static final String REFRESHCASHurl =  urlurl+ "/api/master/MoneyApply";
	//查询下级经销商
	public static final String NEXTSELLERURL = urlurl+ "/api/master/QueryChildStore";
	//修改经销商
	public static final String UPDATASOREURL = urlurl+ "/api/master/UpdateStore";
	//确认发货
	public static final String SUREORDERURL = urlurl+ "/api/master/SureOrder";
	//订单退款
	public static final String REBACKMONEYURL = urlurl+ "/api/master/UpdateOrderBackMoney";
	//整个订单退款
	public static final String REBACKORDERURL = urlurl+ "/api/master/UpdateOrderDetailBackMoney";
	//取消订单
	public static final String CANCLEORDERURL = urlurl+ "/api/master/UpdateOrderClose";
	//查询消息列表
	public static final String RECORDMESSAGEURL = urlurl+ "/api/master/QueryAppPushMessage";
	//设置消息已读
	public static final String RECORDROUNDURL = urlurl+ "/api/master/SetPushRead";
	//更新用户信息
	public static final String REFSHMONEYURL = urlurl+ "/api/master/UserInfo";
	//检查手机号码
	public static final String CHECKPHONEURL = urlurl+ "/api/master/CheckMobible";
	//订单支付方式
	public static final String CANPAYTYPEURL = urlurl+ "/api/master/QueryPayType";
	//订单详情 回访信息
	public static final String ORDERFEEDBACKURL = urlurl+ "/api/master/OrderFeedBack";
	//增加回访信息
	public static final String OrderFeedBackSaveURL = urlurl+ "/api/master/OrderFeedBackSave";
	//优惠
	public static final String YouhuiUrl = urlurl+ "/api/master/QueryCouponStore";
	//二级页面推送详情
	public static final String QueryAppPushDetail = urlurl+ "/api/master/QueryAppPushDetail";
	/*---------------------------------------上线修改url-------------------------------------------------*/

}
