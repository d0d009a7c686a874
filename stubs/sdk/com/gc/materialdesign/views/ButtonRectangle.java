// Stand-in for the MaterialDesign library's ButtonRectangle (com.gc.materialdesign.views).
// This is a stand-in written for this project, not the vendor's library.
// A plain Button: a filled coloured background with white text, unless the layout sets
// android:background / android:textColor itself.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonRectangle extends Button {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_COLOR = Color.parseColor("#1E88E5");

    public ButtonRectangle(Context context) {
        this(context, null);
    }

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            setBackgroundColor(DEFAULT_COLOR);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(Color.WHITE);
        }
    }
}
