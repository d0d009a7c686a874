/*
 * Static helpers that show a remote image in an ImageView through a Volley ImageLoader, falling
 * back to bundled images when the path is empty.
 */
package com.welmerix.until;

import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.welmerix.yhdz.R;

public class VolleyLoadImg {
    
    public static void setimage(ImageView imageview,String imgpath, RequestQueue mQueue, ImageLoader imageLoader){
        
        if (IsEmpty.iseEpty(imgpath)) {
            imageview.setImageResource(R.mipmap.ic_launcher); 
        }else{
            // Shows default_image while loading and ic_launcher if the request fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageview,
                    R.mipmap.default_image, R.mipmap.ic_launcher);
            imageLoader.get(imgpath, listener);
        }

    }
    
    
    public static void setimagewithroud(ImageView imageview,String imgpath, RequestQueue mQueue, ImageLoader imageLoader,int roud){
        
        // Like setimage, but both an empty path and a failed request show failed_image.
        if (IsEmpty.iseEpty(imgpath)) {
            imageview.setImageResource(R.mipmap.failed_image); 
        }else{
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageview,
                    R.mipmap.default_image, R.mipmap.failed_image);
            imageLoader.get(imgpath, listener);
        }
    }

}
