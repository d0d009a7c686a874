// Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api).
// This is a stand-in written for this project, not the vendor's library.
// There is no push server here: nothing is ever received from the network. A run delivers a
// push the way the push service would, by sending the app's receiver a broadcast that uses
// the ACTION_* actions and EXTRA_* extras declared below.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

    private static Context context;
    private static String alias;

    private JPushInterface() {
    }

    /** No logging exists in this stand-in, so the flag changes nothing. */
    public static void setDebugMode(boolean debug) {
    }

    /** Remembers the (application) context. */
    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** Remembers the alias and, if a callback is given, answers it at once with 0 (success). */
    public static void setAlias(Context ctx, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) {
            callback.gotResult(0, newAlias, null);
        }
    }
}
