/*
 * Shows a web page inside the app under a title bar. The starter puts the URL and title in the
 * intent, and getDataFromLocal reads them. initView sets up the WebView and its two clients, then
 * initData shows the title and loads the page. Links open in the same WebView, and the back key
 * steps back through its history before it leaves the screen.
 */
package com.evvatec.lrtravel.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.util.TextUtil;

/**
 * 网页页面（首页轮播图链接等）
 */
public class WebActivity extends BaseActivity {

    private TextView tvTitle;
    private WebView webView;
    private String url;
    private String title;

    /**
     * An empty title makes the screen show the page's own title once it loads.
     */
    public static void StartActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void getDataFromLocal() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // A WebView keeps scripts and DOM storage off by default, so both are turned on for the
        // pages opened here.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode lays the page out at its own width and then zooms it
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            //在同一个WebView内加载网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // A title handed in by the caller wins; the page's own title is shown only when
                // the caller gave no usable title.
                if (!TextUtil.isValidate(title)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Set before loading, so the caller's title shows at once; onReceivedTitle may replace it
        // later.
        tvTitle.setText(title);
        webView.loadUrl(url);
    }

    /**
     * The back key walks back through the pages opened inside the WebView before closing the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's page and its resources as the screen closes, before the activity
        // itself is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
