/*
 * Shows the user's saved drivers or saved news articles in one paged list with pull-to-refresh and
 * load-more; an "isDriver" argument picks the kind once. getDataFromLocal reads that flag and
 * registers a receiver for the "refreshCollect" broadcast. initView then builds only the adapter
 * for the chosen kind, wires refresh and load-more, and asks for the first page. getData fetches
 * pages of twenty and updates the empty view; refresh, load-more and the broadcast all share its
 * page counter. Deleting an entry asks the server to drop the saved item, and on success removes
 * it from the local list without reloading.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.home.DriverDetailActivity;
import com.evvatec.lrtravel.activity.home.PriceDesActivity;
import com.evvatec.lrtravel.activity.travel.NewDetailActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.DriverBean;
import com.evvatec.lrtravel.bean.NewBean;
import com.melmemex.all.baselib.customView.page.Page2Layout;
import com.melmemex.all.baselib.mvp.BaseFragment;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.pop.DelDialog;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.melmemex.all.baselib.util.rxjavaUtil.ToastObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * The first page is requested from initView, so the lazyLoad hook is left empty.
 */
public class CollectFragment extends BaseFragment {

    private RecyclerView rv;
    private Page2Layout page2Layout;


    /**
     * Decides which list is shown and defaults to drivers when the argument is absent. It must be
     * set before initView runs, because only the matching adapter is created and the other one
     * stays null.
     */
    boolean isDriver=true;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Only one of these two adapters is ever created, chosen by isDriver, so any code that touches
     * either one must sit behind the same isDriver branch.
     */
    BaseAdapter<DriverBean> drvierAdapter;
    BaseAdapter<NewBean> newAdapter;
    /**
     * Kept in a field so onDestroyView can unregister the same instance that getDataFromLocal
     * registered.
     */
    private BroadcastReceiver refreshBroad;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect, container, false);
    }


    @Override
    protected void getDataFromLocal() {
        // getArguments must be non-null here; a missing key falls back to showing drivers.
        isDriver=getArguments().getBoolean("isDriver",true);
        refreshBroad=new RefreshCollect();
        // Registered on the host activity, so any sender of this action reloads the list from page
        // one for as long as the receiver stays registered.
        getActivity().registerReceiver(refreshBroad,new IntentFilter("refreshCollect"));
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void initView() {
        rv=rootView.findViewById(R.id.rv);
        page2Layout=rootView.findViewById(R.id.pageLayout);
        rv.setLayoutManager(new LinearLayoutManager(context));
        smartRefreshLayout=rootView.findViewById(R.id.smartRefresh);
        // Puts a spacing of 10 in the light background colour between rows.
        rv.addItemDecoration(new MyColorDecoration(context, R.color.theme_bg_f8f8f8,10));
        if (isDriver) {
            drvierAdapter = new BaseAdapter<DriverBean>(context) {
                @Override
                public View setCreateView(ViewGroup parent, int viewType) {
                    return LayoutInflater.from(context).inflate(R.layout.item_collect_driver, parent, false);
                }

                @Override
                public void bindView(final BaseHolder holder, final int position) {
                    final TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                    final ImageView img = (ImageView) holder.getView(R.id.img);
                    final RatingBar rb_star = (RatingBar) holder.getView(R.id.rb_star);
                    final TextView tv_car_type = (TextView) holder.getView(R.id.tv_car_type);
                    final TagFlowLayout tfl_label = (TagFlowLayout) holder.getView(R.id.tfl_label);
                    // Name, avatar, star rating, car model with seat count and the per-day price
                    // from in_total all come from the bean at this row.
                    tv_name.setText("姓名：" + getData(position).getUsername());
                    GlideUtils.setRoundImageView(context, getData(position).getAvatar(), img,
                            5, 100, 100);
                    rb_star.setRating(getData(position).getScore());
                    tv_car_type.setText("车型：" + getData(position).getCar_mode() + "（" + getData(position).getCar_seat() + "座）");
                    holder.setText(R.id.tv_price, "¥" + getData(position).getIn_total() + "/天");
                    holder.getView(R.id.tv_price_des).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // driver_id is concatenated with an empty string so it is passed on as
                            // a String id.
                            PriceDesActivity.start(context, getData(position).getDriver_id() + "");
                        }
                    });
                    // A new TagAdapter is set on every bind, so a recycled row never keeps the
                    // tags of an earlier driver. The inner position parameter shadows the row
                    // position and counts tags.
                    tfl_label.setAdapter(new TagAdapter<String>(getData(position).getLabel_name()) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            View view = LayoutInflater.from(context).inflate(R.layout.item_driver_label, parent, false);
                            TextView tv_label = view.findViewById(R.id.tv_label);
                            tv_label.setText(s);
                            return view;
                        }
                    });
                    // Hides the tag row when TextUtil.isValidate rejects the label list, so an
                    // empty flow layout takes no space.
                    if (TextUtil.isValidate(getData(position).getLabel_name())) {
                        tfl_label.setVisibility(View.VISIBLE);
                    } else {
                        tfl_label.setVisibility(View.GONE);
                    }
                    holder.getView(R.id.im_del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion runs only after the user confirms in the dialog. It uses
                            // the position captured when this row was bound.
                            new DelDialog(context, "确认删除司机吗？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    opDriver(getData(position));
                                }
                            }).show();

                        }
                    });
                    holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the row opens the driver detail page, passing the bean
                            // itself.
                            DriverDetailActivity.start(context, getData(position), false);
                        }
                    });
                }
            };
            rv.setAdapter(drvierAdapter);
        } else {
            newAdapter=new BaseAdapter<NewBean>(context) {
                @Override
                public View setCreateView(ViewGroup parent, int viewType) {
                    return LayoutInflater.from(context).inflate(R.layout.item_collect_news,parent,false);
                }

                @Override
                public void bindView(BaseHolder holder, final int position) {
                    holder.setText(R.id.tv_title,getData(position).getNews_title());
                    holder.setText(R.id.tv_content,getData(position).getNews_content());
                    // News thumbnails are drawn at 104 by 80 with corner radius 5, unlike the 100
                    // by 100 driver avatars.
                    GlideUtils.setRoundImageView(context, getData(position).getNews_img(), (ImageView) holder.getView(R.id.img), 5, 104, 80);
                    holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewDetailActivity.startActivity(context, getData(position));
                        }
                    });
                    holder.getView(R.id.im_del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new DelDialog(context, "确认删除文章吗？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Runs only after confirmation, and removes the article saved
                                    // at the position bound to this row.
                                    opNewsBean(getData(position));

                                }
                            }).show();
                        }
                    });
                }
            };
            rv.setAdapter(newAdapter);
        }
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more asks for the page the counter already points at, because each
                // successful load has advanced it.
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh starts again at page one. The success handler clears the adapter when
                // page is 1, and setNoMoreData(false) turns load-more back on after an earlier
                // empty page switched it off.
                page = 1;
                getData();
                smartRefreshLayout.setNoMoreData(false);
            }

        });
        // Needs isDriver to be set already, because getData branches on it and uses the adapter
        // that branch created.
        getData();
    }

    /**
     * Sends the news id with operation code "2". On success the bean is removed from the adapter
     * list by equality and the list is redrawn. Nothing is refetched, so page stays unchanged.
     */
    private void opNewsBean(final NewBean newsBean) {
        ApiUtil.getApiconfig(HomeApi.class).opCollectNews(newsBean.getNews_id(),"2")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToastObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object o, String msg) {
                        toast("已取消收藏");
                        newAdapter.getDatas().remove(newsBean);
                        newAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailMsg(String msg, int type) {
                        toast(msg);
                    }
                });
    }

    private void opDriver(final DriverBean driverBean) {
        // Same flow as opNewsBean, but for drivers; the numeric driver id is turned into a String
        // before the call.
        ApiUtil.getApiconfig(HomeApi.class).opCollectDriver(driverBean.getDriver_id()+"","2")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToastObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object o, String msg) {
                        toast("已取消收藏");
                        drvierAdapter.getDatas().remove(driverBean);
                        drvierAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailMsg(String msg, int type) {
                        toast(msg);
                    }
                });
    }

    /**
     * The next page to request, counting from 1. Each successful load adds one, and refresh or the
     * broadcast set it back to 1. For example, after the first load it is 2, so load-more asks for
     * page 2 with a limit of 20.
     */
    int page=1;
    int limit=20;
    private void getData() {
        if (isDriver) {
            ApiUtil.getApiconfig(UserCenterApi.class).getCollectDriverList(page, limit).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<List<DriverBean>>(this, false) {
                        @Override
                        public void onSuccess(List<DriverBean> driverBeans, String msg) {
                            // Page 1 means a fresh load, so old rows are cleared and the refresh
                            // spinner is stopped. Later pages stop only the load-more spinner.
                            if (page == 1) {
                                drvierAdapter.clear();
                                smartRefreshLayout.finishRefresh();
                            } else {
                                smartRefreshLayout.finishLoadMore();
                            }
                            // An empty page ends paging and turns load-more off until a refresh
                            // turns it back on. A short page that is not empty does not end
                            // paging.
                            if (!TextUtil.isValidate(driverBeans)) {
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            drvierAdapter.adddatas(driverBeans);

                            // The empty view depends on the whole accumulated list, not only on
                            // the page just received.
                            if (TextUtil.isValidate(drvierAdapter.getDatas())) {
                                page2Layout.showContent();
                            } else {
                                page2Layout.showEmty();
                            }
                            // Advanced after every successful load, even one that returned an
                            // empty page.
                            page += 1;


                        }

                        @Override
                        public void onFailMsg(String msg, int type) {
                            // Both spinners are stopped because the request may have come from
                            // either refresh or load-more. page is not advanced, so a retry asks
                            // for the same page.
                            toast(msg);
                            smartRefreshLayout.finishLoadMore();
                            smartRefreshLayout.finishRefresh();
                        }
                    });
        } else {
            // Mirrors the driver branch, using the news endpoint and newAdapter.
            ApiUtil.getApiconfig(UserCenterApi.class).getCollectNews(page,limit)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<List<NewBean>>(this, false) {
                        @Override
                        public void onSuccess(List<NewBean> newBeans, String msg) {
                            if (page == 1) {
                                newAdapter.clear();
                                smartRefreshLayout.finishRefresh();
                            } else {
                                smartRefreshLayout.finishLoadMore();
                            }
                            if (!TextUtil.isValidate(newBeans)) {
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            newAdapter.adddatas(newBeans);
                            if (TextUtil.isValidate(newAdapter.getDatas())) {
                                page2Layout.showContent();
                            } else {
                                page2Layout.showEmty();
                            }
                            // Advanced on every success, the same as in the driver branch.
                            page += 1;
                        }

                        @Override
                        public void onFailMsg(String msg, int type) {
                            toast(msg);
                            smartRefreshLayout.finishLoadMore();
                            smartRefreshLayout.finishRefresh();
                        }
                    });
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in getDataFromLocal, so the receiver lives only as long as
        // the view does.
        getActivity().unregisterReceiver(refreshBroad);
    }

    /**
     * Reloads from page one each time a "refreshCollect" broadcast arrives. It is registered
     * without a handler, so onReceive runs on the main thread.
     */
    private class RefreshCollect extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            page=1;
            getData();
        }
    }
}
