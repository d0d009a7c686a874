/*
 * Four-string record of username, address, head image and telephone, filled through its
 * constructor.
 */
package com.welmerix.databean;

public class NextSeller {
	public String username;
	public String address;
	public String headImage;
	public String telephone;
	public NextSeller(String username, String address,String headImage,String telephone){
		this.username=username;
		this.address=address;
		this.headImage=headImage;
		this.telephone=telephone;
	}

}
