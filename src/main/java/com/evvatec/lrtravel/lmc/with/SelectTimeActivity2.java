/*
 * Shows the bookable dates of one group tour and hands the tapped one back to the screen that
 * opened it. The caller starts it with startForResult, which passes the tour id and adult price;
 * afterCreate builds a list over the prices field, then posts both extras to the tour info
 * endpoint, and the response callback fills prices and refreshes the list. A tap ends the screen
 * with RESULT_OK, so the caller receives the choice in onActivityResult under request code 1.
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

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.WithGroupInfo;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.utils.JsonManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The dates of a group tour (SelectTimeActivity's layout and list, loaded by travel_id); a tap
 * returns select_time, select_adult_price and select_children_price.
 */
public class SelectTimeActivity2 extends BaseActivity {

    /**
     * Shared by the adapter and the response callback; it starts empty, so the list shows no rows
     * until the request succeeds.
     */
    private final List<WithGroupInfo.DataBean.TravelPriceBean> prices = new ArrayList<>();

    public static void startForResult(Activity activity, String travel_id, String adult_price) {
        Intent intent = new Intent(activity, SelectTimeActivity2.class);
        intent.putExtra("travel_id", travel_id);
        intent.putExtra("adult_price", adult_price);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_time;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        final BaseAdapter<WithGroupInfo.DataBean.TravelPriceBean> adapter = new BaseAdapter<WithGroupInfo.DataBean.TravelPriceBean>(prices, mContext) {
            @Override
            public View setCreateView(ViewGroup viewGroup, int i) {
                return LayoutInflater.from(context).inflate(R.layout.select_time_list_item, viewGroup, false);
            }

            @Override
            public void bindView(BaseHolder holder, int i) {
                final WithGroupInfo.DataBean.TravelPriceBean price = getData(i);
                holder.setText(R.id.time, price.getTime());
                // E.g. adult 100 and children 50 give "成人￥100  儿童￥50"; the prices are shown as
                // received, with no formatting.
                holder.setText(R.id.price, "成人￥" + price.getAdult_price() + "  儿童￥" + price.getChildren_price());
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // price is the final local of this binding, and the listener is set again
                        // on every bind, so each row reports its own date and prices even when
                        // holders are reused.
                        setResult(RESULT_OK, new Intent().putExtra("select_time", price.getTime())
                                .putExtra("select_adult_price", price.getAdult_price())
                                .putExtra("select_children_price", price.getChildren_price()));
                        // Finishing right after setResult hands the extras back to the caller.
                        finish();
                    }
                });
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // getStringExtra gives null for a missing extra, and that null is what getMap then
        // receives.
        HttpManager.volleyPost(UrlEntity.TRAVE_INFO, HttpManager.getMap("travel_id", getIntent().getStringExtra("travel_id"),
                "adult_price", getIntent().getStringExtra("adult_price")), new HttpManager.Responses() {
            @Override
            public void onResponse(String json, String msg) {
                WithGroupInfo.DataBean bean = JsonManager.parseJson(json, WithGroupInfo.class).getData();
                // If the response has no data or no price list, prices stays empty and the screen
                // shows an empty list.
                if (bean != null && bean.getTravel_price() != null) {
                    prices.addAll(bean.getTravel_price());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(ApiException ae, String msg) {
            }
        }, mContext);
    }
}
