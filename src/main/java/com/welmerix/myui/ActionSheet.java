/*
 * Builds and shows a bottom-anchored dialog with two choices plus cancel, and reports the tapped
 * row to the caller's OnActionSheetSelected as a numeric code before dismissing. showSheet
 * inflates the layout, wires the three rows, positions the window, then shows the dialog and
 * returns it already visible.
 */
package com.welmerix.myui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerix.until.ActionAheetinteface;
import com.welmerix.yhdz.R;

public class ActionSheet {
    private ActionSheet() {

    }
    public static Dialog showSheet(Context context,
                                   final ActionAheetinteface.OnActionSheetSelected actionSheetSelected){

        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.actionsheet, null);
        // A minimum width far beyond any screen makes the sheet stretch as wide as the window
        // allows.
        layout.setMinimumWidth(10000);

        TextView mCancel=(TextView)layout.findViewById(R.id.cancel);
        TextView fromtake=(TextView)layout.findViewById(R.id.fromtake);
        TextView fromgallery=(TextView)layout.findViewById(R.id.fromgallery);
        // Codes sent are fromtake 1, fromgallery 2 and cancel 3. Callers switch on these numbers,
        // so keep them stable.
        fromtake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.whenClick(1);
                dlg.dismiss();
            }
        });
        fromgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.whenClick(2);
                dlg.dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.whenClick(3);
                dlg.dismiss();
            }
        });
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // Outside taps are ignored, so the sheet closes through a row or through the dialog's
        // default back-key cancel, which sends no code.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;


    }
}
