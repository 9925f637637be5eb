/*
 * Shows the user's balance records as a paged list that supports pull-to-refresh and load-more.
 * getData requests the current page from UserCenterApi.balanceRecord and handles the reply on the
 * main thread. A page-1 reply replaces the list and any later page is appended. The page counter
 * goes up after every successful reply. The adapter and refresh layout are built in initView, so
 * they must exist before the first getData call from initData runs.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.wallet.BalanceBean;
import com.melmemex.all.baselib.customView.page.Page2Layout;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Describe:余额记录页面
 */
public class WalletBalanceActivity extends BaseActivity {
    private Page2Layout page2Layout;
    private BaseAdapter<BalanceBean> baseAdapter;
    private RecyclerView rv;
    private SmartRefreshLayout smartRefreshLayout;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context,WalletBalanceActivity.class));
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_wallet_balance);
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        page2Layout=findViewById(R.id.pageLayout);
        ((TextView)page2Layout.findViewById(R.id.message_tv)).setText("暂无数据");
        rv=findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        smartRefreshLayout=findViewById(R.id.smartRefresh);
        rv.addItemDecoration(new MyColorDecoration(context,R.color.transparent,10));
        baseAdapter=new BaseAdapter<BalanceBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_wallet_balance,parent,false);

            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                // Each row takes order number, channel, amount and creation time from the record
                // at this position.
                holder.setText(R.id.tv_number,"订单号："+ getData(position).getOrder_no());
                holder.setText(R.id.tv_description,getData(position).getChannel());
                holder.setText(R.id.tv_money,getData(position).getMoney());
                // created_time is turned into a string by concatenation before DateUtils formats
                // it.
                holder.setText(R.id.tv_date,DateUtils.secondTest2(getData(position).getCreated_time()+""));
            }
        };
        rv.setAdapter(baseAdapter);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the next success clear the old rows and finish the
                // refresh animation rather than the load-more one.
                page=1;
                getData();
                // Clears a previous end-of-list state so load-more works again after a refresh.
                smartRefreshLayout.setNoMoreData(false);
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    /**
     * Next page to request, starting at 1 with 10 rows each. It only advances on success, so a
     * failed load-more retries the same page. For example, after the first reply page is 2, and
     * the next load-more asks for rows 11 to 20.
     */
    int page=1;
    int limit=10;
    private void getData() {
        ApiUtil.getApiconfig(UserCenterApi.class).balanceRecord(page,limit).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<BalanceBean>>(this,false) {
                    @Override
                    public void onSuccess(List<BalanceBean> balanceBeans, String message) {
                        if (page==1){
                            baseAdapter.clear();
                            smartRefreshLayout.finishRefresh();
                        }else {
                            smartRefreshLayout.finishLoadMore();
                        }
                        // An empty or invalid page, as judged by TextUtil.isValidate, marks the
                        // end of the list and stops further load-more.
                        if (!TextUtil.isValidate(balanceBeans)){
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        baseAdapter.adddatas(balanceBeans);
                        // The empty view depends on all accumulated rows, not on this page, so an
                        // empty later page keeps the existing list visible.
                        if (!TextUtil.isValidate(baseAdapter.getDatas())){
                            page2Layout.showEmty();
                        }else {
                            page2Layout.showContent();
                        }
                        page++;
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        // Both animations are stopped because the failure handler does not know
                        // whether a refresh or a load-more was running; page stays unchanged.
                        toast(msg);
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }
                });
    }
}
