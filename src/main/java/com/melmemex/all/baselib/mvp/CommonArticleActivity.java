/*
 * Screen that shows a titled article. startActivity passes a title and a type as extras, and the
 * BaseActivity hooks read them back. initData shows the title and asks a CommonObserver for the
 * agreement of that type, with this activity as the IArticleView. The observer answers through
 * setTvContent, which renders HTML, setName, which replaces the title, or onFail, which writes the
 * message into both views.
 */
package com.melmemex.all.baselib.mvp;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.melmemex.all.baselib.R;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.observer.IArticleView;

public class CommonArticleActivity extends BaseActivity implements IArticleView {

    private TextView tvTitle;
    private TextView tvContent;
    private CommonObserver commonObserver;
    private String type;

    public static void startActivity(Context ctx, String title, String type) {
        Intent intent = new Intent(ctx, CommonArticleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        ctx.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_article);
    }

    @Override
    protected void getDataFromLocal() {
        type = getIntent().getStringExtra("type");
        // The observer is created in getDataFromLocal, so it already exists when initData calls
        // it.
        commonObserver = new CommonObserver();
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
    }


    @Override
    protected void initData() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        commonObserver.getAgreement(this, type);
    }

    @Override
    public void setTvContent(String ccontent) {
        tvContent.setText(Html.fromHtml(ccontent));
        // Without LinkMovementMethod, links in the rendered HTML would not respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setName(String name) {
        tvTitle.setText(name);
    }

    @Override
    public void onFail(String msg) {
        tvTitle.setText(msg);
        tvContent.setText(msg);
    }
}
