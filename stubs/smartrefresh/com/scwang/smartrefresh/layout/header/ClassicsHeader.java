/*
 * Stand-in for SmartRefreshLayout 1.x ClassicsHeader: a text row shown above the content while it
 * is pulled down or refreshing; SmartRefreshLayout sets its text for each state.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context) {
        super(context);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setText("下拉可以刷新");
    }
}
