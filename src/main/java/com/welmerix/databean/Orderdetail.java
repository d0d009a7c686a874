/*
 * Three-string record holding statuss, amount and createTime, each set by the constructor.
 */
package com.welmerix.databean;

public class Orderdetail {
	 public String statuss;
	 public String amount;
	 public String createTime;
	 public Orderdetail(String statuss,String amount,String createTime){
		 this.statuss=statuss;
		 this.amount=amount;
		 this.createTime=createTime;
	 }

}
