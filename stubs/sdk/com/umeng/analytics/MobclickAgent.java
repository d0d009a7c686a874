// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics).
// This is a stand-in written for this project, not the vendor's library.
// Nothing is counted or sent: both calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
