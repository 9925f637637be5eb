/*
 * Stand-in for SmartRefreshLayout 1.x ClassicsFooter: a text row shown below the content while it
 * is pulled up or loading more; SmartRefreshLayout sets its text for each state.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setText("上拉加载更多");
    }
}
