/*
 * Collects a fixed-price car booking for the driver held in UserApplication.driverDetailBean and
 * sends it to HomeApi.confirmCarOrder. The mode is fixed when the screen starts. With an orderId,
 * only the driver is sent for that order and the form stays hidden. Otherwise uploadImage checks
 * the form and uploads the ID photos through CommonObserver; uploadImgSuccess then writes the
 * returned URLs into the passengers, and confirmCarOrder sends the whole form. The passenger rows
 * write straight into userBeans, which setPassengerList resizes, and photo picks come back through
 * onActivityResult keyed by request code. When pickTime is true, the picked days are checked
 * against the driver's bookable days from getShippingDate.
 */
package com.evvatec.lrtravel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.order.CarpoolOrderActivity;
import com.evvatec.lrtravel.activity.user.TripPlanActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.CarPoolUserBean;
import com.evvatec.lrtravel.bean.DriverDetailBean;
import com.evvatec.lrtravel.event.RefreshCarpoolEvent;
import com.evvatec.lrtravel.event.RefreshTripPlanEvent;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.observer.IUploadImageView;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.Num2CN;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 用车：向选定的司机下单（一口价）。填写联系人、乘车人、是否返空、是否拼车及拼车条件，提交后生成行程计划；
 * 按订单用车时只为该订单确认新司机。
 * 司机取自 UserApplication.driverDetailBean，行程取自 UserApplication.tripId。
 */
public class UseCarActivity extends BaseActivity implements IUploadImageView {

    private LinearLayout llForm;
    private TextView tvOrderTip;
    private LinearLayout llStartTime;
    private TextView tvStartTime;
    private LinearLayout llEndDate;
    private TextView tvEndDate;
    private EditText edName;
    private EditText edPhone;
    private TextView tvPassengerNum;
    private RecyclerView rv;
    private LinearLayout llBackAir;
    private RadioGroup rgBackAir;
    private RadioGroup rgPc;
    private LinearLayout llPc;
    private TextView tvPersonLimit;
    private RadioGroup rgSex;
    private RadioGroup rgAge;
    private LinearLayout llAgeLimit;
    private EditText edAgeLeft;
    private EditText edAgeRight;
    private EditText edPcPrice;
    private TextView tvEndTime;
    private Button btSure;

    /**
     * Built over userBeans itself, so what is typed in the rows and every resize of the list reach
     * the data that gets sent.
     */
    private BaseAdapter<CarPoolUserBean> baseAdapter;
    private List<CarPoolUserBean> userBeans = new ArrayList<>();
    /**
     * Uploads the photos and reports back to this screen through the IUploadImageView callbacks.
     */
    private CommonObserver commonObserver;

    private DriverDetailBean driverDetail;
    /**
     * Set only by start(Context, String): the car is used for that existing order, so the form
     * is not shown.
     */
    private String orderId;
    private String tripType;
    private String tripId;
    private boolean isFree;
    /**
     * Seconds, as strings, like the callers' start time.
     */
    private String startTime;
    /**
     * End of the picked range in seconds, at 19:00 of the end day. It is set only in pickTime mode
     * and is cleared whenever the start changes.
     */
    private String endTime;
    /**
     * Carpool deadline in seconds, picked from now up to the start time when one is known.
     */
    private String limitTime;
    /**
     * True when neither a trip nor a start time was handed over, so the user picks the dates and
     * they are checked against the driver's bookable days.
     */
    private boolean pickTime;
    /**
     * Day strings of the days the driver can take orders. The set stays empty until
     * getShippingDate answers, so a submit before then fails the day check.
     */
    private Set<String> shippingDays = new HashSet<>();
    /**
     * 0 means no count has been picked yet; the submit check and the carpool picker both rely on
     * that.
     */
    private int passengerNum;
    /**
     * Number of carpool seats; it goes back to 0 whenever passengerNum changes.
     */
    private int personLimit;
    /**
     * For each uploaded photo, in upload order: the passenger index and 1 for the front, 2 for
     * the back.
     */
    private List<int[]> photoSlots;

    /**
     * startTime is in seconds, or null when the trip already fixes it (or there is no trip yet);
     * isFree is true when the trip starts and ends in the same city, so there is no empty return.
     */
    public static void start(Context context, String startTime, String tripType, boolean isFree) {
        // A user who is not logged in is sent to registration instead, and this screen does not
        // open.
        if (UserApplication.isLogin()) {
            Intent intent = new Intent(context, UseCarActivity.class);
            intent.putExtra("startTime", startTime);
            intent.putExtra("tripType", tripType);
            intent.putExtra("isFree", isFree);
            context.startActivity(intent);
        } else {
            RegisterActivity.startActivity(context);
        }
    }

    /**
     * 按订单用车
     */
    public static void start(Context context, String orderId) {
        if (UserApplication.isLogin()) {
            Intent intent = new Intent(context, UseCarActivity.class);
            intent.putExtra("orderId", orderId);
            context.startActivity(intent);
        } else {
            RegisterActivity.startActivity(context);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_use_car);
    }

    @Override
    protected void getDataFromLocal() {
        // Read now: the driver screen clears the shared driver when it is destroyed.
        driverDetail = UserApplication.driverDetailBean;
        tripId = UserApplication.tripId;
        orderId = getIntent().getStringExtra("orderId");
        startTime = getIntent().getStringExtra("startTime");
        tripType = getIntent().getStringExtra("tripType");
        isFree = getIntent().getBooleanExtra("isFree", false);
        // For example, opening the screen with no order, no trip id and no start time gives true;
        // a trip id or a start time from the caller gives false.
        pickTime = orderId == null && !TextUtil.isValidate(tripId) && !TextUtil.isValidate(startTime);
        commonObserver = new CommonObserver();
    }

    @Override
    protected void initView() {
        llForm = (LinearLayout) findViewById(R.id.ll_form);
        tvOrderTip = (TextView) findViewById(R.id.tv_order_tip);
        llStartTime = (LinearLayout) findViewById(R.id.ll_start_time);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        llEndDate = (LinearLayout) findViewById(R.id.ll_end_date);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);
        edName = (EditText) findViewById(R.id.tv_name);
        edPhone = (EditText) findViewById(R.id.tv_phone);
        tvPassengerNum = (TextView) findViewById(R.id.tv_passenger_num);
        rv = (RecyclerView) findViewById(R.id.rv);
        llBackAir = (LinearLayout) findViewById(R.id.ll_back_air);
        rgBackAir = (RadioGroup) findViewById(R.id.rg_back_air);
        rgPc = (RadioGroup) findViewById(R.id.rg_pc);
        llPc = (LinearLayout) findViewById(R.id.ll_pc);
        tvPersonLimit = (TextView) findViewById(R.id.tv_person_limit);
        rgSex = (RadioGroup) findViewById(R.id.rg_sex);
        rgAge = (RadioGroup) findViewById(R.id.rg_age);
        llAgeLimit = (LinearLayout) findViewById(R.id.ll_age_limit);
        edAgeLeft = (EditText) findViewById(R.id.ed_age_left);
        edAgeRight = (EditText) findViewById(R.id.ed_age_right);
        edPcPrice = (EditText) findViewById(R.id.ed_pc_price);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        btSure = (Button) findViewById(R.id.bt_sure);

        rv.setLayoutManager(new LinearLayoutManager(context));
        final Num2CN num2CN = new Num2CN();
        baseAdapter = new BaseAdapter<CarPoolUserBean>(userBeans, context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_use_car_passenger, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                // Every bind adds listeners that write into getData(position), so rows are not
                // recycled.
                holder.setIsRecyclable(false);
                // The row label is built from position + 1, so rows count from 1.
                holder.setText(R.id.tv_number, "成员" + num2CN.cvt(position + 1));
                EditText edPassengerName = (EditText) holder.getView(R.id.ed_passenger_name);
                EditText edPassengerCard = (EditText) holder.getView(R.id.ed_passenger_card);
                RadioGroup rgPassengerSex = (RadioGroup) holder.getView(R.id.rg_passenger_sex);
                ImageView imgFront = (ImageView) holder.getView(R.id.img_font);
                ImageView imgBack = (ImageView) holder.getView(R.id.img_back);
                final CarPoolUserBean bean = getData(position);
                edPassengerName.setText(TextUtil.isValidate(bean.getUsername()) ? bean.getUsername() : "");
                edPassengerCard.setText(TextUtil.isValidate(bean.getId_card()) ? bean.getId_card() : "");
                // Sex 1 checks male and 2 checks female, matching the listener below; any other
                // value leaves both buttons unchecked.
                if (bean.getSex() == 1) {
                    rgPassengerSex.check(R.id.rb_psex_male);
                } else if (bean.getSex() == 2) {
                    rgPassengerSex.check(R.id.rb_psex_female);
                }
                // A picked photo is shown from its path; an empty one shows the placeholder
                // picture.
                if (TextUtil.isValidate(bean.getCard_front())) {
                    GlideUtils.setRoundLocalImageView(context, bean.getCard_front(), imgFront, 5, 156, 112);
                } else {
                    imgFront.setImageResource(R.mipmap.pic_sczp);
                }
                if (TextUtil.isValidate(bean.getCard_back())) {
                    GlideUtils.setRoundLocalImageView(context, bean.getCard_back(), imgBack, 5, 156, 112);
                } else {
                    imgBack.setImageResource(R.mipmap.pic_sczp);
                }
                edPassengerName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        bean.setUsername(s.toString().trim());
                    }
                });
                edPassengerCard.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        bean.setId_card(s.toString().trim());
                    }
                });
                rgPassengerSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        bean.setSex(checkedId == R.id.rb_psex_male ? 1 : 2);
                    }
                });
                // Request code: (position + 1) * 10, plus 1 for the front photo or 2 for the back.
                imgFront.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, the third row (position 2) asks with 31 for the front photo
                        // and 32 for the back.
                        choosePhoto((position + 1) * 10 + 1);
                    }
                });
                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choosePhoto((position + 1) * 10 + 2);
                    }
                });
            }
        };
        rv.setAdapter(baseAdapter);

        tvPassengerNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumPicker("乘车人数", 1, carSeat(), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Option index 0 is the first entry, 1, so adding 1 gives the count; the
                        // list runs from 1 up to the car's seats.
                        passengerNum = options1 + 1;
                        tvPassengerNum.setText(passengerNum + "");
                        setPassengerList();
                        // The carpool seats depend on the passengers, so they are picked again.
                        personLimit = 0;
                        tvPersonLimit.setText("");
                    }
                });
            }
        });

        tvPersonLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passengerNum == 0) {
                    toast("请先选择乘车人数");
                    return;
                }
                // Free seats left for carpoolers. For example, 7 seats and 5 passengers leave 2,
                // so the picker offers 1 to 2.
                int seats = carSeat() - passengerNum;
                if (seats < 1) {
                    toast("车辆已无空余座位，无法拼车");
                    return;
                }
                showNumPicker("拼车人数", 1, seats, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        personLimit = options1 + 1;
                        tvPersonLimit.setText(personLimit + "");
                    }
                });
            }
        });

        rgPc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the visibility of the conditions changes. Their values stay, and they are
                // read only when 拼车 is set to yes.
                llPc.setVisibility(checkedId == R.id.rb_pc_yes ? View.VISIBLE : View.GONE);
            }
        });
        rgAge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                llAgeLimit.setVisibility(checkedId == R.id.rb_age_limit ? View.VISIBLE : View.GONE);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound is the start time when one is known; with no start time, end
                // stays null.
                Calendar end = null;
                if (TextUtil.isValidate(startTime)) {
                    end = Calendar.getInstance();
                    end.setTimeInMillis(Long.parseLong(startTime) * 1000);
                }
                showTimePicker("拼车截止时间", Calendar.getInstance(), end, true, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Stored in seconds, like startTime.
                        limitTime = date.getTime() / 1000 + "";
                        tvEndTime.setText(DateUtils.secondTest2(limitTime));
                    }
                });
            }
        });

        // The dates are picked only for a booking without a trip: the start day at 08:00
        // (tomorrow at the earliest) and the end day at 19:00, as on the route screens.
        if (pickTime) {
            setDateListeners();
        }

        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A booking for an order sends only the driver, so the form checks and the photo
                // upload are skipped.
                if (orderId != null) {
                    confirmCarOrder();
                } else {
                    uploadImage();
                }
            }
        });
    }

    private void setDateListeners() {
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start picker begins at tomorrow, so today cannot be chosen.
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DAY_OF_YEAR, 1);
                showTimePicker("出发时间", tomorrow, null, false, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The start is fixed at 08:00 of the picked day. The end day is cleared
                        // because it could now fall before the new start.
                        startTime = dayTime(date, 8) + "";
                        tvStartTime.setText(DateUtils.secondTest2(startTime));
                        endTime = null;
                        tvEndDate.setText("");
                    }
                });
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtil.isValidate(startTime)) {
                    toast("请先选择出发时间");
                    return;
                }
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(Long.parseLong(startTime) * 1000);
                // The end picker starts at the start day, so the end can be on that same day.
                showTimePicker("结束时间", start, null, false, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Fixed at 19:00 of the picked day. For example, start day D at 08:00 and
                        // end day D at 19:00 make a one-day booking.
                        endTime = dayTime(date, 19) + "";
                        tvEndDate.setText(DateUtils.secondTest2(endTime));
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        if (orderId != null) {
            // In order mode only the tip and the button are shown; none of the form fields are
            // read.
            llForm.setVisibility(View.GONE);
            tvOrderTip.setVisibility(View.VISIBLE);
            return;
        }
        // No empty return when the trip starts and ends in the same city.
        llBackAir.setVisibility(isFree ? View.GONE : View.VISIBLE);
        if (TextUtil.isValidate(startTime)) {
            tvStartTime.setText(DateUtils.secondTest2(startTime));
        }
        // The start row shows when the user picks the start or when a start time was handed in; in
        // the second case it has no listener and is only displayed.
        llStartTime.setVisibility(pickTime || TextUtil.isValidate(startTime) ? View.VISIBLE : View.GONE);
        llEndDate.setVisibility(pickTime ? View.VISIBLE : View.GONE);
        if (pickTime) {
            getShippingDate();
        }
    }

    private int carSeat() {
        // Seat count of the driver captured when the screen started; it bounds both number
        // pickers.
        return driverDetail.getCar_seat();
    }

    /**
     * The given day at hour:00:00, in seconds.
     */
    private long dayTime(Date date, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Milliseconds are cut to seconds, the unit the API fields and the DateUtils calls here
        // use.
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Lists from..to inclusive as strings. The listener gets the index of the chosen entry, so
     * callers add from to it.
     */
    private void showNumPicker(String title, int from, int to, OnOptionsSelectListener listener) {
        List<String> nums = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            nums.add(i + "");
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, listener)
                .setTitleText(title)
                .setTitleColor(Color.parseColor("#222222"))
                .setTitleSize(16)
                .setCancelColor(Color.parseColor("#ff666666"))
                .setCancelText("取消")
                .setSubmitText("确认")
                .setSubmitColor(Color.parseColor("#33cccc"))
                .setContentTextSize(17)
                .setTitleBgColor(Color.WHITE)
                .build();
        pvOptions.setPicker(nums);
        pvOptions.show();
    }

    /**
     * Kept in a field so the custom layout's buttons, set up before build returns, can reach the
     * picker when they are clicked.
     */
    private TimePickerView timePickerView;

    private void showTimePicker(final String title, Calendar start, Calendar end, boolean withTime, OnTimeSelectListener listener) {
        TimePickerBuilder builder = new TimePickerBuilder(this, listener)
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        ((TextView) v.findViewById(R.id.tvTitle)).setText(title);
                        v.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePickerView.dismiss();
                            }
                        });
                        v.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The custom layout replaces the library's own buttons, so
                                // returnData is what passes the chosen time to the listener before
                                // the picker closes.
                                timePickerView.returnData();
                                timePickerView.dismiss();
                            }
                        });
                    }
                })
                .setRangDate(start, end);
        if (withTime) {
            // Adds time-of-day columns to the date columns; without it, only a date is picked.
            builder.setType(new boolean[]{true, true, true, true, true, false});
        }
        timePickerView = builder.build();
        timePickerView.show();
    }

    private void choosePhoto(int requestCode) {
        // One image at a time, with the camera allowed and compression on; onActivityResult reads
        // the compressed path.
        PictureSelector.create(UseCarActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .previewImage(true)
                .withAspectRatio(1, 1)
                .compress(true)
                .showCropFrame(true)
                .minimumCompressSize(100)
                .isCamera(true)
                .forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back without RESULT_OK and changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            // Decodes the code built in bindView. For example, 31 gives position 31 / 10 - 1 = 2,
            // and 31 % 10 = 1 means the front photo.
            int position = requestCode / 10 - 1;
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            String media = selectList.get(0).getCompressPath();
            if (requestCode % 10 == 1) {
                userBeans.get(position).setCard_front(media);
            } else {
                userBeans.get(position).setCard_back(media);
            }
            baseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grows or shrinks the passenger list to passengerNum, keeping the entries already filled in.
     */
    private void setPassengerList() {
        // For example, going from 3 passengers to 2 drops only the last entry; the first two keep
        // what was typed.
        while (userBeans.size() < passengerNum) {
            userBeans.add(new CarPoolUserBean());
        }
        while (userBeans.size() > passengerNum) {
            userBeans.remove(userBeans.size() - 1);
        }
        baseAdapter.notifyDataSetChanged();
    }

    /**
     * 司机可接单日期, kept as "yyyy-MM-dd" like the rest days on the driver's calendar.
     */
    private void getShippingDate() {
        // Requested only in pickTime mode, because the days are checked only then.
        ApiUtil.getApiconfig(HomeApi.class).getShippingDate(driverDetail.getDriver_id() + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<Integer>>(this, false) {
                    @Override
                    public void onSuccess(List<Integer> days, String msg) {
                        shippingDays.clear();
                        // Each entry is a timestamp in seconds, turned into its day string.
                        for (Integer day : days) {
                            shippingDays.add(DateUtils.secondTest("" + day));
                        }
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    /**
     * Checks the form, then uploads the ID photos; the order is sent once they are up.
     */
    private void uploadImage() {
        if (pickTime) {
            if (!TextUtil.isValidate(startTime)) {
                toast("请选择出发时间");
                return;
            }
            if (!TextUtil.isValidate(endTime)) {
                toast("请选择结束时间");
                return;
            }
            // Walks forward one day at a time from the start. For example, start day D at 08:00
            // and end day D+2 at 19:00 check D, D+1 and D+2; then D+3 at 08:00 is past the end and
            // the loop stops.
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(Long.parseLong(startTime) * 1000);
            while (day.getTimeInMillis() / 1000 <= Long.parseLong(endTime)) {
                if (!shippingDays.contains(DateUtils.secondTest(day.getTimeInMillis() / 1000 + ""))) {
                    toast("司机" + DateUtils.secondTest(day.getTimeInMillis() / 1000 + "") + "不可接单，请重新选择日期");
                    return;
                }
                day.add(Calendar.DAY_OF_YEAR, 1);
            }
        }
        if (!TextUtil.isValidate(edName.getText().toString().trim())) {
            toast("请输入订单联系人姓名");
            return;
        }
        if (!TextUtil.isValidate(edPhone.getText().toString().trim())) {
            toast("请输入订单联系人电话");
            return;
        }
        if (passengerNum == 0) {
            toast("请选择乘车人数量");
            return;
        }
        for (CarPoolUserBean userBean : userBeans) {
            if (!TextUtil.isValidate(userBean.getUsername())) {
                toast("请输入乘车人姓名");
                return;
            }
            // An ID number shorter than 14 characters is turned away.
            if (!TextUtil.isValidate(userBean.getId_card()) || userBean.getId_card().length() < 14) {
                toast("请输入有效身份证号");
                return;
            }
        }
        // The carpool conditions are checked only when 拼车 is yes.
        if (rgPc.getCheckedRadioButtonId() == R.id.rb_pc_yes) {
            if (personLimit == 0) {
                toast("请选择拼车人数");
                return;
            }
            if (rgAge.getCheckedRadioButtonId() == R.id.rb_age_limit
                    && (!TextUtil.isValidate(edAgeLeft.getText().toString().trim())
                    || !TextUtil.isValidate(edAgeRight.getText().toString().trim()))) {
                toast("请输入年龄限制");
                return;
            }
            if (!TextUtil.isValidate(edPcPrice.getText().toString().trim())) {
                toast("请输入拼车价格");
                return;
            }
            if (!TextUtil.isValidate(limitTime)) {
                toast("请选择拼车截止时间");
                return;
            }
        }

        // Only photos that were picked get uploaded, and photoSlots records where each one goes.
        // For example, passenger 0 with only a back photo and passenger 1 with both give the slots
        // [0,2], [1,1], [1,2].
        photoSlots = new ArrayList<>();
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < userBeans.size(); i++) {
            if (TextUtil.isValidate(userBeans.get(i).getCard_front())) {
                photos.add(userBeans.get(i).getCard_front());
                photoSlots.add(new int[]{i, 1});
            }
            if (TextUtil.isValidate(userBeans.get(i).getCard_back())) {
                photos.add(userBeans.get(i).getCard_back());
                photoSlots.add(new int[]{i, 2});
            }
        }
        // The order is sent from uploadImgSuccess once the upload answers, not here.
        commonObserver.uploadImages2(photos, this);
    }

    @Override
    public void uploadImgSuccess(List<String> images) {
        // The URLs come back in the order the photos were listed, so they go back into the same
        // slots.
        for (int i = 0; i < photoSlots.size(); i++) {
            CarPoolUserBean bean = userBeans.get(photoSlots.get(i)[0]);
            if (photoSlots.get(i)[1] == 1) {
                bean.setCard_front(images.get(i));
            } else {
                bean.setCard_back(images.get(i));
            }
        }
        // The beans now hold the returned URLs in place of local paths, and confirmCarOrder sends
        // them inside person_info.
        confirmCarOrder();
    }

    @Override
    public void uploadFail(String msg, int errorCode) {
        // When the upload fails, nothing more happens and no order is sent.
        toast(msg);
    }

    /**
     * 一口价下单。A normal booking becomes a trip plan, confirmed later from the trip plan list;
     * a booking for an order hands that carpool order to this driver.
     */
    private void confirmCarOrder() {
        Map<String, Object> map = new HashMap<>();
        // The driver id is sent in both modes.
        map.put("driver_id", driverDetail.getDriver_id() + "");
        if (orderId != null) {
            map.put("order_id", orderId);
        } else {
            map.put("trip_type", tripType);
            // The trip id and start time are sent only when present; a pickTime booking sends its
            // picked start together with end_time.
            if (TextUtil.isValidate(tripId)) {
                map.put("trip_id", tripId);
            }
            if (TextUtil.isValidate(startTime)) {
                map.put("start_time", startTime);
            }
            if (pickTime) {
                map.put("end_time", endTime);
            }
            map.put("order_username", edName.getText().toString().trim());
            map.put("order_mobile", edPhone.getText().toString().trim());
            map.put("person_num", passengerNum + "");
            // Passengers go as JSON built from the beans, with the name, ID number, sex and photo
            // fields that the rows and the upload filled in.
            map.put("person_info", JSON.toJSON(userBeans));
            // The empty-return row is hidden, and left at "否", when the trip ends where it starts.
            map.put("is_air", rgBackAir.getCheckedRadioButtonId() == R.id.rb_back_yes ? "1" : "0");
            if (rgPc.getCheckedRadioButtonId() == R.id.rb_pc_yes) {
                map.put("is_carpool", "1");
                map.put("limit_person", personLimit + "");
                int sexId = rgSex.getCheckedRadioButtonId();
                // With neither sex button checked, 0 is sent.
                map.put("limit_sex", sexId == R.id.rb_sex_male ? "1" : sexId == R.id.rb_sex_female ? "2" : "0");
                if (rgAge.getCheckedRadioButtonId() == R.id.rb_age_limit) {
                    // For example, 20 and 40 are sent as "20,40"; with no age limit, "0" is sent.
                    map.put("limit_age", edAgeLeft.getText().toString().trim() + "," + edAgeRight.getText().toString().trim());
                } else {
                    map.put("limit_age", "0");
                }
                map.put("limit_time", limitTime);
                map.put("seat_price", edPcPrice.getText().toString().trim());
            } else {
                map.put("is_carpool", "0");
            }
        }
        ApiUtil.getApiconfig(HomeApi.class).confirmCarOrder(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object o, String msg) {
                        toast(msg);
                        // Each mode refreshes and opens its own list: the carpool list for an
                        // order, the trip plan list otherwise.
                        if (orderId != null) {
                            EventBus.getDefault().post(new RefreshCarpoolEvent());
                            CarpoolOrderActivity.startToPublic(context);
                        } else {
                            EventBus.getDefault().post(new RefreshTripPlanEvent());
                            TripPlanActivity.startActivity(context);
                        }
                        // This screen closes only on success; after a failure the form stays for
                        // another try.
                        finish();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }
}
