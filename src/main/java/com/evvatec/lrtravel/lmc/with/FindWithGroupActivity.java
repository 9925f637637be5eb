/*
 * Runs a group-tour search and shows the results in a paged list that supports pull-to-refresh and
 * load-more. The search criteria arrive as a JSON map in the "map" extra. initData parses them
 * into a field, and every Get call adds the current page to that same map and posts it. For this
 * to work, onCreate must run initView before initData, because initData writes to find_tv. It must
 * also run initData before Get, because Get needs the map. Rows show the tour image, name, type,
 * agent, star rating and adult price, and tapping a row opens WithGroupInfoActivity.
 */
package com.evvatec.lrtravel.lmc.with;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.WithGroupList;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindWithGroupActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener, View.OnClickListener {


    private TextView find_tv;
    private RecyclerView hotel_recycler;
    private SmartRefreshLayout srl;

    private String json;
    /**
     * Backing list shared with list_adapter; Get clears it or appends to it in place.
     */
    private List<WithGroupList.DataBean> with_list = new ArrayList<>();
    private BaseAdapter<WithGroupList.DataBean> list_adapter;

    /**
     * Last page requested. The load-more handler raises it, and a failed request lowers it again.
     */
    private int page;

    /**
     * Parsed search criteria; Get adds "page" to it, so each request sends the original criteria
     * plus the current page.
     */
    private Map<String, String> map;
    private String name;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_find_with_group;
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
        setAdptet();
        srl.setOnRefreshListener(this);
        srl.setOnLoadmoreListener(this);
        find_tv.setOnClickListener(this);

        // Loads the first page only after the adapter and listeners are in place, since the
        // response handler uses list_adapter.
        page = 1;
        Get(page);
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
    }

    private void initData() {
        // The JSON is parsed into a raw HashMap and read as string values. The "keywords" entry is
        // shown only when it is non-empty; otherwise find_tv keeps the text from the layout.
        map = JsonManager.parseJson(getIntent().getStringExtra("map"), HashMap.class);
        String keywords = map.get("keywords");
        if (!TextUtils.isEmpty(keywords)) {
            find_tv.setText(keywords);
        }
    }

    /**
     * Passes each search criterion as its own extra.
     */
    public static void start(Activity activity, String keywords, int province_id, int city_id, String travel_time, int travel_type) {
        Intent intent = new Intent(activity, FindWithGroupActivity.class);
        intent.putExtra("keywords", keywords);
        intent.putExtra("province_id", province_id);
        intent.putExtra("city_id", city_id);
        intent.putExtra("travel_time", travel_time);
        intent.putExtra("travel_type", travel_type);
        activity.startActivity(intent);
    }

    /**
     * The map argument is the JSON text of the criteria that initData parses.
     */
    public static void start(Context context, String map) {
        Intent intent = new Intent(context, FindWithGroupActivity.class);
        intent.putExtra("map", map);
        context.startActivity(intent);
    }

    private void Get(final int page) {
        // put replaces the previous page value, so the map always holds only the latest page.
        map.put("page", String.valueOf(page));
        HttpManager.volleyPost(UrlEntity.FIND_TRAVE, map, new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    WithGroupList list = JsonManager.parseJson(response, WithGroupList.class);
                    // Only a first-page response replaces the rows; later pages append.
                    if (page == 1) {
                        with_list.clear();
                    }
                    with_list.addAll(list.getData());
                    list_adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse(ApiException error, String msg) {
                // Rolls back only when the field still matches the failed page. For example, if
                // load-more raised the page to 3 and that request fails, the field goes back to 2.
                // If a refresh has since set the field to 1, it stays 1, and a failed page 1 is
                // never changed.
                if (page > 1 && FindWithGroupActivity.this.page == page) {
                    FindWithGroupActivity.this.page = page - 1;
                }
            }
        }, mContext);
    }

    private void setAdptet() {
        list_adapter = new BaseAdapter<WithGroupList.DataBean>(with_list, mContext) {
            @Override
            public View setCreateView(ViewGroup viewGroup, int i) {
                return LayoutInflater.from(context).inflate(R.layout.with_group_list_item, viewGroup, false);
            }

            @Override
            public void bindView(BaseHolder holder, int i) {
                // getData reads the row from the adapter's list, which is with_list.
                final WithGroupList.DataBean bean = getData(i);
                ImageView imageView = (ImageView) holder.getView(R.id.img);
                GlideUtils.setImage(context, bean.getTravel_img(), imageView);
                final TextView title = (TextView) holder.getView(R.id.title);
                title.setText(bean.getTravel_name());
                // Tapping the title shows its full text in a dialog.
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context).setMessage(title.getText().toString()).show();
                    }
                });

                TextView travel_type = (TextView) holder.getView(R.id.travel_type);
                travel_type.setText(bean.getTravel_type().getTravel_type_name());

                holder.setText(R.id.name, bean.getAgent_name());
                ImageView xing_1 = ((ImageView) holder.getView(R.id.xing_1));
                ImageView xing_2 = ((ImageView) holder.getView(R.id.xing_2));
                ImageView xing_3 = ((ImageView) holder.getView(R.id.xing_3));
                ImageView xing_4 = ((ImageView) holder.getView(R.id.xing_4));
                ImageView xing_5 = ((ImageView) holder.getView(R.id.xing_5));
                // All five stars are first hidden and set to the full icon. Rows are recycled, so
                // without this reset a row would keep the stars of the item it showed before.
                xing_1.setVisibility(View.GONE);
                xing_2.setVisibility(View.GONE);
                xing_3.setVisibility(View.GONE);
                xing_4.setVisibility(View.GONE);
                xing_5.setVisibility(View.GONE);

                xing_1.setImageResource(R.drawable.ic_star_black_24dp);
                xing_2.setImageResource(R.drawable.ic_star_black_24dp);
                xing_3.setImageResource(R.drawable.ic_star_black_24dp);
                xing_4.setImageResource(R.drawable.ic_star_black_24dp);
                xing_5.setImageResource(R.drawable.ic_star_black_24dp);
                // Odd star_num values 1, 3 and 5 show 3, 4 and 5 stars with a half icon on the
                // first star and a "shopping" label. Even values 2, 4 and 6 show the same counts
                // with full icons and a "no shopping" label. For example, 4 gives four full stars.
                // Any other value leaves every star hidden and does not change xing_num.
                switch (bean.getStar_num()) {
                    case 1:
                        holder.getView(R.id.xing_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_3).setVisibility(View.VISIBLE);
                        xing_1.setImageResource(R.drawable.ic_star_half_black_24dp);
                        holder.setText(R.id.xing_num, "三颗星(购物)");
                        break;
                    case 2:
                        holder.getView(R.id.xing_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_3).setVisibility(View.VISIBLE);
                        holder.setText(R.id.xing_num, "三颗星(无购物)");
                        break;
                    case 3:
                        holder.getView(R.id.xing_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_3).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_4).setVisibility(View.VISIBLE);
                        xing_1.setImageResource(R.drawable.ic_star_half_black_24dp);
                        holder.setText(R.id.xing_num, "四颗星(购物)");
                        break;
                    case 4:
                        holder.getView(R.id.xing_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_3).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_4).setVisibility(View.VISIBLE);
                        holder.setText(R.id.xing_num, "四颗星(无购物)");
                        break;
                    case 5:
                        holder.getView(R.id.xing_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_3).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_4).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_5).setVisibility(View.VISIBLE);
                        xing_1.setImageResource(R.drawable.ic_star_half_black_24dp);
                        holder.setText(R.id.xing_num, "五颗星(购物)");
                        break;
                    case 6:
                        holder.getView(R.id.xing_1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_2).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_3).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_4).setVisibility(View.VISIBLE);
                        holder.getView(R.id.xing_5).setVisibility(View.VISIBLE);
                        holder.setText(R.id.xing_num, "五颗星(无购物)");
                        break;
                }
                holder.setText(R.id.price, bean.getAdult_price());
                holder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The travel id is passed as a string, together with the adult price shown
                        // in the row.
                        WithGroupInfoActivity.start(context, String.valueOf(bean.getTravel_id()), bean.getAdult_price());
                    }
                });
            }
        };
        hotel_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        hotel_recycler.setAdapter(list_adapter);
    }

    private void initView() {
        find_tv = (TextView) findViewById(R.id.find_tv);
        hotel_recycler = (RecyclerView) findViewById(R.id.hotel_recycler);
        srl = (SmartRefreshLayout) findViewById(R.id.srl);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh spinner is closed before the request, not when the response arrives.
        refreshLayout.finishRefresh();
        page = 1;
        Get(page);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore();
        // The page is raised before the request and steps back if the load fails.
        Get(++page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_tv:
                // Tapping the search text closes this screen.
                finish();
                break;
        }
    }
}
