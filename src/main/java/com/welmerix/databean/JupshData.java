/*
 * Serializable record of one pushed message: id, title, content, isread and creation time, all
 * strings.
 */
package com.welmerix.databean;

import java.io.Serializable;

public class JupshData implements Serializable{
	/**
	 * A fixed version id keeps serialized copies readable across rebuilds while the fields stay
	 * the same.
	 */
	private static final long serialVersionUID=1L;
	public String id;
	public String title;
	public String content;
	public String isread;
	public String createTime;
	public JupshData(String id,String title,String content,String isread,String createTime){
		this.id=id;
		this.title=title;
		this.content=content;
		this.isread=isread;
		this.createTime=createTime;
	}
	

}
