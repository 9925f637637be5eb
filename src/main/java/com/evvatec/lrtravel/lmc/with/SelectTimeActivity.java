/*
 * Lists the travel price entries of a group tour that arrives as a serializable "bean" extra.
 * startForResult launches it with request code 1. onCreate runs initData before setAdapter because
 * the adapter's data is the price list of that bean. Each entry is inflated into
 * select_time_list_item.
 */
package com.evvatec.lrtravel.lmc.with;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsavo.mylibrary.module.base.BaseActivity;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.WithGroupInfo;
import com.melmemex.all.baselib.util.BaseAdapter;

public class SelectTimeActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private BaseAdapter<WithGroupInfo.DataBean.TravelPriceBean> adapter;

    private WithGroupInfo.DataBean bean;

    private String select_time,select_adult_price,select_children_price;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_time;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setAdapter();
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
    }

    private void setAdapter() {
        // The adapter takes the bean's price list itself as its data.
        adapter=new BaseAdapter<WithGroupInfo.DataBean.TravelPriceBean>(bean.getTravel_price(),mContext) {
            @Override
            public View setCreateView(ViewGroup viewGroup, int i) {
                return LayoutInflater.from(context).inflate(R.layout.select_time_list_item,viewGroup,false);
            }

            @Override
            public void bindView(BaseHolder holder, int i) {
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        // The cast expects a WithGroupInfo.DataBean under "bean", which is what startForResult
        // puts there.
        bean=(WithGroupInfo.DataBean)getIntent().getSerializableExtra("bean");
        for(int i=0;i<bean.getTravel_price().size();i++){
            WithGroupInfo.DataBean.TravelPriceBean travelPriceBean=bean.getTravel_price().get(i);
        }
    }

    public static void startForResult(Activity activity, WithGroupInfo.DataBean bean){
        Intent intent=new Intent(activity,SelectTimeActivity.class);
        intent.putExtra("bean",bean);
        // The caller's onActivityResult can recognize this screen's result by request code 1.
        activity.startActivityForResult(intent,1);
    }

    private void initView() {
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
    }
}
