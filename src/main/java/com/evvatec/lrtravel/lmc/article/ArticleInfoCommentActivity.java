/*
 * Shows a paged, pull-to-refresh list of comments for one article, identified by the id carried in
 * the launching intent. afterCreate binds the views, reads the id, wires an adapter over the
 * shared list, registers this activity for refresh and load-more, then requests page 1. Get posts
 * the article id and page number: a page-1 reply replaces the list contents, and any other page is
 * appended before the adapter is notified. The page field tracks the last page asked for, and
 * rollBackPage moves it back one step when a later page fails, so the next load-more asks for that
 * page again.
 */
package com.evvatec.lrtravel.lmc.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.ArticleComment;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ArticleInfoCommentActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener{
    private TextView title;
    private RelativeLayout title_layout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefresh;
    private BaseAdapter<ArticleComment.DataBean> adapter;
    /**
     * The adapter reads this same list instance, so clearing or appending to it and calling
     * notifyDataSetChanged updates the screen without building a new adapter.
     */
    private List<ArticleComment.DataBean> list=new ArrayList<>();
    /**
     * Stays 0 when the intent has no "article_id" extra, because that is the default passed to
     * getIntExtra.
     */
    private int article_id;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_article_info_comment;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before setAdater, which uses recyclerView. The listeners are
        // registered before the first Get so the user can refresh right away.
        initView();
        initData();
        setAdater();
        smartRefresh.setOnRefreshListener(this);
        smartRefresh.setOnLoadMoreListener(this);
        page=1;
        Get(page);
    }

    private void initData() {
        article_id=getIntent().getIntExtra("article_id",0);
    }

    private void setAdater() {
        adapter=new BaseAdapter<ArticleComment.DataBean>(list,mContext) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                LayoutInflater inflater=LayoutInflater.from(mContext);
                View view=inflater.inflate(R.layout.articel_info_comment_list_item,parent,false);

                return view;
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                ArticleComment.DataBean dataBean=list.get(position);
                // A full-width colon is appended after the user name to separate it from the
                // comment text.
                holder.setText(R.id.username,dataBean.getUsername()+"：");
                holder.setText(R.id.evaluation_content,dataBean.getEvaluation_content());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Entry point for other screens: puts the id under the same "article_id" key that initData
     * reads.
     */
    public static void start(Context context,int article_id){
        Intent intent=new Intent(context,ArticleInfoCommentActivity.class);
        intent.putExtra("article_id",article_id);
        context.startActivity(intent);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smartRefresh);
    }
    private int page;

    /**
     * Rolls back only when the failed page is still the current page. For example, if page is 3
     * and the page-3 request fails, page becomes 2 and the next load-more asks for 3 again. If a
     * refresh has already reset page to 1, a late failure for page 3 changes nothing. A failure on
     * page 1 is never rolled back.
     */
    private void rollBackPage(int failedPage) {
        if (failedPage > 1 && page == failedPage) {
            page = failedPage - 1;
        }
    }
    /**
     * The final parameter shadows the page field, so the callbacks see the page this request asked
     * for, not whatever the field holds when the reply arrives.
     */
    private void Get(final int page) {
        HttpManager.volleyPost(UrlEntity.GET_ARTICLE_COMMENT_LIST,HttpManager.getMap("article_id",String.valueOf(article_id),"page",String.valueOf(page))
                ,new HttpManager.Responses(){
                    @Override
                    public void onResponse(String response, String message) {
                        try{
                            ArticleComment articleComment= JsonManager.parseJson(response,ArticleComment.class);
                            if(page==1){
                                list.clear();
                            }
                            list.addAll(articleComment.getData());
                            adapter.notifyDataSetChanged();
                        }catch (Exception e){
                            rollBackPage(page);
                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException error, String Message) {
                        rollBackPage(page);
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator is closed at once, before the reply arrives, rather than when the
        // data is shown.
        refreshLayout.finishRefresh();
        page = 1;
        Get(page);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore();
        // The page field advances before the request is sent and steps back if that page fails.
        page++;
        Get(page);
    }
}
