/*
 * Serializable record of one store user: head image, two name fields, role name, creation time,
 * address, password, store id, mobile, user id and sex, all as strings.
 */
package com.welmerix.databean;

import java.io.Serializable;

public class SettingUserList implements Serializable {
	public String headImage;
	public String relleyname;
	public String storeRoleName;
	public String createTime;
	public String useraddress;
	public String userpassword;
	public String storeID;
	public String usermobile;
	public String userid;
	public String userName;
	public String sex;
	public SettingUserList(String headImage, String username,
			String storeRoleName, String createTime, String useraddress,
			String userpassword, String storeID, String usermobile,
			String userid, String userName, String sex) {
		this.headImage = headImage;
		// The parameter called username fills relleyname, and the later userName argument fills
		// userName, so callers must not swap the two name arguments.
		relleyname = username;
		this.storeRoleName = storeRoleName;
		this.createTime = createTime;
		this.useraddress = useraddress;
		this.userpassword = userpassword;
		this.storeID = storeID;
		this.usermobile = usermobile;
		this.userid = userid;
		this.userName = userName;
		this.sex = sex;
	}
	
	
}
