package com.welmerix.databean;

import java.io.Serializable;
import java.util.ArrayList;

public class TotalOrder implements Serializable {
	public String amount;
	public String address;
	public String createTime;
	public ArrayList<MyOrderData> getdetaillist;
	public String consignee;
	public String code1;
	public String orderid;
	public String returnMoneyName;
	public String payStatus;
	public String CouponPrice;
	/**
	 * couponPrice is stored in the capitalised CouponPrice field. getdetaillist keeps the caller's
	 * list reference, so later edits to it show here.
	 */
	public TotalOrder(String amount, String address, String createTime,
					  ArrayList<MyOrderData> getdetaillist, String consignee, String code1, String orderid, String returnMoneyName, String payStatus,String couponPrice) {
		this.amount = amount;
		this.address = address;
		this.createTime = createTime;
		this.getdetaillist = getdetaillist;
		this.consignee = consignee;
		this.code1 = code1;
		this.orderid = orderid;
		this.returnMoneyName =returnMoneyName;
		this.payStatus = payStatus;
		this.CouponPrice = couponPrice;
	}
	
}
