/*
 * Groups a said string, a list of path strings and an int position, each set once by the
 * constructor.
 */
package com.welmerix.databean;

import java.util.ArrayList;

public class ImageAndSaid {
    public String said;
    public ArrayList<String> listpath;
    public int position;
    public ImageAndSaid(String said,ArrayList<String> listpath,int position){
        this.said=said;
        // The list reference is stored as passed, not copied, so later changes by the caller show
        // up here.
        this.listpath=listpath;
        this.position=position;
    }
}
