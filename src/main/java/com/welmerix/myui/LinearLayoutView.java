/*
 * Tells a single listener whether the soft keyboard was shown or hidden, using only the height
 * change reported to onSizeChanged. The two constants are the values passed to stateChange.
 */
package com.welmerix.myui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根据自身大小的变化判断软键盘的弹出和收起
 */
public class LinearLayoutView extends LinearLayout {

    public static final int KEYBORAD_SHOW = 0;

    public static final int KEYBORAD_HIDE = 1;

    private KeyBordStateListener keyBordStateListener;

    public LinearLayoutView(Context context) {
        super(context);
    }

    public LinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //第一次布局时oldh为0，不算键盘变化
        if (oldh != 0 && keyBordStateListener != null) {
            // Any shrink counts as shown, and any growth or equal height counts as hidden. For
            // example, 1800 to 1000 sends KEYBORAD_SHOW, while a width-only change (same h) sends
            // KEYBORAD_HIDE.
            if (h < oldh) {
                keyBordStateListener.stateChange(KEYBORAD_SHOW);
            } else {
                keyBordStateListener.stateChange(KEYBORAD_HIDE);
            }
        }
    }

    /**
     * Only one listener is kept. A later call replaces it, and null stops the reports.
     */
    public void setKeyBordStateListener(KeyBordStateListener listener) {
        this.keyBordStateListener = listener;
    }

    public interface KeyBordStateListener {
        public void stateChange(int state);
    }
}
