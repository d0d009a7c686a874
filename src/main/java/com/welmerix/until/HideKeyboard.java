/*
 * Stops the system soft keyboard from opening for one EditText: it hides the keyboard for the
 * activity window, then turns off show-on-focus for that field.
 */
package com.welmerix.until;

import android.app.Activity;
import android.os.Build;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;

import java.lang.reflect.Method;

/**
 * 输入框获取焦点时不弹出系统键盘（使用自定义键盘）
 */
public class HideKeyboard {

    public static void hideSoftInputMethod(EditText ed, Activity activity) {
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ed.setShowSoftInputOnFocus(false);
            return;
        }
        //低版本的方法是隐藏的，用反射调用
        String methodName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? "setShowSoftInputOnFocus" : "setSoftInputShownOnFocus";
        // Below Lollipop the call goes through reflection, under a name chosen by API level; if
        // that throws, TYPE_NULL input is set instead so no keyboard opens.
        try {
            Method method = EditText.class.getMethod(methodName, boolean.class);
            method.setAccessible(true);
            method.invoke(ed, false);
        } catch (Exception e) {
            ed.setInputType(InputType.TYPE_NULL);
        }
    }
}
