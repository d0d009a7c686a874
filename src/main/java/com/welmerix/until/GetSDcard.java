/*
 * Picks a writable root path: external storage when mounted, otherwise the app's files directory.
 * If no MyApplication instance exists, it falls back to the system data directory.
 */
package com.welmerix.until;

import android.os.Environment;

import com.welmerix.myapplication.MyApplication;

/**
 * 获取SD卡根目录
 */
public class GetSDcard {

    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().toString();
        }
        //没有SD卡时用应用自己的目录
        MyApplication application = MyApplication.getinstence();
        if (application != null) {
            return application.getFilesDir().toString();
        }
        return Environment.getDataDirectory().toString();
    }
}
