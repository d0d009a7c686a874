/*
 * Application subclass that, when the process starts, stores itself for getinstence, sets up the
 * shared image loader and starts JPush. Its public static fields hold app-wide state such as user
 * identity, store data, current order, tab and page choice, and lookup maps, so any class can read
 * and change them without passing objects around. The instance also keeps a list of activities
 * that finishactivity can close together.
 */
package com.welmerix.myapplication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.welmerix.databean.ImageAndSaid;
import com.welmerix.secondpageactivity.ListGoodsActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends Application {
    public static ListGoodsActivity goodsactivity;
    public static int TENTTOSECOND=0;
 	/**
 	 * Set only in onCreate, so getinstence returns null before the application has been created.
 	 */
 	private static MyApplication appcontent;
 	public static String COMPANYID;
 	public static String ADDRESS;
    public static String USERID;
    public static Activity PAYORDERACTIVITY;
    public static String tabindex;
    public static String chidpage;
    public  static String LOGONAME;
    public static String PASSWORD;
    public static  String orderid;
    public static String TELEPHONE;
    public static String RELLYNAME;
    public static String STOREROLENAME;
     public static String IsCommission;
    public static String  StoreName;
    public static String MONEY;
    public static String HEAIMAGE;
    public static String CASHID;
    public static String CASHTYPE;
    public static String USERSAID;
    /**
     * Per-instance, so it is reached through getinstence. finishactivity does not remove entries,
     * so only clearactivity empties it.
     */
    private ArrayList<Activity> activitylist=new ArrayList<Activity>();
    public static HashMap<String,ImageAndSaid> HASHBACK;
    /**
     * HASHMAP is created here, but HASHBACK starts null and must be assigned before anything reads
     * it.
     */
    public static HashMap<Integer,Integer> HASHMAP=new HashMap<>();
    /**
     * Static, so the flag keeps its value for the life of the process once set.
     */
    public static boolean HASCHECKUPDATA=false;
     public static MyApplication getinstence(){
	    return appcontent;
    }
    @Override
    public void onCreate() {
        super.onCreate();
     // Assigned first so getinstence already works while the init calls below run.
     appcontent=this;
     initImageLoader(appcontent);
     // Debug mode is set before init so the setting is in place when JPush starts.
     JPushInterface.setDebugMode(false);  //关闭调试日志
     JPushInterface.init(appcontent);
    }
/**
 * 初始化图片加载配置
 * */
 public static void initImageLoader(Context context) {
 	 ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
 	 // NORM_PRIORITY - 2 is 5 - 2 = 3, so loading threads run below normal priority and yield to
 	 // the UI thread.
 	 config.threadPriority(Thread.NORM_PRIORITY - 2);
 	 // Keeps only one decoded size of each image in the memory cache.
 	 config.denyCacheImageMultipleSizesInMemory();
 	 // Disk cache files are named by the MD5 of the image URI.
 	 config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
 	 // 50 * 1024 * 1024 = 52,428,800 bytes, a 50 MB disk cache limit.
 	 config.diskCacheSize(50 * 1024 * 1024);
 	 // LIFO loads the most recently requested images first, which favours rows now on screen in a
 	 // scrolling list.
 	 config.tasksProcessingOrder(QueueProcessingType.LIFO);
 	 config.writeDebugLogs(); 
 	 // The ImageLoader singleton must be initialised before any image is displayed. Doing it in
 	 // onCreate means this runs before any activity starts.
 	 ImageLoader.getInstance().init(config.build()); 
  }
 public void  clearactivity(){
 	activitylist.clear();
 }
 public void addactivity(Activity context){
 	activitylist.add(context);
 }
 /**
  * Calls finish on each listed activity in the order it was added. The entries stay in the list,
  * so call clearactivity afterwards to drop them.
  */
 public void finishactivity(){
     for (int i = 0; i < activitylist.size(); i++) {
 	    Activity activity =activitylist.get(i);
 	  activity.finish();
   }
 } 
}
