/*
 * Shows the wallet balance and a paged, filterable list of withdrawal records, with links to the
 * balance detail and withdrawal screens. Every onResume restarts the list at page 1 and asks
 * UserObserver for fresh user info; its answer in setUserLoginBean updates the cached bean and the
 * balance. Pages load through getData, driven by pull-to-refresh, load-more and the FliterPop
 * choice in onSelect. The shared page and status fields decide what is requested, and each reply
 * is checked against them before it touches the list.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.UserLoginBean;
import com.evvatec.lrtravel.bean.wallet.WithdrawBean;
import com.evvatec.lrtravel.observable.UserObserver;
import com.evvatec.lrtravel.view.IUserInfoView;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.pop.FliterPop;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.StatusBarUtils;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class WalletActivity extends BaseActivity implements FliterPop.OnSelectListener, IUserInfoView {

    private RelativeLayout rlTitle;
    private TextView tvBalanceDetail;
    private TextView tvBalanceMoney;
    private TextView tvFilter;
    private RecyclerView rv;
    private Button btWithdrawCash;
    private UserObserver userObserver;
    private View viewStatus;
    private SmartRefreshLayout smartRefreshLayout;
    private BaseAdapter<WithdrawBean> baseAdapter;
    /**
     * Next page to request, starting at 1. It goes up by one after each accepted reply and is
     * reset to 1 on refresh, resume and filter change.
     */
    int page=1;
    /**
     * Number of records requested per page.
     */
    int limit=10;

    public static void startActivity(Context activity) {
        if (UserApplication.isLogin()){
            Intent intent = new Intent(activity, WalletActivity.class);
            // If a wallet screen is already in the task, the screens above it are closed and that
            // instance receives the intent instead of a new one being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }else{
            RegisterActivity.startActivity(activity);
        }
    }

    @Override
    protected void setContentView() {
        // Draws the layout under the status bar with dark status icons; the status bar itself is
        // made transparent on API 21 and up, where setStatusBarColor exists.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_wallet);

    }

    @Override
    protected void getDataFromLocal() {
        userObserver = new UserObserver();
        fliterPop = new FliterPop(context,this);
    }

    @Override
    protected void initView() {
        viewStatus = findViewById(R.id.view_status);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefresh);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        tvBalanceDetail = (TextView) findViewById(R.id.tv_balance_detail);
        tvBalanceMoney = (TextView) findViewById(R.id.tv_balance_money);
        // The cached balance is shown at once; onResume then fetches fresh user info, and
        // setUserLoginBean replaces this value.
        tvBalanceMoney.setText(UserApplication.application.userLoginBean.getBalance());
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        rv = (RecyclerView) findViewById(R.id.rv);
        btWithdrawCash = (Button) findViewById(R.id.bt_withdraw_cash);

        // The placeholder view is sized to the status bar height so the content starts below the
        // bar that overlays the fullscreen layout.
        int barHeight = StatusBarUtils.getBarHeight(context);
        viewStatus.setMinimumHeight(barHeight);
        ViewGroup.LayoutParams layoutParams = viewStatus.getLayoutParams();
        layoutParams.height = barHeight;
        viewStatus.setLayoutParams(layoutParams);
        viewStatus.requestLayout();
        tvBalanceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletBalanceActivity.startActivity(context);
            }
        });
        btWithdrawCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WalletWithdrawActivity.class));
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.transparent, 10));
        baseAdapter = new BaseAdapter<WithdrawBean>(context) {
            @Override
            public void bindView(BaseHolder holder, int position) {
                TextView tvStatus = (TextView) holder.getView(R.id.tv_status);
                tvStatus.setText(getData(position).getStatusStr());
                // Status 1 is drawn grey and any other status teal, with the text itself coming
                // from getStatusStr.
                if (getData(position).getStatus()==1){
                    tvStatus.setTextColor(Color.parseColor("#666666"));
                }else{
                    tvStatus.setTextColor(Color.parseColor("#33cccc"));
                }
                holder.setText(R.id.tv_status, getData(position).getStatusStr());
                // Amounts are shown with a leading minus sign.
                holder.setText(R.id.tv_money, "-"+getData(position).getMoney());
                holder.setText(R.id.tv_card_number, getData(position).getBank_no());
                holder.setText(R.id.tv_date, DateUtils.secondTest2(getData(position).getCreated_time()+""));
            }

            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_wallet_withdraw_cash, parent, false);
            }
        };
        rv.setAdapter(baseAdapter);
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fliterPop.show(tvFilter);
            }
        });
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the current page, which the last successful reply has already
                // advanced.
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=1;
                getData();
                smartRefreshLayout.setNoMoreData(false);//重新使能触发加载更多
            }
        });
    }

    @Override
    protected void initData() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen restarts the list from page 1 and refreshes the balance.
        page=1;
        getData();
        userObserver.getUserInfo(this);
    }
    private void getData() {
        // The page and filter of this request are captured so the reply can be matched against the
        // fields, which may change before it arrives.
        final int requestPage = page;
        final String requestStatus = status;
        ApiUtil.getApiconfig(UserCenterApi.class)
                .getWithdrawList(page,limit,status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<WithdrawBean>>(this,false) {
                    @Override
                    public void onSuccess(List<WithdrawBean> result, String msg) {
                        // The spinner that started this request is finished even when the reply is
                        // dropped below.
                        if (requestPage==1){
                            smartRefreshLayout.finishRefresh();
                        }else{
                            smartRefreshLayout.finishLoadMore();
                        }
                        // A reply for a page or filter that is no longer current is dropped.
                        if (requestPage!=page || !TextUtils.equals(requestStatus, status)){
                            // For example, choosing filter "2" while an unfiltered page-3 request
                            // is pending resets page to 1 and status to "2", so the old reply
                            // fails both checks and is dropped.
                            return;
                        }
                        if (requestPage==1){
                            // A page-1 reply replaces the list, which covers refresh, resume and
                            // filter changes.
                            baseAdapter.clear();
                        }
                        // An empty reply stops further load-more; page is still advanced, and
                        // onRefresh enables loading again.
                        if (!TextUtil.isValidate(result)){
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        baseAdapter.adddatas(result);
                        page++;
                    }

                    @Override
                    public void onFailMsg(String errMsg, int type) {
                        // On failure both spinners are stopped and page stays as it was, so the
                        // next load-more asks for the same page again.
                        toast(errMsg);
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }
                });
    }

    FliterPop fliterPop;

    /**
     * Current filter sent with each request: null for position 0, otherwise the position as text
     * for positions 1 to 3.
     */
    String status;
    @Override
    public void onSelect(int pos) {
        // Any other position leaves the filter as it was but still reloads page 1.
        if (pos==1){
            status="1";
        }else if (pos==2){
            status="2";
        }else if (pos==0){
            status=null;
        }else if (pos==3){
            status="3";
        }
        page=1;
        getData();

    }

    @Override
    public void setUserLoginBean(UserLoginBean bean) {
        // Stores the fresh bean for the whole application and shows its balance.
        UserApplication.application.updateUserLoginBean(bean);
        tvBalanceMoney.setText(bean.getBalance());
    }

    @Override
    public void onInfofail(String msg, int error) {
        toast(msg);
    }
}
