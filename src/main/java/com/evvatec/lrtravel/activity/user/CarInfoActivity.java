/*
 * Lists the logged-in user's cars in a paged, pull-to-refresh list, with edit and delete on each
 * row. getData fetches the current page and advances the shared page counter. Pull-to-refresh, the
 * delete callback and a broadcast receiver each reset that counter to 1 before reloading, so the
 * list is rebuilt from the start. Adding or editing opens CarInfoAddActivity, which reports back
 * through the refreshCarInfo broadcast; the receiver is registered in getDataFromLocal and
 * unregistered in onDestroy.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.CarBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.pop.DelDialog;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.Num2CN;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class CarInfoActivity extends BaseActivity {

    private TextView tvAdd;
    private RecyclerView rv;
    private SmartRefreshLayout smartRefreshLayout;

    private BaseAdapter<CarBean> baseAdapter;

    private RefreshBroad refreshBroad;

    /**
     * Logged-out users are sent to RegisterActivity instead, so this screen only opens while
     * UserApplication reports a login.
     */
    public static void startActivity(Context context){
        if (UserApplication.isLogin()){
            context.startActivity(new Intent(context,CarInfoActivity.class));
        }else {
            RegisterActivity.startActivity(context);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_car_info);
    }

    @Override
    protected void getDataFromLocal() {
        refreshBroad=new RefreshBroad();
        // Listens for the action that CarInfoAddActivity broadcasts after a successful save; this
        // is paired with unregisterReceiver in onDestroy.
        registerReceiver(refreshBroad,new IntentFilter("refreshCarInfo"));
    }

    @Override
    protected void initView() {
        tvAdd = (TextView) findViewById(R.id.tv_add);
        rv = (RecyclerView) findViewById(R.id.rv);
        smartRefreshLayout= (SmartRefreshLayout) findViewById(R.id.smartRefresh);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null opens CarInfoAddActivity in add mode, because no carBean extra is
                // attached.
                CarInfoAddActivity.startActivity(context,null);
            }
        });

        Num2CN num2CN=new Num2CN();
        baseAdapter = new BaseAdapter<CarBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_carinfo,parent,false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                // The row label is the prefix plus num2CN.cvt of the one-based position, so the
                // first row uses cvt(1).
                holder.setText(R.id.tv_number,"车辆"+num2CN.cvt(position+1));
                holder.setText(R.id.tv_car_id,getData(position).getCar_number());
                holder.setText(R.id.tv_car_name,getData(position).getCar_type());
                holder.getView(R.id.im_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request is sent only from the dialog's confirm listener, and
                        // position is the value captured when this row was bound.
                        new DelDialog(context, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delData(getData(position));
                            }
                        }).show();
                    }
                });
                holder.getView(R.id.im_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CarInfoAddActivity.startActivity(context,getData(position));
                    }
                });
            }
        };

        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context,R.color.transparent,10));
        rv.setAdapter(baseAdapter);

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page to 1 makes onSuccess clear the adapter instead of appending.
                // setNoMoreData(false) re-enables load-more after an earlier empty page.
                page=1;
                getData();
                smartRefreshLayout.setNoMoreData(false);
            }
        });

    }

    @Override
    protected void initData() {
        getData();
    }


    /**
     * This is the next page to request and is shared by every load. limit is the page size sent to
     * the server.
     */
    int page=1;
    int limit=20;

    public void getData(){
        ApiUtil.getApiconfig(UserCenterApi.class).getUserCarList(page,limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<CarBean>>(CarInfoActivity.this,false) {
                    @Override
                    public void onSuccess(List<CarBean> carBeans,String msg) {
                        // Page 1 replaces the list and ends the refresh animation, while later
                        // pages append and end the load-more animation. For example, if page 1
                        // returns 20 cars, page becomes 2. If a later load-more returns an empty
                        // list, it is marked as no more data, nothing is appended, and page still
                        // moves to 3.
                        if (page == 1) {
                            baseAdapter.clear();
                            smartRefreshLayout.finishRefresh();
                        }else {
                            smartRefreshLayout.finishLoadMore();
                        }
                        if(!TextUtil.isValidate(carBeans)){
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        baseAdapter.adddatas(carBeans);
                        page++;
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        // Both animations are stopped because the failed request may have come
                        // from either gesture.
                        toast(msg);
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }
                });
    }

    public void delData(CarBean carBean){
        ApiUtil.getApiconfig(UserCenterApi.class).delUserCar(carBean.getCar_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(CarInfoActivity.this,true) {
                    @Override
                    public void onSuccess(Object object,String msg) {
                        // Removes the row locally after the server confirms the delete, then
                        // reloads from page 1 because the server's page offsets have shifted.
                        baseAdapter.getDatas().remove(carBean);
                        baseAdapter.notifyDataSetChanged();
                        page=1;
                        getData();
                        smartRefreshLayout.setNoMoreData(false);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshBroad);
    }

    /**
     * Any matching broadcast reloads from page 1, which clears and refills the adapter through
     * getData.
     */
    public class RefreshBroad extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            page=1;
            getData();
        }
    }
}
