/*
 * A popup window half the screen wide whose content is inflated from a caller-given layout that
 * must contain a ListView with id poplistview. The constructor builds everything through
 * initAllPop. The context must be an Activity, because the width comes from its display and
 * backgroundAlpha changes its window. Both the back key and dismiss restore the window alpha to 1,
 * so a caller that dims the background before showing gets it back on close.
 */
package com.welmerix.until;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welmerix.yhdz.R;

public class GridPop extends PopupWindow {
	public View allView;
	private Context context;
	private LayoutInflater layoutInflater;
	private ListView poplistview;
	/**
	 * The layout resource is stored before initAllPop runs, since that method inflates it.
	 */
	private int resId;
	public GridPop(Context context, int resId) {
		super(context);
		this.context = context;
		this.resId = resId;
		initAllPop();
	}

	public void initAllPop(){
		layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		allView = layoutInflater.inflate(resId, null);
		poplistview = (ListView) allView.findViewById(R.id.poplistview);

		// The content view has to be focusable in touch mode for its key listener to receive the
		// back key while the popup is shown.
		allView.setFocusable(true);
		allView.setFocusableInTouchMode(true);
		allView.setFocusableInTouchMode(true);
		allView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean handled = false;
				// Back is consumed only while the popup is showing; every other key is left
				// unhandled.
				if (keyCode == KeyEvent.KEYCODE_BACK && (GridPop.this).isShowing()) {
					GridPop.this.dismiss();
					backgroundAlpha(1.0f);
					handled = true;
				}
				return handled;
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		this.setContentView(allView);
		// Uses half the display width in pixels; for example, a 1080-pixel-wide screen gives a
		// 540-pixel popup.
		this.setWidth(dm.widthPixels/2);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		backgroundAlpha(1f);
		this.setTouchable(true);
		this.setFocusable(true);
		// A background drawable, even a transparent one, together with outside touch lets a tap
		// outside the popup close it.
		this.setOutsideTouchable(true);
	}
	/**
	 * Overriding dismiss restores the alpha on every close path, including outside taps and direct
	 * calls.
	 */
	@Override
	public void dismiss(){
		super.dismiss();
		backgroundAlpha(1);
	}

	public ListView getAllItemGrid() {
		return poplistview;
	}
	public View getviewlayou(){
		return allView;
	}
	/**
	 * The alpha, from 0.0 to 1.0, applies to the whole host activity window behind the popup.
	 */
	public void backgroundAlpha(float bgAlpha) {
		android.view.WindowManager.LayoutParams lp = ((Activity) context)
				.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}

}
