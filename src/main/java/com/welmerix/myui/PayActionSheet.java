/*
 * Shows a bottom-anchored payment-method sheet and reports the chosen row to the caller as a
 * numeric code before dismissing. showSheet inflates the layout, makes visible each row whose
 * label string appears in valuep, wires six listeners, then positions, shows and returns the
 * dialog. The window setup matches ActionSheet, so a change to one usually belongs in both.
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

public class PayActionSheet {
    private PayActionSheet() {

    }
    public static Dialog showSheet(Context context,
                                   final ActionAheetinteface.OnActionSheetSelected actionSheetSelected,String valuep[]){

        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.payactionsheet, null);
        // The oversized minimum width lets the sheet span the full window width.
        layout.setMinimumWidth(10000);

        TextView mCancel=(TextView)layout.findViewById(R.id.cancel);
        TextView zhifubao=(TextView)layout.findViewById(R.id.zhifubao);
        TextView wechat=(TextView)layout.findViewById(R.id.wechat);
        TextView freshmoney=(TextView)layout.findViewById(R.id.freshmoney);
        TextView cashondelivery=(TextView)layout.findViewById(R.id.cashondelivery);
        TextView payendmonty=(TextView)layout.findViewById(R.id.payendmonty);

        // Each entry is compared exactly against five fixed label strings. Unmatched entries are
        // ignored and duplicates only set VISIBLE again. A null entry throws NullPointerException
        // because equals is called on it, and a null valuep throws at length. An empty array
        // reveals nothing, and the cancel row is never toggled here.
        for (int i=0;i<valuep.length;i++){
            String values=valuep[i];
            if (values.equals("现金")) {
                freshmoney.setVisibility(View.VISIBLE);
            }
            if (values.equals("货到付款")) {
                cashondelivery.setVisibility(View.VISIBLE);
            }
            if (values.equals("月结")) {
                payendmonty.setVisibility(View.VISIBLE);
            }
            if (values.equals("支付宝")) {
                zhifubao.setVisibility(View.VISIBLE);
            }
            if (values.equals("微信")) {
                wechat.setVisibility(View.VISIBLE);
            }
        }

        // Codes are zhifubao 1, wechat 2, cancel 3, freshmoney 4, cashondelivery 5 and payendmonty
        // 6. Cancel keeps 3 as in ActionSheet, and callers depend on these exact numbers.
        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.whenClick(1);
                dlg.dismiss();
            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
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
        freshmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.whenClick(4);
                dlg.dismiss();
            }
        });
        cashondelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.whenClick(5);
                dlg.dismiss();
            }
        });
        payendmonty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetSelected.whenClick(6);
                dlg.dismiss();
            }
        });
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // Outside taps do not close the sheet. It closes after any row is tapped, or through the
        // dialog's default back-key cancel, which calls no whenClick.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;


    }
}
