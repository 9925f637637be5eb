/*
 * Shows the paged reviews of one driver, identified by the `driverId` extra. The `driverName`
 * extra is used as the prefix of the driver's replies. `page` starts at 1 and advances only after
 * a successful load, so load-more requests the next page and refresh resets it to 1. Each review
 * row holds its own three-column grid of photos; tapping a photo opens a viewer positioned at that
 * photo.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.EvaluateBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.PictureShowActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.DensityUtil;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.TextViewUtils;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriverCommentActivity extends BaseActivity {

    private RecyclerView rv;
    private BaseAdapter<EvaluateBean> commentAdapter;
    private SmartRefreshLayout smartRefresh;
    /**
     * The page the next `getComment` call will request.
     */
    int page = 1;
    int limit = 10;
    String driverId;
    String driverName;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_driver_comment);
    }

    /**
     * Both extras are read in `getDataFromLocal`. `driverName` is used only when a review has a
     * reply.
     */
    public static void start(Context context, String driverId, String driverName) {

        Intent intent = new Intent(context, DriverCommentActivity.class);
        intent.putExtra("driverId", driverId);
        intent.putExtra("driverName", driverName);
        context.startActivity(intent);
    }

    @Override
    protected void getDataFromLocal() {
        driverId = getIntent().getStringExtra("driverId");
        driverName = getIntent().getStringExtra("driverName");
    }

    @Override
    protected void initView() {
        smartRefresh = findViewById(R.id.smartRefresh);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        commentAdapter = new BaseAdapter<EvaluateBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_driver_comment, parent, false);
                return inflate;
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                holder.setText(R.id.tv_name, getData(position).getUsername());
                GlideUtils.setImageAsCircle(context, getData(position).getAvatar(), (ImageView) holder.getView(R.id.img));
                holder.setText(R.id.tv_content, getData(position).getEvaluate_content());
                RecyclerView rv = holder.getView(R.id.rv);
                rv.setLayoutManager(new GridLayoutManager(context, 3));

                RatingBar ratingBar = holder.getView(R.id.ratingBar);
                ratingBar.setRating(getData(position).getScore());
                List<String> photos = new ArrayList<>();
                // `evaluate_img` is treated as a comma-separated list of image URLs. For example,
                // "a,b" gives two photos.
                if (TextUtil.isValidate(getData(position).getEvaluate_img())) {
                    photos.addAll(Arrays.asList(getData(position).getEvaluate_img().split(",")));
                }

                // Rows are recycled, so the previous decoration is removed before a new one is
                // added; otherwise the spacing would grow on every bind.
                if (rv.getItemDecorationCount() > 0) {
                    rv.removeItemDecorationAt(0);
                }
                rv.addItemDecoration(new MyColorDecoration(
                        context, LinearLayoutManager.VERTICAL, 0, 5));
                // Each bind gets a new photo adapter over this review's own `photos` list.
                rv.setAdapter(new BaseAdapter<String>(photos, context) {
                    @Override
                    public View setCreateView(ViewGroup parent, int viewType) {

                        // The image view is created in code at 83dp square and given the id
                        // `R.id.img`, so `holder.getView(R.id.img)` in `bindView` finds it.
                        ViewGroup.LayoutParams lp;
                        lp = new ViewGroup.LayoutParams(DensityUtil.dip2px(context, 83),
                                DensityUtil.dip2px(context, 83));
                        ImageView imageView = new ImageView(context);
                        imageView.setId(R.id.img);
                        imageView.setLayoutParams(lp);
                        return imageView;
                    }

                    @Override
                    public void bindView(BaseHolder holder, int position1) {
                        GlideUtils.setRoundImageView(context, getData(position1), (ImageView) holder.getView(R.id.img), 5, 83, 83);
                        holder.getView(R.id.img).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the whole photo list and the tapped index so the viewer
                                // can open on that photo.
                                PictureShowActivity.start(context, (ArrayList<String>) photos, position1);
                            }
                        });
                    }
                });
                TextView tvReply = holder.getView(R.id.tv_reply);
                // The reply is shown as the driver's name, then "：", then the reply text with its
                // colour changed. Setting `GONE` otherwise keeps a recycled row from showing an
                // earlier review's reply.
                if (TextUtil.isValidate(getData(position).getReplay_content())) {
                    TextViewUtils.convertColor(context, driverName + "：", getData(position).getReplay_content(), R.color.font_999999, tvReply);
                    tvReply.setVisibility(View.VISIBLE);
                } else {
                    tvReply.setVisibility(View.GONE);
                }
                // `evaluate_time` is converted to a string and passed to `DateUtils.secondTest`
                // for display.
                holder.setText(R.id.tv_time, DateUtils.secondTest(getData(position).getEvaluate_time() + ""));

            }
        };

        rv.setAdapter(commentAdapter);

        // Refresh resets to page 1 and re-enables load-more after an earlier no-more-data state.
        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getComment();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getComment();
                smartRefresh.setNoMoreData(false);
            }
        });


    }

    @Override
    protected void initData() {
        getComment();

    }


    private void getComment() {
        ApiUtil.getApiconfig(HomeApi.class).getEvaluteList(page, limit, driverId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<EvaluateBean>>(this) {

                    @Override
                    public void onSuccess(List<EvaluateBean> lists, String successMsg) {
                        // On page 1 the old reviews are cleared before the new ones are added, and
                        // the refresh header is closed; later pages close the load-more footer
                        // instead.
                        if (page == 1) {
                            commentAdapter.clear();
                            smartRefresh.finishRefresh();
                        } else {
                            smartRefresh.finishLoadMore();
                        }
                        // When the returned list fails `TextUtil.isValidate`, load-more is marked
                        // as finished.
                        if (!TextUtil.isValidate(lists)) {
                            smartRefresh.finishLoadMoreWithNoMoreData();
                        }
                        commentAdapter.adddatas(lists);
                        // Advances only after success. For example, a first load of page 1 sets
                        // `page` to 2, while a failed load leaves it unchanged so the next attempt
                        // requests the same page.
                        page++;
                    }

                    @Override
                    public void onFailMsg(String failMsg, int errnum) {
                        // Both indicators are closed because the failed call may have been either
                        // a refresh or a load-more.
                        smartRefresh.finishRefresh();
                        smartRefresh.finishLoadMore();
                        toast(failMsg);
                    }
                });
    }

}
