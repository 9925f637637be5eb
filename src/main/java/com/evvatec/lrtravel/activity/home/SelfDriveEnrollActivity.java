/*
 * Collects enrollment data for a self-drive trip and submits it as an order. The adult and child
 * count fields share one TextWatcher that recomputes totalNum. setTotalNumView then redraws the
 * total and resizes selfUserBeans so the passenger list holds one SelfUserBean per person. Each
 * list row writes its name and id-card edits straight into the bean at its position.
 * enrollSelfDrive sends the counts, the car fields and that list as JSON, then opens the order
 * screen on success. The agreement checkbox gates submission, the agreement title comes from the
 * server, and the system config supplies the hotline for the call-permission flow.
 */
package com.evvatec.lrtravel.activity.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.user.ChatServiceActivity;
import com.evvatec.lrtravel.api.HomeApi;
import com.evvatec.lrtravel.bean.SelfDriveBean;
import com.evvatec.lrtravel.bean.SelfDriveOrderBean;
import com.evvatec.lrtravel.bean.SelfUserBean;
import com.melmemex.all.baselib.api.CommonApi;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.mvp.CommonArticleActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.observer.CommonObserver;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.Num2CN;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements SystemConListener so that commonObserver delivers the system config to
 * onSuccess(Map), or a failure to onFailMsg.
 */
public class SelfDriveEnrollActivity extends BaseActivity implements CommonObserver.SystemConListener {
    private EditText edAdultNum;
    private EditText edChildNum;
    private TextView tvTotalNum;
    private EditText edCarType;
    private EditText edCarNum;
    private RecyclerView rv;
    private TextView tvOnline;
    private TextView tvPhone;
    private Button btNext;
    private CheckBox cbk;
    /**
     * Backs rv with selfUserBeans. setTotalNumView notifies it, so it must be assigned before
     * setTotalNumView first runs.
     */
    private BaseAdapter<SelfUserBean> baseAdapter;
    private TextWatcher watcher;

    /**
     * Holds the counts last parsed from the two fields, where an empty field counts as 0. totalNum
     * is always their sum after each edit and sets the length of the passenger list.
     */
    private int adultNum = 0;
    private int childNum = 0;
    private int totalNum = 0;

    /**
     * Shared by the adapter and the JSON body of the enroll request. The rows change the entries
     * in place, and setTotalNumView grows or shrinks the list at its end.
     */
    private List<SelfUserBean> selfUserBeans = new ArrayList<>();

    /**
     * Trip handed in under the "selfDriveBean" key. Its travel id is read only when the enrollment
     * is submitted.
     */
    private SelfDriveBean selfDriveBean;
    private TextView tvAgreement;
    private CommonObserver commonObserver;
    RxPermissions rxPermissions;

    /**
     * Logged-in users reach this screen with the trip. Everyone else goes to registration, and the
     * trip is not carried along.
     */
    public static void startActivity(Context context, SelfDriveBean selfDriveBean) {
        if(UserApplication.isLogin()){
            Intent intent = new Intent(context, SelfDriveEnrollActivity.class);
            intent.putExtra("selfDriveBean",selfDriveBean);
            context.startActivity(intent);
        }else {
            RegisterActivity.startActivity(context);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_self_drive_enroll);
    }


    @Override
    protected void getDataFromLocal() {
        // Note that the key differs from the "selfDrive" key the detail screen uses for the same
        // bean type.
        selfDriveBean = (SelfDriveBean)getIntent().getSerializableExtra("selfDriveBean");
        commonObserver = new CommonObserver();
    }

    @Override
    protected void initView() {
        edAdultNum = findViewById(R.id.ed_adult_num);
        edChildNum = findViewById(R.id.ed_child_num);
        tvTotalNum = findViewById(R.id.tv_total_num);
        edCarType = findViewById(R.id.ed_car_type);
        edCarNum = findViewById(R.id.ed_car_num);
        rv = findViewById(R.id.rv);
        tvOnline = findViewById(R.id.tv_online);
        tvPhone = findViewById(R.id.tv_phone);
        btNext = findViewById(R.id.bt_next);
        cbk = findViewById(R.id.cbk);
        tvAgreement = findViewById(R.id.tv_agreement);


        tvOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatServiceActivity.start(context);
            }
        });

        // One watcher serves both count fields. It re-reads both fields on every change rather
        // than only the edited one, so the total always matches what is shown. For example, adult
        // "2" and an empty child field give 2 + 0 = 2.
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming first means input made only of spaces counts as empty and resets the
                // count to 0.
                String adultStr = edAdultNum.getText().toString().trim();
                String childStr = edChildNum.getText().toString().trim();
                if (TextUtil.isValidate(adultStr)) {
                    adultNum = Integer.parseInt(adultStr);
                } else {
                    adultNum = 0;
                }
                if (TextUtil.isValidate(childStr)) {
                    childNum = Integer.parseInt(childStr);
                } else {
                    childNum = 0;
                }
                totalNum = adultNum + childNum;
                setTotalNumView();
            }
        };
        edAdultNum.addTextChangedListener(watcher);
        edChildNum.addTextChangedListener(watcher);


        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.theme_bg_f8f8f8, 0.34f));
        // Member labels are numbered from 1, using position + 1, and are converted by Num2CN.cvt
        // before "成员" is put in front.
        Num2CN num2CN = new Num2CN();
        baseAdapter = new BaseAdapter<SelfUserBean>(selfUserBeans, context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_selfdrive_passenger, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                // Holders are never recycled for another position. The watchers added below
                // capture `position` and are never removed, so reusing a holder would write one
                // row's input into another passenger's bean.
                holder.setIsRecyclable(false);
                holder.setText(R.id.tv_number, "成员" + num2CN.cvt(position+1));
                EditText edName = (EditText) holder.getView(R.id.ed_name);
                EditText edCarId = (EditText) holder.getView(R.id.ed_car_id);
                edName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each keystroke is stored in the bean at the captured position, so
                        // selfUserBeans already holds the latest typed values when it is
                        // serialized for submission.
                        getData(position).setUsername(s.toString());
                    }
                });
                edCarId.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        getData(position).setId_card(s.toString());
                    }
                });
            }
        };
        rv.setAdapter(baseAdapter);

        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the "travel" article, the same key whose title initData fetches for this
                // label.
                CommonArticleActivity.startActivity(context,"","travel");
            }
        });

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enrollment request is sent only when the agreement box is checked. Otherwise
                // a toast asks the user to accept the terms first.
                if(cbk.isChecked()){
                    enrollSelfDrive();
                }else {
                    toast("请先同意服务条款");
                }
            }
        });




    }

    @Override
    protected void initData() {
        // Runs once before any typing, so the total reads 0 people and the passenger list stays
        // empty until a count is entered.
        setTotalNumView();
        commonObserver.getSystemConfig(this,this);

        // Only article_name is used. It becomes the checkbox label, in the form "我已阅读《name》".
        ApiUtil.getApiconfig(CommonApi.class).getAgreement("travel")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Map<String, Object>>(this,false) {
                    @Override
                    public void onSuccess(Map<String, Object> stringObjectMap, String msg) {
                        String name = (String) stringObjectMap.get("article_name");
                        String con = (String) stringObjectMap.get("article_content");
                        tvAgreement.setText("我已阅读《"+name+"》");
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });

    }

    /**
     * Redraws the total with the count in theme blue after a plain "总人数：" prefix, then brings
     * selfUserBeans to exactly totalNum entries.
     */
    private void setTotalNumView() {
        String numStr = totalNum+"人";

        SpannableString spStrPhone = new SpannableString(numStr);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.themeColor_blue_33cccc));
        spStrPhone.setSpan(colorSpan2,0, numStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("总人数：");
        spannableStringBuilder.append(spStrPhone);
        tvTotalNum.setText(spannableStringBuilder);



        // keep one passenger entry per person
        int needAddNum = totalNum - selfUserBeans.size();
        // A zero or negative needAddNum skips this loop. For example, a total of 3 with 1 existing
        // entry adds 2 blank beans.
        for (int i = 0; i < needAddNum; i++) {
            SelfUserBean selfUserBean = new SelfUserBean();
            selfUserBeans.add(selfUserBean);
            baseAdapter.notifyDataSetChanged();
        }
        // Shrinking removes entries from the end, so the passengers typed into the earlier rows
        // are kept. For example, 5 entries with a total of 2 removes the last 3.
        if (selfUserBeans.size() > totalNum) {
            int needReduceNum = selfUserBeans.size() - totalNum;
            for (int i = 0; i < needReduceNum; i++) {
                selfUserBeans.remove(selfUserBeans.size() - 1);
                baseAdapter.notifyDataSetChanged();
            }
        }
    }

    private void enrollSelfDrive(){
        String carType = edCarType.getText().toString();
        String carNum = edCarNum.getText().toString();
        // fastjson serializes every bean in list order with the username and id_card the rows have
        // written into it.
        String s1 = JSON.toJSONString(selfUserBeans);
        // adultNum and childNum come from the last watcher run, not from a fresh read of the
        // fields.
        ApiUtil.getApiconfig(HomeApi.class).enrollTravel(selfDriveBean.getTravel_id(),adultNum,childNum,carType,carNum,s1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<SelfDriveOrderBean>(this) {
                    @Override
                    public void onSuccess(SelfDriveOrderBean selfDriveOrderBean, String msg) {
                        // The order screen receives the order bean returned by the server.
                        SelfDriveOrderActivity.startActivity(context,selfDriveOrderBean);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    /**
     * The hotline is shown as plain text after its label. Only a tap on it starts the permission
     * request, and the call or settings screen follows from the result.
     */
    @Override
    public void onSuccess(Map<String, String> configMap) {
        String phone = configMap.get("customer_hotline");
        tvPhone.setText("平台客服热线："+phone);
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(SelfDriveEnrollActivity.this);
                }
                rxPermissions.request(Manifest.permission.CALL_PHONE).
                        subscribe(aBoolean -> {
                            // If the permission is granted, ACTION_CALL dials at once, which needs
                            // CALL_PHONE. If it is denied, a toast explains why and the app's
                            // system settings page opens so the user can grant it.
                            if (aBoolean) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + phone);
                                intent.setData(data);
                                startActivity(intent);
                            } else {
                                toast(getString(R.string.allow_call_phone));
                                Uri uri = Uri.parse("package:" + context.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                startActivity(intent);
                            }
                        });
            }
        });
    }

    /**
     * Config failures are ignored here, so tvPhone keeps its layout text and gets no click
     * listener.
     */
    @Override
    public void onFailMsg(String msg, int code) {

    }
}
