/*
 * Sets a ListView's height to fit every item. Each item is built and measured unconstrained, and
 * one divider per gap is added: three 50px items with 2px dividers give 150 + 2*2 = 154.
 */
package com.welmerix.until;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌套的ListView按所有item计算高度
 */
public class SetListViewHeight {

    public void setListViewHeightBasedOnChildren(ListAdapter listAdapter, ListView listView) {
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        //分割线比item少一条
        int dividers = listAdapter.getCount() > 0 ? listAdapter.getCount() - 1 : 0;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * dividers;
        listView.setLayoutParams(params);
    }
}
