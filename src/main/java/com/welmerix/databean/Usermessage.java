/*
 * Pair of username and password strings, set by the constructor.
 */
package com.welmerix.databean;

public class Usermessage {
	public String username;
	public String password;
	public Usermessage(String username,String password){
		this.username=username;
		this.password=password;
	}

}
