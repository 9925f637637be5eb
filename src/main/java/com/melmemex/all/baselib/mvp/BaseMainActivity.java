/*
 * Main screen that needs two back presses within 3000 ms to leave. Because firstClick starts at 0,
 * the first press always just shows the hint toast and records the time.
 */
package com.melmemex.all.baselib.mvp;

import com.melmemex.all.baselib.R;

public abstract class BaseMainActivity extends BaseActivity {
    private long firstClick;

    @Override
    public void onBackPressed() {
        long secondClick = System.currentTimeMillis();
        if (secondClick - firstClick > 3000) {
            toast(getString(R.string.click_and_exit_app));
            firstClick = secondClick;
        } else {
            super.onBackPressed();
        }
    }
}
