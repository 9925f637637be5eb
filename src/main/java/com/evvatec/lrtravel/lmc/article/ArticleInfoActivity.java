/*
 * Shows one article and its comments, identified by the int extra article_id that start() puts in
 * the intent. afterCreate reads the id before sending two requests: ARTICLE_INFO for the author
 * and the HTML body, and GET_ARTICLE_COMMENT_LIST for the comment count and rows, so both requests
 * carry the same id. Like and collect share zanAndSc, the follow button only shows a message, and
 * all_comment opens ArticleInfoCommentActivity. Sending from the comment box posts the text and,
 * on any reply, clears the box and reloads the comments.
 */
package com.evvatec.lrtravel.lmc.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.utils.JsonManager;
import com.melsavo.mylibrary.utils.LogUtil;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.ArticleComment;
import com.evvatec.lrtravel.bean.ArticleInfo;
import com.melmemex.all.baselib.customView.BackView;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleInfoActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private BackView back_iv;
    private TextView title;
    private RelativeLayout title_layout;
    private ImageView my_header;
    private ImageView zan;
    private ImageView sc;
    private EditText edit;
    private RelativeLayout bottom_layout;
    private ImageView avatar;
    private TextView username;
    private ImageView iv;
    private TextView gz;
    private WebView webView;
    private TextView pl_tv;
    private RecyclerView recyclerView;
    private TextView all_comment;

    /**
     * Comment rows given to the adapter; GetCommentList replaces the contents on every load.
     */
    private List<ArticleComment.DataBean> list = new ArrayList<>();
    private BaseAdapter<ArticleComment.DataBean> adapter;
    /**
     * Read once from the intent in initData; it is 0 when the extra is absent, and the requests
     * are then sent with article_id 0.
     */
    private int article_id;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // initView and initData must come first, because setAdater binds to recyclerView and both
        // requests read article_id. The adapter is built before the comment request, so the
        // response always finds it.
        initView();
        initData();

        setWebView(webView);
        setAdater();

        Get();
        GetCommentList();

        gz.setOnClickListener(this);
        zan.setOnClickListener(this);
        sc.setOnClickListener(this);
        all_comment.setOnClickListener(this);
        edit.setOnEditorActionListener(this);
    }

    private void setAdater() {
        adapter = new BaseAdapter<ArticleComment.DataBean>(list, mContext) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(mContext).inflate(R.layout.articel_info_comment_list_item, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                ArticleComment.DataBean bean = list.get(position);
                // Each row shows the username followed by a full-width colon, with the comment
                // text in its own view.
                holder.setText(R.id.username, bean.getUsername() + "：");
                holder.setText(R.id.evaluation_content, bean.getEvaluation_content());

            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    private void GetCommentList() {
        HttpManager.volleyPost(UrlEntity.GET_ARTICLE_COMMENT_LIST
                , HttpManager.getMap("article_id", String.valueOf(article_id))
                , new HttpManager.Responses() {
                    @Override
                    public void onResponse(String response, String extra) {
                        try {
                            ArticleComment articleComment = JsonManager.parseJson(response, ArticleComment.class);
                            // The header shows the count the server reports, not the size of the
                            // list, for example 评论（12）.
                            pl_tv.setText("评论（" + articleComment.getCount() + "）");

                            // The contents are replaced, not appended, so reloading after a new
                            // comment does not duplicate rows. A parse error is swallowed and
                            // leaves the previous header and rows.
                            list.clear();
                            list.addAll(articleComment.getData());
                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String extra) {

                    }
                });
    }

    private void Get() {
        HttpManager.volleyPost(UrlEntity.ARTICLE_INFO, HttpManager.getMap("article_id", String.valueOf(article_id))
                , new HttpManager.Responses() {
                    @Override
                    public void onResponse(String response, String extra) {
                        try {
                            ArticleInfo articleInfo = JsonManager.parseJson(response, ArticleInfo.class);
                            GlideUtils.setImage(mContext, articleInfo.getData().getAvatar(), avatar);
                            username.setText(articleInfo.getData().getUsername());


                            // The prepended style caps every image at the WebView's width so wide
                            // article images fit. The server's article HTML follows it unchanged.
                            final String head = "<head>"
                                    + "<style>"
                                    + "img{max-width:100% !important;}"
                                    + "</style>"
                                    + "</head>";

                            String html = head + articleInfo.getData().getArticle_content();
                            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String extra) {

                    }
                }, mContext);
    }

    private void initData() {
        article_id = getIntent().getIntExtra("article_id", 0);
    }

    /**
     * Entry point used by the rows in ArticleFindActivity; the extra key must match the one
     * initData reads.
     */
    public static void start(Context context, int article_id) {
        Intent intent = new Intent(context, ArticleInfoActivity.class);
        intent.putExtra("article_id", article_id);
        context.startActivity(intent);
    }

    private void initView() {
        back_iv = findViewById(R.id.back_iv);
        title = findViewById(R.id.title);
        title_layout = findViewById(R.id.title_layout);
        my_header = findViewById(R.id.my_header);
        zan = findViewById(R.id.zan);
        sc = findViewById(R.id.sc);
        edit = findViewById(R.id.edit);
        bottom_layout = findViewById(R.id.bottom_layout);
        avatar = findViewById(R.id.avatar);
        username = findViewById(R.id.username);
        iv = findViewById(R.id.iv);
        gz = findViewById(R.id.gz);
        webView = findViewById(R.id.webView);
        pl_tv = findViewById(R.id.pl_tv);
        recyclerView = findViewById(R.id.recyclerView);
        all_comment = findViewById(R.id.all_comment);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gz:
                // Follow only shows an in-development message; no request is sent.
                Toast.makeText(mContext, "关注功能开发中...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.zan:

                zanAndSc(UrlEntity.ARTICLE_ZAN);
                break;
            case R.id.sc:
                zanAndSc(UrlEntity.ARTICLE_SC);
                break;
            case R.id.all_comment:
                ArticleInfoCommentActivity.start(mContext, article_id);
                break;
        }
    }

    /**
     * Like and collect differ only in URL. Both send article_id with type 1 and toast the server's
     * msg, and neither changes any icon here.
     */
    private void zanAndSc(String url) {
        HttpManager.volleyPost(url, HttpManager.getMap("article_id", String.valueOf(article_id),
                "type", "1"
        ), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String extra) {
                JSONObject jsonObject = JsonManager.parseJson(response, JSONObject.class);
                Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorResponse(ApiException e, String extra) {

            }
        }, mContext);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 4 is EditorInfo.IME_ACTION_SEND, so only the keyboard's send action posts a comment.
        // Returning true marks every action as handled, including ones that do nothing.
        if (actionId == 4) {
            LogUtil.e("------", "发送：" + edit.getText().toString().trim());
            comment();
        }
        return true;
    }

    private void comment() {
        // Empty text stops with a toast; otherwise the keyboard is hidden before the request goes
        // out.
        final String content = edit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        hideSoftInput();
        HttpManager.volleyPost(UrlEntity.SEND_COMMENT
                , HttpManager.getMap("article_id", String.valueOf(article_id),
                        "evaluation_content", content)
                , new HttpManager.Responses() {
                    @Override
                    public void onResponse(String response, String extra) {
                        // On any server reply, whatever its status, the box is cleared and the
                        // list reloaded; only the msg toast tells success from rejection. On a
                        // transport error nothing happens and the text stays in the box.
                        JSONObject jsonObject = JsonManager.parseJson(response, JSONObject.class);
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        edit.setText("");
                        GetCommentList();
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String extra) {

                    }
                }, mContext);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_article_info;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }
}
