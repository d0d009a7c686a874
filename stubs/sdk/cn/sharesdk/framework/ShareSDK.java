// Stand-in for ShareSDK's ShareSDK class (cn.sharesdk.framework).
// This is a stand-in written for this project, not the vendor's library.
// There is nothing to start or stop: sharing goes through Android's own share chooser
// (see cn.sharesdk.onekeyshare.OnekeyShare).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
