package com.melsavo.mylibrary.module.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the lmc screens: onCreate sets the layout of getContentViewId(), hides the action bar
 * unless isHasTitleLayout(), lays the content under a transparent status bar when
 * isOccupyStatusBar(), then calls afterCreate. A subclass overriding onCreate finds its views
 * after super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Activity mContext;

    protected abstract int getContentViewId();

    protected abstract void afterCreate(@Nullable Bundle savedInstanceState);

    /**
     * true 表示使用标题栏(ActionBar)，false 则隐藏
     */
    protected abstract boolean isHasTitleLayout();

    /**
     * true 表示内容延伸到透明状态栏下面
     */
    protected boolean isOccupyStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so afterCreate and subclasses can use it as the Activity.
        mContext = this;
        if (isOccupyStatusBar()) {
            // With LAYOUT_STABLE and LAYOUT_FULLSCREEN the content starts at the top of the screen
            // and needs its own top padding to clear the status bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor exists from API 21; below it the bar keeps the theme's colour.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
        setContentView(getContentViewId());
        ActionBar actionBar = getSupportActionBar();
        // A theme without an action bar gives null, and then there is nothing to hide.
        if (actionBar != null && !isHasTitleLayout()) {
            actionBar.hide();
        }
        // Last, so afterCreate finds the content view and the action bar already set.
        afterCreate(savedInstanceState);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        View view = getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Settings for a WebView showing server HTML: JavaScript and DOM storage on, UTF-8, pages
     * and links opened inside the view.
     */
    protected void setWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient());
    }
}
