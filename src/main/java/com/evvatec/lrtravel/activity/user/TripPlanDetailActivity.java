/*
 * Displays the details of one trip plan: the contact's name and phone, the passenger count, the
 * pickup or drop-off choice, the passenger list and, for carpool orders, the carpool limits,
 * deadline and seat price. The order id arrives as the "orderId" extra set by start and is read in
 * getDataFromLocal. initData then uses it to fetch the detail, and confirmUseCar uses it to
 * confirm the order. Each radio group shows only the server's choice: the matching button is
 * checked and the other options are hidden. The confirm button is wired to confirmUseCar and then
 * hidden at the end of initView.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.activity.order.CarpoolOrderActivity;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.TripPlanDetailBean;
import com.evvatec.lrtravel.event.RefreshTripPlanEvent;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.Num2CN;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 行程计划 行程详情
 */
public class TripPlanDetailActivity extends BaseActivity {

    /**
     * Order id taken from the "orderId" extra; getStringExtra returns null when the extra is
     * absent.
     */
    String orderId;

    /**
     * Puts the order id under the "orderId" key, which getDataFromLocal reads back.
     */
    public static void start(Context context,String orderId){
        Intent intent = new Intent(context,TripPlanDetailActivity.class);
        intent.putExtra("orderId",orderId);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_trip_plan_detail);
    }

    @Override
    protected void getDataFromLocal() {
        orderId = getIntent().getStringExtra("orderId");
    }

    private RecyclerView rv;
    private EditText tvName;
    private EditText tvPhone;
    private TextView tvPassengerNum;
    private RadioGroup rgBackAir;
    private RadioButton rbBackYes;
    private RadioButton rbBackNo;
    private RadioGroup rgPc;
    private RadioButton rbPcYes;
    private RadioButton rbPcNo;
    private LinearLayout llPc;
    private LinearLayout llageLimit;
    private TextView tvPersonLimit;
    private RadioGroup rgSex;
    private RadioButton rbSexNolimit;
    private RadioButton rbSexFemale;
    private RadioButton rbSexMale;
    private RadioGroup rgAge;
    private RadioButton rbAgeNolimit;
    private RadioButton rbAgeLimit;
    private EditText edAgeLeft;
    private EditText edAgeRight;
    private EditText edPcPrice;
    private TextView tvEndTime;
    private Button btSure;




    @Override
    protected void initView() {
        tvName = (EditText) findViewById(R.id.tv_name);
        tvPhone = (EditText) findViewById(R.id.tv_phone);
        tvPassengerNum = (TextView) findViewById(R.id.tv_passenger_num);
        rv = (RecyclerView) findViewById(R.id.rv);
        rgBackAir = (RadioGroup) findViewById(R.id.rg_back_air);
        rbBackYes = (RadioButton) findViewById(R.id.rb_back_yes);
        rbBackNo = (RadioButton) findViewById(R.id.rb_back_no);
        rgPc = (RadioGroup) findViewById(R.id.rg_pc);
        rbPcYes = (RadioButton) findViewById(R.id.rb_pc_yes);
        rbPcNo = (RadioButton) findViewById(R.id.rb_pc_no);
        llPc = (LinearLayout) findViewById(R.id.ll_pc);
        llageLimit = (LinearLayout) findViewById(R.id.ll_age_limit);
        tvPersonLimit = (TextView) findViewById(R.id.tv_person_limit);
        rgSex = (RadioGroup) findViewById(R.id.rg_sex);
        rbSexNolimit = (RadioButton) findViewById(R.id.rb_sex_nolimit);
        rbSexFemale = (RadioButton) findViewById(R.id.rb_sex_female);
        rbSexMale = (RadioButton) findViewById(R.id.rb_sex_male);
        rgAge = (RadioGroup) findViewById(R.id.rg_age);
        rbAgeNolimit = (RadioButton) findViewById(R.id.rb_age_nolimit);
        rbAgeLimit = (RadioButton) findViewById(R.id.rb_age_limit);
        edAgeLeft = (EditText) findViewById(R.id.ed_age_left);
        edAgeRight = (EditText) findViewById(R.id.ed_age_right);
        edPcPrice = (EditText) findViewById(R.id.ed_pc_price);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        btSure = (Button) findViewById(R.id.bt_sure);


        rv.setLayoutManager(new LinearLayoutManager(context));
        // Each passenger row is labelled with the result of Num2CN.cvt applied to the 1-based
        // position, so the first row passes 1.
        final Num2CN num2CN = new Num2CN();
        adapter = new BaseAdapter<TripPlanDetailBean.PersonListBean>(context) {

            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_tripplan_passenger,parent,false);
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                // A non-recyclable holder stays bound to one position, so the TextWatcher attached
                // below keeps writing into that position's item.
                holder.setIsRecyclable(false);
                holder.setText(R.id.tv_number, "成员" + num2CN.cvt(position + 1) + "：");

                final EditText edPassengerName = (EditText) holder.getView(R.id.ed_passenger_name);
                final EditText edPassengerCard = (EditText) holder.getView(R.id.ed_passenger_card);
                RadioGroup rgPassengerSex = (RadioGroup) holder.getView(R.id.rg_passenger_sex);
                final ImageView imgCardFont = (ImageView) holder.getView(R.id.img_font);
                final ImageView imgCardBack = (ImageView) holder.getView(R.id.img_back);
                // Both ID card images start as the placeholder and are replaced below only when
                // the bean has a path for them.
                imgCardBack.setImageResource(R.mipmap.pic_sczp);
                imgCardFont.setImageResource(R.mipmap.pic_sczp);

                // Sex 1 shows only the male option. Every other value shows only the female
                // option, so each row displays exactly one button.
                if(getData(position).getSex() == 1){
                    rgPassengerSex.check(R.id.rb_psex_male);
                    rgPassengerSex.findViewById(R.id.rb_psex_male).setVisibility(View.VISIBLE);
                    rgPassengerSex.findViewById(R.id.rb_psex_female).setVisibility(View.GONE);
                }else {
                    rgPassengerSex.check(R.id.rb_psex_female);
                    rgPassengerSex.findViewById(R.id.rb_psex_male).setVisibility(View.GONE);
                    rgPassengerSex.findViewById(R.id.rb_psex_female).setVisibility(View.VISIBLE);
                }

                // A missing or invalid id card value clears the field rather than leaving earlier
                // text in it.
                if(TextUtil.isValidate(getData(position).getId_card())){
                    edPassengerCard.setText(getData(position).getId_card());
                }else {
                    edPassengerCard.setText("");
                }

                if(TextUtil.isValidate(getData(position).getUsername())){
                    edPassengerName.setText(getData(position).getUsername());
                }else {
                    edPassengerName.setText("");
                }
                // Paths beginning with "http:" or "https:" are loaded as remote images; any other
                // non-empty path is loaded as a local image.
                if(TextUtil.isValidate(getData(position).getCard_front())){
                    // Only paths starting with "http:" or "https:" go through the network loader.
                    // Everything else is treated as a local path.
                    if(getData(position).getCard_front().startsWith("http:") || getData(position).getCard_front().startsWith("https:")){
                        GlideUtils.setRoundImageView(context,getData(position).getCard_front(),imgCardFont,5,156,112);
                    }else {
                        GlideUtils.setRoundLocalImageView(context,getData(position).getCard_front(),imgCardFont,5,156,112);
                    }

                }else {
                    imgCardFont.setImageResource(R.mipmap.pic_sczp);
                }


                if(TextUtil.isValidate(getData(position).getCard_back())){
                    if(getData(position).getCard_back().startsWith("http:") || getData(position).getCard_back().startsWith("https:")){
                        GlideUtils.setRoundImageView(context,getData(position).getCard_back(),imgCardBack,5,156,112);
                    }else {
                        GlideUtils.setRoundLocalImageView(context,getData(position).getCard_back(),imgCardBack,5,156,112);
                    }
                } else {
                    imgCardBack.setImageResource(R.mipmap.pic_sczp);
                }


                // Only afterTextChanged does anything: it writes the edited text back into the
                // item's username, so the adapter data follows what the user types.
                edPassengerName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        getData(position).setUsername(s.toString());
                    }
                });
            }
        };
        rv.setAdapter(adapter);


        // Confirmation runs only through this button, and the next statement hides it, so it takes
        // effect only if the button is made visible again.
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmUseCar();
            }
        });
        btSure.setVisibility(View.GONE);
    }
    /**
     * 确定拼车订单
     */
    private void confirmUseCar() {
        // Confirms the order by id. On success it opens the carpool order screen and posts
        // RefreshTripPlanEvent, which makes TripPlanActivity reload from page 1, then shows the
        // server message and closes this screen.
        ApiUtil.getApiconfig(UserCenterApi.class)
                .confirmUseCar(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object mastersBeans, String msg) {
                        CarpoolOrderActivity.start(context);
                        EventBus.getDefault().post(new RefreshTripPlanEvent());

                        toast(msg);
                        finish();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    private BaseAdapter<TripPlanDetailBean.PersonListBean> adapter;

    @Override
    protected void initData() {
        ApiUtil.getApiconfig(UserCenterApi.class)
                .tripPlanDetail(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<TripPlanDetailBean>(this) {
                    @Override
                    public void onSuccess(TripPlanDetailBean bean, String msg) {
                        // All fields come from the single detail response; nothing is cached
                        // locally, so a failed fetch leaves the layout's defaults in place.
                        tvName.setText(bean.getOrder_username());
                        tvPhone.setText(bean.getOrder_mobile());
                        tvPassengerNum.setText(bean.getPerson_num()+"");
                        // is_air 1 checks the pickup option and hides drop-off. Any other value
                        // checks drop-off and hides pickup.
                        if(bean.getIs_air() == 1){//接机
                            rbBackYes.setChecked(true);
                            rbBackNo.setVisibility(View.GONE);
                        }else {//送机
                            rbBackNo.setChecked(true);
                            rbBackYes.setVisibility(View.GONE);

                        }
                        // Clearing before adding keeps a repeated success from duplicating
                        // passengers.
                        adapter.clear();
                        adapter.adddatas(bean.getPerson_list());


                        // is_carpool 1 reveals the carpool section and fills it. Any other value
                        // hides it and shows only the "no carpool" option.
                        if(bean.getIs_carpool()==1){//拼车
                            rbPcYes.setChecked(true);
                            rbPcNo.setVisibility(View.GONE);
                            llPc.setVisibility(View.VISIBLE);
                            tvPersonLimit.setText(bean.getLimit_person()+"");

                            // limit_sex 0 means no limit, 1 male and 2 female; each case hides the
                            // other two buttons. Any other value matches no case, so the group
                            // keeps its layout state.
                            switch (bean.getLimit_sex()){
                                case 0://不限
                                    rbSexNolimit.setChecked(true);
                                    rbSexFemale.setVisibility(View.GONE);
                                    rbSexMale.setVisibility(View.GONE);
                                    break;
                                case 1://男
                                    rbSexNolimit.setVisibility(View.GONE);
                                    rbSexFemale.setVisibility(View.GONE);
                                    rbSexMale.setChecked(true);
                                    break;
                                case 2://女
                                    rbSexNolimit.setVisibility(View.GONE);
                                    rbSexMale.setVisibility(View.GONE);
                                    rbSexFemale.setChecked(true);
                                    break;
                            }

                            // limit_age is read as "min,max", for example "18,60" puts 18 in the
                            // left box and 60 in the right. Without a comma the left box is still
                            // filled, and the missing index 1 throws an exception that is caught
                            // here.
                            if(TextUtil.isValidate(bean.getLimit_age())){
                                try {
                                    edAgeLeft.setText(bean.getLimit_age().split(",")[0]);
                                    edAgeRight.setText(bean.getLimit_age().split(",")[1]);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                rbAgeLimit.setChecked(true);
                                rbAgeNolimit.setVisibility(View.GONE);

                                // The value "0" means no age limit. It undoes the limit display
                                // set just above: "0" first fills the left box and throws on index
                                // 1, then this block checks "no limit" and hides the limit option
                                // and the age range row.
                                if("0".equals(bean.getLimit_age())){
                                    rbAgeNolimit.setChecked(true);
                                    rbAgeNolimit.setVisibility(View.VISIBLE);
                                    rbAgeLimit.setVisibility(View.GONE);
                                    llageLimit.setVisibility(View.GONE);

                                }

                            }else {
                                // A missing or empty age limit shows only the "no limit" option
                                // and hides the range inputs.
                                rbAgeNolimit.setChecked(true);
                                rbAgeNolimit.setVisibility(View.VISIBLE);
                                llageLimit.setVisibility(View.GONE);
                                rbAgeLimit.setVisibility(View.GONE);
                            }

                            // limit_time is in seconds and is passed to DateUtils.secondTest as a
                            // decimal string.
                            tvEndTime.setText(DateUtils.secondTest(""+bean.getLimit_time()));


                            // The seat price is shown with a "¥" prefix directly in the edit text.
                            edPcPrice.setText("¥"+bean.getSeat_price());
                        }else {//不拼车
                            llPc.setVisibility(View.GONE);
                            rbPcNo.setChecked(true);
                            rbPcYes.setVisibility(View.GONE);

                        }

                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

}
