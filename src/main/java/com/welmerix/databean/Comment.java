/*
 * Plain holder for one comment's text, images field and creation time, all kept as strings.
 */
package com.welmerix.databean;

public class Comment {
    public String contents;
    public String images;
    public String createTime;
    public Comment(String contents,String images,String createTime){
        this.contents=contents;
        this.images=images;
        this.createTime=createTime;
    }
}
