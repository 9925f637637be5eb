/*
 * Shows a pull-to-refresh, paged list of articles fetched from the MY_ARTICLE_LIST endpoint, where
 * each row opens the article and has a like button. onCreate looks up the views, builds the
 * adapter over the list field and loads page 1. After that, refresh reloads page 1 and load-more
 * asks for the next page. Get is the single fetch path: its success callback replaces the list for
 * page 1 or appends for later pages, and its error callback undoes the page advance that load-more
 * made.
 */
package com.evvatec.lrtravel.lmc.article;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.Article;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyArticleListActivity extends BaseActivity implements OnRefreshListener,OnLoadmoreListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefresh;
    private List<Article.DataBean> list=new ArrayList<>();
    private BaseAdapter<Article.DataBean> adapter;
    /**
     * Number of the last page requested. It is set to 1 in onCreate and on refresh, and is only
     * stepped down by a failed request for the page it still holds.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because setAdapter and the listener calls below use the views
        // it looks up.
        initView();
        setAdapter();

        smartRefresh.setOnRefreshListener(this);
        smartRefresh.setOnLoadmoreListener(this);

        page=1;
        // page is set to 1 before the first request, so the first load-more asks for page 2.
        Get(1);

    }
    /**
     * The parameter shadows the page field, and the error callback compares the two to tell
     * whether this request is still the latest one.
     */
    private void Get(final int page){
        HttpManager.volleyPost(UrlEntity.MY_ARTICLE_LIST, HttpManager.getMap("page",String.valueOf(page)) , new HttpManager.Responses() {
            @Override
            public void onResponse(String result, String msg) {
                try {
                    Article article = JsonManager.parseJson(result, Article.class);
                    // Only page 1 clears the list, so a refresh replaces the rows while later
                    // pages append; for example, 10 rows plus a second page of 10 gives 20. A
                    // parse failure is caught and leaves the list and adapter untouched.
                    if (page==1)list.clear();
                    list.addAll(article.getData());
                    adapter.notifyDataSetChanged();
                }catch (Exception e){

                }
            }

            @Override
            public void onErrorResponse(ApiException errorMsg, String errMsg) {
                // This only rolls back a load-more for the page still current. With page at 4 and
                // a failed page-4 request, page becomes 3, so the next load-more retries 4. If a
                // refresh reset page to 1 meanwhile, 1 != 4 and nothing changes.
                if (page > 1 && MyArticleListActivity.this.page == page) {
                    MyArticleListActivity.this.page = page - 1;
                }
            }
        } ,mContext);
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {

    }

    private void setAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BaseAdapter<Article.DataBean>(list, mContext) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.home20_list_item,parent,false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                // Rows read the activity's list field directly, so it must stay the same object
                // that Get mutates.
                final Article.DataBean bean = list.get(position);
                ImageView img = (ImageView) holder.getView(R.id.img);
                GlideUtils.setImage(context,bean.getAvatar(),img);
                holder.setText(R.id.username,bean.getUsername());

                ImageView image = (ImageView) holder.getView(R.id.image);
                GlideUtils.setImage(context,bean.getImage(),image);
                holder.setText(R.id.num_tv,"" + bean.getArticle_like());
                holder.setText(R.id.article_title, bean.getArticle_title());

                holder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleInfoActivity.start(context,bean.getArticle_id());
                    }
                });

                holder.getView(R.id.xin_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The count is raised and every row redrawn before the request is sent.
                        // Neither callback touches it, so the shown count stays raised whatever
                        // the server returns, and each tap adds one.
                        bean.setArticle_like(bean.getArticle_like()+1);
                        adapter.notifyDataSetChanged();
                        HttpManager.volleyPost(UrlEntity.ARTICLE_ZAN, HttpManager.getMap("article_id",String.valueOf(bean.getArticle_id()),"type","1") , new HttpManager.Responses() {
                            @Override
                            public void onErrorResponse(ApiException errorMsg, String errMsg) {

                            }

                            @Override
                            public void onResponse(String result, String msg) {

                            }
                        });
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smartRefresh);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_article_list;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator is closed at once, not when the response arrives.
        refreshLayout.finishRefresh();
        page=1;
        Get(1);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadmore();
        // The page is advanced before the request and steps back if the request fails; an empty
        // page still advances it.
        Get(++page);
    }
}
