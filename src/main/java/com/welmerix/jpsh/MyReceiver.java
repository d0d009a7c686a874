/*
 * Routes JPush broadcasts by their action. A registration is only logged. A received message or
 * notification passes its JSON extra to setredpoint, which stores a flag in SharedPreferences and
 * then broadcasts the key. An opened notification starts TestActivity with the same extras. The
 * receiver keeps no state of its own: SharedPreferences and the follow-up broadcast are the only
 * ways it talks to the rest of the app.
 */
package com.welmerix.jpsh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.welmerix.until.ConnectURL;
import com.welmerix.until.LogUntil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送接收。收到 Key 为「公告」或「优惠券」的推送时，在 "gonggaopoint" 里记下红点
 * ("show" / "showyouhui")，再发 "com.jupsh.jupsh" 广播(extra key)让 MainActivity、MineActivity
 * 刷新红点；点开通知时带着推送的 extras 打开 TestActivity。
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        LogUntil.e(TAG, "action---" + action);
        if (action == null) {
            return;
        }
        // Registration needs no handling here beyond the log line; the ID is not stored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            LogUntil.e(TAG, "registration");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
                || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            // Messages and notifications share the red-point path. Without an extras bundle there
            // is no JSON to read, so nothing is recorded.
            if (bundle != null) {
                setredpoint(context, bundle.getString(JPushInterface.EXTRA_EXTRA));
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            if (bundle == null) {
                return;
            }
            // Copying the whole bundle gives TestActivity the same JPushInterface extras that the
            // tapped notification carried.
            Intent intentshow = new Intent(context, TestActivity.class);
            intentshow.putExtras(bundle);
            // A receiver's context is not an Activity, so startActivity needs NEW_TASK. CLEAR_TOP
            // finishes any activities above an existing TestActivity in that task.
            intentshow.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intentshow);
        }
    }

    /**
     * extra 是推送的 JSON，取其中的 Key：「公告」设 show，「优惠券」设 showyouhui，
     * 写好(commit)之后再广播，收听方重读时已是 true。
     */
    private void setredpoint(Context context, String extra) {
        // Pushes with no extra JSON set no flag and send no broadcast.
        if (extra == null) {
            return;
        }
        String key;
        try {
            // optString returns an empty string when Key is absent. That matches neither branch
            // below, so such pushes end in the else return.
            key = new JSONObject(extra).optString("Key");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        LogUntil.e(TAG, "key---" + key);
        if (key.equals("公告")) {
            SharedPreferences sp = context.getSharedPreferences(ConnectURL.GONGAO, Context.MODE_PRIVATE);
            sp.edit().putBoolean("show", true).commit();
        } else if (key.equals("优惠券")) {
            SharedPreferences sp = context.getSharedPreferences(ConnectURL.YOUHUI, Context.MODE_PRIVATE);
            sp.edit().putBoolean("showyouhui", true).commit();
        } else {
            // Any other key returns here, so no flag is set and no broadcast is sent.
            return;
        }
        Intent intentkey = new Intent();
        intentkey.setAction("com.jupsh.jupsh");
        intentkey.putExtra("key", key);
        context.sendBroadcast(intentkey);
    }
}
