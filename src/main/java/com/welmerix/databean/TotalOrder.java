/*
 * Serializable record of one whole order: amount, address, creation time, consignee, order id and
 * code, returnMoneyName, pay status, coupon price and its MyOrderData lines. MyOrderData is also
 * Serializable, so the line list can be serialized along with the order.
 */
package com.welmerix.databean;

import java.io.Serializable;
import java.util.ArrayList;

public class TotalOrder implements Serializable {
	public String amount;
	public String address;
	public String createTime;
	/**
	 * The line items. The list is kept by reference, so the caller and this object share it.
	 */
	public ArrayList<MyOrderData> getdetaillist;
	public String consignee;
	public String orderid;
	public String ordercode;
	public String returnMoneyName;
	public String payStatus;
	public String CouponPrice;
	public TotalOrder(String amount, String address, String createTime,
					  ArrayList<MyOrderData> getdetaillist, String consignee, String orderid, String ordercode, String returnMoneyName, String payStatus,String couponPrice) {
		this.amount = amount;
		this.address = address;
		this.createTime = createTime;
		this.getdetaillist = getdetaillist;
		this.consignee = consignee;
		this.orderid = orderid;
		this.ordercode = ordercode;
		this.returnMoneyName =returnMoneyName;
		this.payStatus = payStatus;
		// The parameter is couponPrice but the field is CouponPrice, so readers must use the
		// capitalised name.
		this.CouponPrice = couponPrice;
	}
	
}
