/*
 * Shows a list of hotels that the caller has already fetched and passes in as a JSON string, with
 * the search text in a header view that also closes the screen when tapped. The static star method
 * puts the name and JSON into the launch intent. afterCreate binds the views first; initData then
 * reads both extras, parses the JSON into HotelList and fills the adapter's backing list. Each row
 * shows price, name, image, review count, address, a star row and up to two tags, and tapping a
 * row opens HotelInfoActivity with that hotel's id. Nothing is loaded from the network here.
 */
package com.evvatec.lrtravel.lmc.hote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.utils.JsonManager;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.HotelList;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class HotelFindActivity extends BaseActivity implements View.OnClickListener {
    private TextView find_tv;
    private String name;
    private RecyclerView hotel_recycler;
    private String json;
    /**
     * Backing list for hotel_adapter. bindView reads rows from this list by position, so it must
     * hold the same items the adapter was built with.
     */
    private List<HotelList.DataBean> hotel_list = new ArrayList<>();
    private BaseAdapter<HotelList.DataBean> hotel_adapter;

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_hotel_find;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into find_tv and
        // hotel_recycler, which would still be null otherwise.
        initView();
        initData();
        find_tv.setOnClickListener(this);
    }

    private void initData() {
        name = getIntent().getStringExtra("name");
        json = getIntent().getStringExtra("json");
        // Without a name extra, the header keeps whatever text the layout gives it.
        if (name != null) {
            find_tv.setText(name);
        }

        // If the json extra is missing, cannot be parsed or has no data list, the exception is
        // swallowed and no adapter is set, so the screen shows an empty list.
        try {
            HotelList hotelList = JsonManager.parseJson(json, HotelList.class);

            hotel_list.addAll(hotelList.getData());
            hotel_adapter = new BaseAdapter<HotelList.DataBean>(hotel_list, mContext) {
                @Override
                public View setCreateView(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.hotel_list_item, parent, false);
                    return view;
                }

                @Override
                public void bindView(BaseHolder holder, int position) {
                    final HotelList.DataBean dataBean = hotel_list.get(position);
                    TextView price = holder.getView(R.id.price);
                    // Joining with a string literal turns the price into text whatever type
                    // getPrice returns, and the per-day suffix is appended.
                    price.setText(dataBean.getPrice() + "元/天");
                    TextView wineshop_name = holder.getView(R.id.wineshop_name);
                    wineshop_name.setText(dataBean.getWineshop_name());
                    ImageView image = holder.getView(R.id.image);
                    GlideUtils.setImage(mContext, dataBean.getImage(), image);
                    TextView goodnum = holder.getView(R.id.goodnum);
                    // The empty string forces text, so a numeric value never reaches setText(int),
                    // which treats an int as a resource id.
                    goodnum.setText(dataBean.getGoodnum() + "");
                    TextView addr = holder.getView(R.id.addr);
                    addr.setText("地址：" + dataBean.getAddr());
                    ImageView xing_1 = holder.getView(R.id.xing_1);
                    ImageView xing_2 = holder.getView(R.id.xing_2);
                    ImageView xing_3 = holder.getView(R.id.xing_3);
                    ImageView xing_4 = holder.getView(R.id.xing_4);
                    ImageView xing_5 = holder.getView(R.id.xing_5);
                    TextView pingfen = holder.getView(R.id.pingfen);
                    pingfen.setText(dataBean.getPingfen() + "分");
                    // All five stars are hidden first because rows are recycled; the switch then
                    // shows only as many as the rating needs.
                    xing_1.setVisibility(View.GONE);
                    xing_2.setVisibility(View.GONE);
                    xing_3.setVisibility(View.GONE);
                    xing_4.setVisibility(View.GONE);
                    xing_5.setVisibility(View.GONE);
                    // The rating is compared as exact text. "1" to "4" show that many stars, and
                    // any other value, such as "5", "0" or "4.5", falls to default and shows all
                    // five.
                    switch (dataBean.getPingfen()) {
                        case "1":
                            xing_1.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            xing_1.setVisibility(View.VISIBLE);
                            xing_2.setVisibility(View.VISIBLE);
                            break;
                        case "3":
                            xing_1.setVisibility(View.VISIBLE);
                            xing_2.setVisibility(View.VISIBLE);
                            xing_3.setVisibility(View.VISIBLE);
                            break;
                        case "4":
                            xing_1.setVisibility(View.VISIBLE);
                            xing_2.setVisibility(View.VISIBLE);
                            xing_3.setVisibility(View.VISIBLE);
                            xing_4.setVisibility(View.VISIBLE);
                            break;
                        default:
                            xing_1.setVisibility(View.VISIBLE);
                            xing_2.setVisibility(View.VISIBLE);
                            xing_3.setVisibility(View.VISIBLE);
                            xing_4.setVisibility(View.VISIBLE);
                            xing_5.setVisibility(View.VISIBLE);
                            break;
                    }

                    TextView cart_1 = holder.getView(R.id.cart_1);
                    TextView cart_2 = holder.getView(R.id.cart_2);

                    // With no tags both tag views are hidden, so a recycled row shows none.
                    if (dataBean.getCart() != null && dataBean.getCart().size() > 0) {
                        if (dataBean.getCart().size() > 1) {
                            cart_1.setVisibility(View.VISIBLE);
                            cart_2.setVisibility(View.VISIBLE);
                            cart_1.setText(dataBean.getCart().get(0).getName());
                            cart_2.setText(dataBean.getCart().get(1).getName());
                        } else {
                            cart_1.setText(dataBean.getCart().get(0).getName());
                            cart_1.setVisibility(View.VISIBLE);
                            cart_2.setVisibility(View.GONE);
                        }
                    } else {
                        cart_1.setVisibility(View.GONE);
                        cart_2.setVisibility(View.GONE);
                    }

                    // A new listener is set on every bind, so a recycled row always opens the
                    // hotel it currently shows. dataBean is final so the anonymous listener can
                    // capture it.
                    holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HotelInfoActivity.star(mContext, dataBean.getWineshop_id());
                        }
                    });
                }
            };
            // The layout manager and adapter are attached only after parsing has succeeded.
            hotel_recycler.setLayoutManager(new LinearLayoutManager(mContext));
            hotel_recycler.setAdapter(hotel_adapter);
        } catch (Exception e) {

        }
    }

    /**
     * initData reads both extras back under the same keys, "name" and "json".
     */
    public static void star(Context context, String name, String json) {
        Intent intent = new Intent(context, HotelFindActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("json", json);
        context.startActivity(intent);
    }

    private void initView() {
        find_tv = (TextView) findViewById(R.id.find_tv);
        hotel_recycler = (RecyclerView) findViewById(R.id.hotel_recycler);
    }

    @Override
    public void onClick(View view) {
        // Only the header text view is handled here. Tapping it finishes this screen and returns
        // to the previous one.
        switch (view.getId()) {
            case R.id.find_tv:
                finish();
                break;
        }
    }
}
