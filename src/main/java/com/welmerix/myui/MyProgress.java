/*
 * Shows a separate AlertDialog holding the pleasehold layout instead of using this
 * ProgressDialog's own UI. showprogress first dismisses any earlier one, so only one is held at a
 * time, and dismissthedialog closes it.
 */
package com.welmerix.myui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.welmerix.yhdz.R;

public class MyProgress extends ProgressDialog{
    Context thecontext;
    private AlertDialog dialog;
    String title;
    public MyProgress(Context context, String title) {
        super(context);
        thecontext=context;
        this.title = title;
    }
    public void showprogress() {
        dismissthedialog();
        dialog = new AlertDialog.Builder(thecontext).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.getWindow().setContentView(R.layout.pleasehold);
    }
    public void  dismissthedialog(){
        if (dialog!=null) {
            dialog.dismiss();
        }
    }
}
