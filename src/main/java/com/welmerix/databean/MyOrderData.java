/*
 * Serializable record of one order line, with express and product details, store and user ids,
 * amount, image, status names, pay status and consignee, all as strings. TotalOrder holds a list
 * of these for a whole order, so changing the fields affects what that order carries when it is
 * serialized.
 */
package com.welmerix.databean;

import java.io.Serializable;

public class MyOrderData implements Serializable{
	 public String expressNo;
	 public String  productName;
	 public String productSpecName;
	 public String expressNameNo;
	 public String code;
	 public String storeID;
     public String userID;
	 public String  orderCreateTime;
	 /**
	  * The amount and the product number are text, so any arithmetic on them needs parsing by the
	  * caller.
	  */
	 public String detailAmount;
	 public String productImage1;
	 public String productNumber;
     public String  orderDetailID;
	 public String statusName;
	 public String returnMoneyName;
	 public String orderid;
	 public String brandModelsName;
	 public String ordertypeName;
	 public String payStatus;
	 public String consignee;
	 /**
	  * Takes nineteen strings and copies each one to its field. Here ordertypeName comes before
	  * brandModelsName, the reverse of the field order, so positional callers must follow this
	  * argument list and not the field list.
	  */
	 public MyOrderData( String expressNo, String productName, String productSpecName,
						String expressNameNo, String code, String storeID, String userID,
						String orderCreateTime, String detailAmount, String productImage1,
						String productNumber,String orderDetailID,String statusName,String returnMoneyName,
						String orderid,String ordertypeName,String brandModelsName,String payStatus,
						String consignee){
		this.expressNo=expressNo;
		this.productName= productName;
		this. productSpecName= productSpecName;
		this. expressNameNo= expressNameNo;
		this. code= code;
		this. storeID= storeID;
		this.userID= userID;
		this.orderCreateTime= orderCreateTime;
		this. detailAmount= detailAmount;
		this. productImage1= productImage1;
		this.productNumber= productNumber;
		this. orderDetailID= orderDetailID;
		this.statusName= statusName;
		this.returnMoneyName= returnMoneyName;
		this.  orderid= orderid;
		 this. brandModelsName= brandModelsName;
		 this. ordertypeName= ordertypeName;
		 this. payStatus= payStatus;
		  this.consignee= consignee;
	 }
}
