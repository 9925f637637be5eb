/*
 * Home screen fragment that shows a paged article feed with pull-to-refresh and load-more, three
 * banner slots and a row of shortcut buttons. initView binds the views, builds the adapter over
 * list, and registers this fragment as the refresh, load-more and click listener. It then fires
 * Get(1) and GetAD. Get parses each article page and either replaces or extends list, while the
 * page field tracks the last requested page. GetAD stores the banner response in bank, which
 * toBannerInfo reads on a banner click to choose the screen to open from the banner type.
 */
package com.evvatec.lrtravel.lmc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.WebActivity;
import com.evvatec.lrtravel.activity.home.CarPoolActivity;
import com.evvatec.lrtravel.activity.home.CarPoolDetailActivity;
import com.evvatec.lrtravel.activity.home.DriverActivity;
import com.evvatec.lrtravel.activity.home.DriverDetailActivity;
import com.evvatec.lrtravel.activity.home.RouteListActivity;
import com.evvatec.lrtravel.activity.home.SelfDriveDetailActivity;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.msg.MsgActivity;
import com.evvatec.lrtravel.bean.Article;
import com.evvatec.lrtravel.bean.Bank;
import com.evvatec.lrtravel.bean.BannerBean;
import com.evvatec.lrtravel.bean.DriverBean;
import com.evvatec.lrtravel.bean.SelfDriveBean;
import com.evvatec.lrtravel.lmc.article.ArticleFindActivity;
import com.evvatec.lrtravel.lmc.article.ArticleInfoActivity;
import com.evvatec.lrtravel.lmc.hote.HotelActivity;
import com.evvatec.lrtravel.lmc.route.LineDetailActivity20;
import com.melmemex.all.baselib.mvp.BaseFragment;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment20 extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, View.OnClickListener {


    private TextView tv1, tv2, tv3, tv4, tv5, find;
    private ImageView msg, xc_ic,bank_iv1,bank_iv2,bank_iv3;
    private SmartRefreshLayout smartRefresh;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; Get changes it in place and then notifies the adapter,
     * so it must stay the same instance.
     */
    private List<Article.DataBean> list = new ArrayList<>();
    private BaseAdapter<Article.DataBean> adapter;
    /**
     * Last requested article page: set to 1 by initView and refresh, raised by load-more, and
     * lowered again by Get when that request fails.
     */
    private int page;
    private TextView remark1,remark2,remark3;
    /**
     * Last parsed banner response; it stays null until a GetAD response parses, and toBannerInfo
     * checks for that.
     */
    private Bank bank;
    private View bank_layout1,bank_layout2,bank_layout3;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_20, container, false);
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        tv1 = (TextView) rootView.findViewById(R.id.tv1);
        tv2 = (TextView) rootView.findViewById(R.id.tv2);
        tv3 = (TextView) rootView.findViewById(R.id.tv3);
        tv4 = (TextView) rootView.findViewById(R.id.tv4);
        tv5 = (TextView) rootView.findViewById(R.id.tv5);
        find = (TextView) rootView.findViewById(R.id.find);
        msg = (ImageView) rootView.findViewById(R.id.msg);
        bank_iv1 = (ImageView) rootView.findViewById(R.id.bank_iv1);
        bank_iv2 = (ImageView) rootView.findViewById(R.id.bank_iv2);
        bank_iv3 = (ImageView) rootView.findViewById(R.id.bank_iv3);
        xc_ic = (ImageView) rootView.findViewById(R.id.xc_ic);
        smartRefresh = (SmartRefreshLayout) rootView.findViewById(R.id.smartRefresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        remark1 = (TextView) rootView.findViewById(R.id.remark1);
        remark2 = (TextView) rootView.findViewById(R.id.remark2);
        remark3 = (TextView) rootView.findViewById(R.id.remark3);
        bank_layout1 = rootView.findViewById(R.id.bank_layout1);
        bank_layout2 = rootView.findViewById(R.id.bank_layout2);
        bank_layout3 = rootView.findViewById(R.id.bank_layout3);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Anonymous adapter over list: each row inflates home20_list_item, and bindView fills it
        // from the item at the same position.
        adapter = new BaseAdapter<Article.DataBean>(list, context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.home20_list_item, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                // Final so the click listeners below capture this row's article; the listeners are
                // set again on every bind because row views are reused.
                final Article.DataBean article = list.get(position);
                ImageView img = (ImageView) holder.getView(R.id.img);
                GlideUtils.setImage(context, article.getAvatar(), img);
                holder.setText(R.id.username, article.getUsername());
                ImageView image = (ImageView) holder.getView(R.id.image);
                GlideUtils.setImage(context, article.getImage(), image);
                holder.setText(R.id.num_tv,"" + article.getArticle_like());
                holder.setText(R.id.article_title, article.getArticle_title());
                holder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleInfoActivity.start(context, article.getArticle_id());
                    }
                });

                holder.getView(R.id.xin_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The like count is raised and redrawn at once, before the request is
                        // sent; both callbacks are empty, so the shown count does not depend on
                        // the server's answer.
                        article.setArticle_like(article.getArticle_like() + 1);
                        adapter.notifyDataSetChanged();
                        HttpManager.volleyPost(UrlEntity.ARTICLE_ZAN, HttpManager.getMap("article_id", String.valueOf(article.getArticle_id()), "type", "1"), new HttpManager.Responses() {
                            @Override
                            public void onResponse(String response, String msg) {

                            }

                            @Override
                            public void onErrorResponse(ApiException e, String msg) {

                            }
                        });

                    }
                });

            }
        };
        recyclerView.setAdapter(adapter);
        smartRefresh.setOnRefreshListener(this);
        smartRefresh.setOnLoadmoreListener(this);
        msg.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        xc_ic.setOnClickListener(this);
        bank_layout1.setOnClickListener(this);
        bank_layout2.setOnClickListener(this);
        bank_layout3.setOnClickListener(this);
        find.setOnClickListener(this);
        // Starts at page 1 and loads the first article page and the banners as soon as the views
        // exist; lazyLoad and getDataFromLocal do nothing.
        page = 1;
        Get(page);
        GetAD();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator closes at once rather than when data arrives; Get(1) then clears
        // and refills list on success.
        refreshLayout.finishRefresh();
        page = 1;
        Get(page);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // As with refresh, the load-more indicator closes immediately instead of waiting for the
        // response.
        refreshLayout.finishLoadmore();
        // The page number goes up before the request returns, and steps back if the request
        // fails.
        page++;
        Get(page);
    }

    /**
     * The page parameter shadows the field, so the callbacks read the requested page as page and
     * the current field as HomeFragment20.this.page.
     */
    private void Get(final int page) {

        HttpManager.volleyPost(UrlEntity.ARTICLE_LIST, HttpManager.getMap("page", "" + (page)), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    // Parsing happens before the clear, so a response that fails to parse leaves
                    // the shown list as it was.
                    Article listBean = JsonManager.parseJson(response, Article.class);
                    // Page 1 replaces the list and later pages append; for page 3, the new items
                    // go after those of pages 1 and 2.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(listBean.getData());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }

            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {
                // Rolls back only if the field still equals the failed page: if load-more to page
                // 3 fails, page drops to 2, but if a refresh has since set it to 1, nothing
                // changes.
                if (page > 1 && HomeFragment20.this.page == page) {
                    HomeFragment20.this.page = page - 1;
                }
            }
        }, getContext());
    }

    private void GetAD() {

        HttpManager.volleyPost(UrlEntity.BANK, HttpManager.getMap("type", "1"), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    // bank is assigned before the views are filled, so banner clicks can use it
                    // even if filling stops partway.
                    bank = JsonManager.parseJson(response, Bank.class);
                    // Expects at least three banners in order, with indexes 0 to 2 matching slots
                    // 1 to 3; any exception stops the remaining assignments and is caught below.
                    GlideUtils.setImage(context, bank.getData().get(0).getBanner_img(), bank_iv1);
                    GlideUtils.setImage(context, bank.getData().get(1).getBanner_img(), bank_iv2);
                    GlideUtils.setImage(context, bank.getData().get(2).getBanner_img(), bank_iv3);
                    remark1.setText(bank.getData().get(0).getRemark());
                    remark2.setText(bank.getData().get(1).getRemark());
                    remark3.setText(bank.getData().get(2).getRemark());

                } catch (Exception e) {

                }

            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {

            }
        }, getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find:
                startActivity(new Intent(context, ArticleFindActivity.class));
                break;
            case R.id.msg:
                MsgActivity.start(context);
                break;
            case R.id.tv1:
                // tv1, tv2, tv3 and xc_ic open their screen only when the user is logged in, and
                // otherwise send the user to RegisterActivity.
                if (UserApplication.isLogin()) {
                    startActivity(new Intent(context, HotelActivity.class));
                } else {
                    RegisterActivity.startActivity(context);
                }
                break;
            case R.id.bank_layout1:
                toBannerInfo(0);
                break;
            case R.id.bank_layout2:
                toBannerInfo(1);
                break;
            case R.id.bank_layout3:
                toBannerInfo(2);
                break;
            case R.id.tv2:
                if (UserApplication.isLogin()) {
                    CarPoolActivity.start(context);
                } else {
                    RegisterActivity.startActivity(context);
                }
                break;
            case R.id.tv3:
                if (UserApplication.isLogin()) {
                    // Clears the static trip fields on UserApplication, so no value set earlier
                    // remains in them when DriverActivity opens.
                    UserApplication.tripId = null;
                    UserApplication.tripType = null;
                    UserApplication.startTime = null;
                    UserApplication.driverDetailBean = null;
                    DriverActivity.start(context, false);
                } else {
                    RegisterActivity.startActivity(context);
                }
                break;
            case R.id.tv4:
                // tv4 and tv5 only show a short toast and open nothing.
                Toast.makeText(getContext(),"功能开发中..",Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv5:
                Toast.makeText(getContext(),"功能开发中..",Toast.LENGTH_SHORT).show();
                break;
            case R.id.xc_ic:
                if (UserApplication.isLogin()) {
                    RouteListActivity.start(context);
                } else {
                    RegisterActivity.startActivity(context);
                }
                break;
        }
    }

    private void toBannerInfo(int i) {
        // banners not loaded yet
        if (bank == null || bank.getData() == null || i >= bank.getData().size()) {
            return;
        }
        BannerBean bannerBean = bank.getData().get(i);
        try {
            // banner_type selects the target screen and banner_url supplies its argument; unknown
            // types do nothing. Types 3, 6 and 7 parse banner_url as a number: type 6 with url 42
            // opens the detail of driver 42. A non-numeric url or a null type throws, and the
            // catch below ends the click silently.
            switch (bannerBean.getBanner_type()) {
                case "1":
                    WebActivity.StartActivity(context, bannerBean.getBanner_url(), "");
                    break;

                case "2":
                    // Only the travel id is set on a new SelfDriveBean before its detail screen
                    // opens.
                    SelfDriveBean selfDriveBean = new SelfDriveBean();
                    selfDriveBean.setTravel_id(bannerBean.getBanner_url());
                    SelfDriveDetailActivity.startActivity(context, selfDriveBean);
                    break;
                case "3":
                    ArticleInfoActivity.start(context, new Integer(bannerBean.getBanner_url()));
                    break;
                case "4":
                    LineDetailActivity20.start(context, bannerBean.getBanner_url(), "3");
                    break;

                case "5":
                    CarPoolDetailActivity.start(context, bannerBean.getBanner_url());
                    break;

                case "6":
                    DriverBean driverBean = new DriverBean();
                    driverBean.setDriver_id(Integer.parseInt(bannerBean.getBanner_url()));
                    DriverDetailActivity.start(context, driverBean, false);
                    break;
                case "7":
                    ArticleInfoActivity.start(context, new Integer(bannerBean.getBanner_url()));
                    break;
            }
        } catch (Exception e) {

        }
    }
}
