/*
 * Seven-string record holding CouponName, LastCount, Remark, Account, StartTime, EndTime and
 * LimitMoney, each copied from the constructor argument of the same name.
 */
package com.welmerix.databean;

public class YouhuiQuan {
	public String CouponName;
	public String LastCount;
	public String Remark;
	public String Account;
	public String StartTime;
	public String EndTime;
	public String LimitMoney;
	public YouhuiQuan(String CouponName,String LastCount,String Remark,String Account,String StartTime,String EndTime,String LimitMoney){
		this.CouponName=CouponName;
		// The this. prefix is required because each parameter has the same name as its field.
		this.LastCount =LastCount;
		this.Remark=Remark;
		this.Account=Account;
		this.StartTime=StartTime;
		this.EndTime=EndTime;
		this.LimitMoney=LimitMoney;
	}
}
