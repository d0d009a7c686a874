// Stand-in for the MaterialDesign library's ButtonFlat (com.gc.materialdesign.views).
// This is a stand-in written for this project, not the vendor's library.
// A plain Button: a transparent background with coloured text, unless the layout sets
// android:background / android:textColor itself.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonFlat extends Button {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_COLOR = Color.parseColor("#1E88E5");

    public ButtonFlat(Context context) {
        this(context, null);
    }

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(DEFAULT_COLOR);
        }
    }
}
