/*
 * Shows one hotel's details, room offers and reviews, lets the user pick check-in and check-out
 * dates, and places a room order. afterCreate binds the views, then initData reads the hotel id
 * and pre-fills the dates. Only after that are the detail and review requests sent, since both
 * carry that id. The detail response stores the hotel in data and builds the room list, whose
 * buttons call pay; pay reads data and both date texts to post an order. Tapping the header image
 * opens a gallery, fetching its image list once and caching it.
 */
package com.evvatec.lrtravel.lmc.hote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melsavo.mylibrary.constants.UrlEntity;
import com.melsavo.mylibrary.http.request.HttpManager;
import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.network.api.ApiException;
import com.melsavo.mylibrary.system.date.DateFormatUtil;
import com.melsavo.mylibrary.utils.JsonManager;
import com.melsavo.mylibrary.utils.LogUtil;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.HoteInfoImg;
import com.evvatec.lrtravel.bean.HotelInfo;
import com.evvatec.lrtravel.bean.HotelInfoEvaluate;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class HotelInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hotel id taken from the intent, or 0 when the extra is absent. Every request on this screen
     * sends it.
     */
    private int id;
    private ImageView image;
    private TextView wineshop_name;
    private TextView addr;
    private TextView desc;
    private RecyclerView hotel_list_recycler;
    private TextView detail;
    private View view;
    private TextView evaluate_num;
    private RecyclerView evaluate_list_recycler;
    private TextView start_time_tv;
    private TextView end_time_tv;
    private TextView date_tv;
    /**
     * Main image URL from the detail response, loaded into the header image.
     */
    private String imgs;

    /**
     * A new picker is built on each tap of a date view. These fields let the picker's own Cancel
     * and Submit buttons reach that instance.
     */
    private TimePickerView startPickView, endPickView;

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected boolean isOccupyStatusBar() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_hotel_info;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // The order matters. initData needs the bound date views and sets id, which Get and
        // GetEvaluateList both send; calling them first would send id 0.
        initView();
        initData();
        image.setOnClickListener(this);
        Get();
        GetEvaluateList();
    }

    /**
     * Fetches reviews and fills the review list. The adapter is created inside the callback, so
     * the list stays empty until a response has been parsed.
     */
    private void GetEvaluateList() {
        // Only the first page of reviews is requested.
        HttpManager.volleyPost(UrlEntity.HOTEL_EVALUATE, HttpManager.getMap("page", "1", "wineshop_id", String.valueOf(id)), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String extra) {
                LogUtil.e("-------", "评价数据 ：" + response);
                try {
                    // A parse failure or a missing field throws, the exception is swallowed, and
                    // the count label and review list stay as they were.
                    final HotelInfoEvaluate evaluate = JsonManager.parseJson(response, HotelInfoEvaluate.class);
                    // The label uses the response's count field, not the size of the returned data
                    // list.
                    evaluate_num.setText("评论（" + evaluate.getCount() + "）");
                    evaluate_list_recycler.setLayoutManager(new LinearLayoutManager(mContext));
                    evaluate_list_recycler.setAdapter(new BaseAdapter<HotelInfoEvaluate.DataBean>(evaluate.getData(), mContext) {
                        @Override
                        public View setCreateView(ViewGroup parent, int viewType) {
                            return LayoutInflater.from(mContext).inflate(R.layout.h_i_e_l_i, parent, false);
                        }

                        @Override
                        public void bindView(BaseHolder holder, int position) {
                            final HotelInfoEvaluate.DataBean dataBean = evaluate.getData().get(position);
                            TextView username = holder.getView(R.id.username);
                            TextView evaluate_content = holder.getView(R.id.evaluate_content);
                            View view = holder.getView(R.id.line);
                            username.setText(dataBean.getUsername() + "：");
                            evaluate_content.setText(dataBean.getEvaluate_content());
                            // The divider under the last review is hidden. Other rows set it
                            // visible explicitly because a recycled row may have had it hidden.
                            if(position == evaluate.getData().size() -1){
                                view.setVisibility(View.GONE);
                            }else {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {

            }
        });
    }

    /**
     * Loads the hotel detail and builds the room offer list. The room rows are the only way to
     * reach pay, so any order needs this request to have succeeded.
     */
    private void Get() {
        HttpManager.volleyPost(UrlEntity.HOTEL_INFO, HttpManager.getMap("id", String.valueOf(id)), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String extra) {
                // An exception while parsing or filling views silently stops the rest of the
                // update. If that happens, the room list gets no adapter and no order can be
                // placed.
                try {
                    HotelInfo hotelInfo = JsonManager.parseJson(response, HotelInfo.class);
                    // Kept in a field so the row binder and pay can use this hotel after the
                    // callback returns.
                    data = hotelInfo.getData();
                    imgs = data.getImage();
                    LogUtil.e("---------", "imgae" + imgs);
                    GlideUtils.setImage(mContext, imgs, image);
                    wineshop_name.setText(data.getWineshop_name());
                    addr.setText(data.getAddr());
                    desc.setText(data.getDesc());
                    detail.setText(data.getDetail());

                    hotel_list_recycler.setLayoutManager(new LinearLayoutManager(mContext));
                    hotel_list_recycler.setAdapter(new BaseAdapter<HotelInfo.DataBean.WineshopGoodListBean>(data.getWineshop_good_list(), mContext) {
                        @Override
                        public View setCreateView(ViewGroup parent, int viewType) {
                            return LayoutInflater.from(mContext).inflate(R.layout.hotel_into_w_list_item, parent, false);
                        }

                        @Override
                        public void bindView(BaseHolder holder, int position) {
                            final HotelInfo.DataBean.WineshopGoodListBean bean = data.getWineshop_good_list().get(position);
                            ImageView images = holder.getView(R.id.images);
                            GlideUtils.setImage(mContext, bean.getImages(), images);
                            TextView room_type = holder.getView(R.id.room_type);
                            room_type.setText(bean.getRoom_type());
                            TextView description = holder.getView(R.id.description);
                            // When eat equals 1, the description gets a breakfast-included prefix;
                            // any other value gets the no-breakfast prefix.
                            if (bean.getEat() == 1) {
                                description.setText("含早  " + bean.getDescription());
                            } else {
                                description.setText("不含早  " + bean.getDescription());
                            }
                            TextView price = holder.getView(R.id.price);
                            price.setText(String.valueOf(bean.getPrice()));
                            Button pay_bt = holder.getView(R.id.pay_bt);
                            View line = holder.getView(R.id.line);
                            // Same last-row divider rule as in the review list.
                            if (position == data.getWineshop_good_list().size() - 1) {
                                line.setVisibility(View.GONE);
                            } else {
                                line.setVisibility(View.VISIBLE);
                            }
                            // The pay and card buttons both place the same order, through pay,
                            // with this row's offer.
                            pay_bt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pay(bean);
                                }
                            });
                            Button card_bt = holder.getView(R.id.card_bt);
                            card_bt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    pay(bean);
                                }
                            });
                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {

            }
        }, mContext);
    }

    /**
     * Checks the stay from the two date texts and posts an order. It is only reachable from a room
     * row, so Get has already set data.
     */
    private void pay(HotelInfo.DataBean.WineshopGoodListBean bean) {
        long start_time = DateFormatUtil.parseServerTime(start_time_tv.getText().toString(), "yyyy-MM-dd");
        long end_time = DateFormatUtil.parseServerTime(end_time_tv.getText().toString(), "yyyy-MM-dd");
        // A same-day or reversed range is rejected with a toast, and no request is sent.
        if (end_time <= start_time) {
            Toast.makeText(mContext, "结束时间必须大于入住时间", Toast.LENGTH_SHORT).show();
        } else {
            long all = end_time - start_time;
            // Nights are whole days between the parsed dates. Two dates three days apart differ by
            // 259,200,000 ms, and 259,200,000 / 86,400,000 = 3; integer division drops any part
            // day.
            int day_num = (int) (all / 1000 / 60 / 60 / 24);
            Map<String, String> map = HttpManager.getMap();
            map.put("wineshop_id", String.valueOf(id));
            map.put("wineshop_name", data.getWineshop_name());
            map.put("addr", data.getAddr());
            map.put("room_type", bean.getRoom_type());
            map.put("wineshopgood_id", String.valueOf(bean.getGood_id()));
            map.put("wineshop_day", String.valueOf(day_num));
            // Exactly one room is ordered. The dates are sent as the text shown, and the night
            // count as computed above.
            map.put("wineshop_num", "1");
            map.put("start_time", start_time_tv.getText().toString());
            map.put("end_time", end_time_tv.getText().toString());
            HttpManager.volleyPost(UrlEntity.HOTEL_ORDER, map, new HttpManager.Responses() {
                @Override
                public void onResponse(String response, String extra) {
                    // The raw response string goes to OrderActivity unchanged.
                    OrderActivity.star(mContext, response);
                }

                @Override
                public void onErrorResponse(ApiException e, String msg) {

                }
            }, mContext);
        }
    }

    private void initData() {
        // Defaults to 0 when the launching intent has no "id" extra.
        id = getIntent().getIntExtra("id", 0);
        // Check-in defaults to now and check-out to one day later (1000 * 60 * 60 * 24 =
        // 86,400,000 ms, within int range), which gives a default stay of one night.
        start_time_tv.setText(DateFormatUtil.forString(DateFormatUtil.getTime()));
        end_time_tv.setText(DateFormatUtil.forString(DateFormatUtil.getTime() + 1000 * 60 * 60 * 24));
    }

    /**
     * Stores the id under "id", the key initData reads.
     */
    public static void star(Context context, int id) {
        Intent intent = new Intent(context, HotelInfoActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private void initView() {
        image = (ImageView) findViewById(R.id.image);
        wineshop_name = (TextView) findViewById(R.id.wineshop_name);
        addr = (TextView) findViewById(R.id.addr);
        desc = (TextView) findViewById(R.id.desc);
        hotel_list_recycler = (RecyclerView) findViewById(R.id.hotel_list_recycler);
        detail = (TextView) findViewById(R.id.detail);
        view = findViewById(R.id.view);
        evaluate_num = (TextView) findViewById(R.id.evaluate_num);
        evaluate_list_recycler = (RecyclerView) findViewById(R.id.evaluate_list_recycler);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        start_time_tv.setOnClickListener(this);
        end_time_tv = (TextView) findViewById(R.id.end_time_tv);
        end_time_tv.setOnClickListener(this);
        date_tv = (TextView) findViewById(R.id.date_tv);
        date_tv.setOnClickListener(this);
    }

    /**
     * Set by Get's callback, and null until the detail request succeeds.
     */
    private HotelInfo.DataBean data;

    @Override
    public void onClick(View view) {
        // Handles the two date fields and the header image.
        switch (view.getId()) {
            case R.id.start_time_tv:
                selectStime();
                break;
            case R.id.end_time_tv:
                selectEtime();
                break;
            case R.id.image:
                look();
                break;
        }
    }

    /**
     * Cached gallery image list. It is empty until the first successful image request; after that,
     * look opens the gallery without any network call.
     */
    String img_list;

    /**
     * Opens the gallery, fetching the image list only if it is not cached yet.
     */
    private void look() {
        if (!TextUtils.isEmpty(img_list)) {
            HoteInfoImgLookActivity.start(mContext, img_list);
        } else {
            HttpManager.volleyPost(UrlEntity.HOTE_INFO_IMG_LIST, HttpManager.getMap("id", String.valueOf(id)), new HttpManager.Responses() {
                @Override
                public void onResponse(String response, String extra) {
                    try {
                        HoteInfoImg hoteInfoImg = JsonManager.parseJson(response, HoteInfoImg.class);
                        // Only a non-empty image list is cached and opened. Otherwise nothing
                        // happens, and the next tap sends the request again.
                        if (hoteInfoImg != null && hoteInfoImg.getData() != null && !TextUtils.isEmpty(hoteInfoImg.getData().getMulti_images())) {
                            img_list = hoteInfoImg.getData().getMulti_images();
                            HoteInfoImgLookActivity.start(mContext, img_list);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onErrorResponse(ApiException e, String msg) {

                }
            }, mContext);
        }
    }

    private Date endDate;

    /**
     * Builds and shows a date picker for check-out, then refreshes the night count whenever a date
     * is confirmed.
     */
    private void selectEtime() {
        Calendar selectedDate = Calendar.getInstance();
        // Check-out can be picked from tomorrow onward, while selectStime allows check-in from
        // today.
        selectedDate.add(Calendar.DAY_OF_YEAR, 1);
        endPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The time of day is fixed at 08:00:00.000. The text shown keeps only the date,
                // because the format has no time fields.
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                endDate = calendar.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                end_time_tv.setText(sdf.format(endDate));
                try {
                    // Recomputes the night count label from both texts, the same way pay does. A
                    // bad range shows a toast and leaves the label as it was.
                    long start_time = DateFormatUtil.parseServerTime(start_time_tv.getText().toString(), "yyyy-MM-dd");
                    long end_time = DateFormatUtil.parseServerTime(end_time_tv.getText().toString(), "yyyy-MM-dd");
                    if (end_time <= start_time) {
                        Toast.makeText(mContext, "结束时间必须大于入住时间", Toast.LENGTH_SHORT).show();
                    } else {
                        long all = end_time - start_time;
                        int day_num = (int) (all / 1000 / 60 / 60 / 24);
                        date_tv.setText("共 " + day_num + " 晚");
                    }
                } catch (Exception e) {

                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies the picker's buttons. Cancel only dismisses;
                        // Submit calls returnData, which fires onTimeSelect above, and then
                        // dismisses.
                        final TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                        tvTitle.setText("结束时间");
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                endPickView.dismiss();
                            }
                        });
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                endPickView.returnData();
                                endPickView.dismiss();
                            }
                        });
                    }
                })
                .setRangDate(selectedDate, null)
                .build();
        endPickView.show();
    }

    private Date startDate;

    /**
     * Builds and shows a date picker for check-in. Confirming only updates start_time_tv.
     */
    private void selectStime() {
        Calendar selectedDate = Calendar.getInstance();
        // Adding 0 days keeps the range start at the current moment, so earlier dates cannot be
        // chosen.
        selectedDate.add(Calendar.DAY_OF_YEAR, 0);
        startPickView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Normalised to 08:00 the same way as the check-out date, and only the date part
                // is shown.
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                startDate = calendar.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                start_time_tv.setText(sdf.format(startDate));

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                        tvTitle.setText("入住时间");
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startPickView.dismiss();
                            }
                        });
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData delivers the chosen date to onTimeSelect before the
                                // picker closes.
                                startPickView.returnData();
                                startPickView.dismiss();
                            }
                        });
                    }
                })
                .setRangDate(selectedDate, null)
                .build();
        startPickView.show();
    }

}
