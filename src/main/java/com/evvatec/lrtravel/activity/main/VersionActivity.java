/*
 * Shows the app's label and version name. initView looks up the two text views and initData fills
 * them, so initData depends on initView having run first.
 */
package com.evvatec.lrtravel.activity.main;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.util.ApkUtil;

/**
 * 版本信息
 */
public class VersionActivity extends BaseActivity {

    private TextView tvAppName;
    private TextView tvVersion;

    /**
     * No extras are passed, since the screen reads everything it shows from the installed package.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, VersionActivity.class));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_version);
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        tvAppName = (TextView) findViewById(R.id.tv_app_name);
        tvVersion = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    protected void initData() {
        // loadLabel resolves the application's label through the PackageManager and returns a
        // CharSequence, which setText takes directly.
        tvAppName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        tvVersion.setText("当前版本：V" + ApkUtil.getVersionName(context));
    }
}
