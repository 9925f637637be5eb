/*
 * Searches articles by keyword and lists the results. An editor action on the search field with
 * non-blank text posts ARTICLE_FIND for page 1 with a limit of 50, and the response refills the
 * list given to the adapter. Each row shows the author avatar and name, the cover, the like count
 * and the title. Tapping the row opens ArticleInfoActivity for that article id, and tapping the
 * heart raises the local count at once and posts ARTICLE_ZAN with type 1 without reading the
 * reply.
 */
package com.evvatec.lrtravel.lmc.article;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.Article;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleFindActivity extends BaseActivity implements TextView.OnEditorActionListener {

    private EditText find;
    private RecyclerView recyclerView;
    /**
     * Handed to the adapter at construction; the search response refills it in place with clear
     * and addAll and then calls notifyDataSetChanged.
     */
    private List<Article.DataBean> list = new ArrayList<>();
    private BaseAdapter<Article.DataBean> adapter;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {

        initView();

        find.setOnEditorActionListener(this);
    }

    private void initView() {
        find = findViewById(R.id.find);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BaseAdapter<Article.DataBean>(list, mContext) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.home20_list_item, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                // Declared final so the click listeners below can capture this row's article.
                final Article.DataBean bean = list.get(position);

                ImageView img = (ImageView) holder.getView(R.id.img);
                GlideUtils.setImage(context, bean.getAvatar(), img);
                holder.setText(R.id.username, (bean.getUsername()));

                ImageView image = (ImageView) holder.getView(R.id.image);
                GlideUtils.setImage(context, bean.getImage(), image);
                // Concatenating with an empty string turns the int count into the String that
                // setText receives.
                holder.setText(R.id.num_tv, bean.getArticle_like() + "");
                holder.setText(R.id.article_title, bean.getArticle_title());

                holder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleInfoActivity.start(context, bean.getArticle_id());
                    }
                });
                holder.getView(R.id.xin_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The like is applied locally before the request, for example 7 shows as 8
                        // at once. It stays 8 whatever the server answers, because both callbacks
                        // are empty, and each further tap adds one more.
                        int likes = bean.getArticle_like() + 1;
                        bean.setArticle_like(likes);
                        adapter.notifyDataSetChanged();

                        HttpManager.volleyPost(UrlEntity.ARTICLE_ZAN, HttpManager.getMap(
                                "article_id", String.valueOf(bean.getArticle_id()),
                                "type", "1"
                        ), new HttpManager.Responses() {
                            @Override
                            public void onResponse(String response, String extra) {

                            }

                            @Override
                            public void onErrorResponse(ApiException e, String extra) {

                            }
                        });
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action triggers a search whatever its actionId; text that is empty after
        // trimming sends nothing.
        String str = find.getText().toString().trim();
        if (!TextUtils.isEmpty(str)) {
            HttpManager.volleyPost(UrlEntity.ARTICLE_FIND, HttpManager.getMap("page", "1",
                    "limit", "50",
                    "keywords", str
            ), new HttpManager.Responses() {
                @Override
                public void onResponse(String response, String extra) {
                    try {
                        // If parsing throws, the catch swallows it and the previous results stay
                        // on screen; otherwise the new results replace the old ones rather than
                        // being appended.
                        Article article = JsonManager.parseJson(response, Article.class);
                        list.clear();
                        list.addAll(article.getData());
                        adapter.notifyDataSetChanged();

                        // An empty result still clears the list and then shows a message that
                        // nothing was found.
                        if (list.size() == 0) {
                            Toast.makeText(mContext, "未搜索到相关文章", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onErrorResponse(ApiException e, String extra) {

                }
            }, mContext);
        }
        // Returning false leaves the action unconsumed, so the default handling for it still runs.
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_article_find;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }
}
