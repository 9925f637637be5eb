/*
 * Form for creating or editing one passenger. The caller passes an adult/child flag and, when
 * editing, an existing PassengerBean through the Intent. getDataFromLocal reads these and maps the
 * flag to personType 1 or 2, initView shows the remark row for adults or the age and height rows
 * for children, and initData fills the fields from the bean when there is one. The age field
 * cannot be typed into: a watcher on the ID field fills it through IdNOToAge. Saving sends either
 * an edit request carrying the bean's rider id or an add request, then on success broadcasts
 * "refreshPassenger" and closes.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.PassengerBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加乘客
 */

public class PassengerAddActivity extends BaseActivity {

    private TextView tvSave;
    private EditText edName;
    private RadioGroup rgSex;
    private EditText edCardId;
    private EditText edAge;
    private EditText edMark;

    private boolean isAdult = true;
    private LinearLayout llAge;
    private LinearLayout llMark;
    private RadioButton rb1;
    private RadioButton rb2;
    /**
     * Non-null only in edit mode; it decides both how the form is filled and which request is sent
     * on save.
     */
    private PassengerBean passengerBean;

    /**
     * The bean is put into the Intent only when non-null, so a null bean opens the form in add
     * mode; getDataFromLocal tells the modes apart by whether that extra exists.
     */
    public static void startActivity(Context context, boolean isAudlt, PassengerBean passengerBean) {
        Intent intent = new Intent(context, PassengerAddActivity.class);
        intent.putExtra("isAdult", isAudlt);
        if (passengerBean != null) {
            intent.putExtra("passengerBean", passengerBean);
        }
        context.startActivity(intent);
    }

    private int personType = 1; // 1 成人 2儿童

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_passenger_add);
    }

    @Override
    protected void getDataFromLocal() {
        // A missing flag is treated as adult.
        isAdult = getIntent().getBooleanExtra("isAdult", true);
        if (getIntent().hasExtra("passengerBean")){
            passengerBean = (PassengerBean) getIntent().getSerializableExtra("passengerBean");
        }

        if (isAdult) {
            personType = 1;
        } else {
            personType = 2;
        }
    }

    private EditText edHeight;
    private LinearLayout llHeight;
    @Override
    protected void initView() {
        tvSave = (TextView) findViewById(R.id.tv_save);
        edName = (EditText) findViewById(R.id.ed_name);
        rgSex = (RadioGroup) findViewById(R.id.rg_sex);
        edCardId = (EditText) findViewById(R.id.ed_card_id);
        edAge = (EditText) findViewById(R.id.ed_age);
        edHeight = (EditText) findViewById(R.id.ed_height);
        llAge = (LinearLayout) findViewById(R.id.ll_age);
        llMark = (LinearLayout) findViewById(R.id.ll_mark);
        edMark = (EditText) findViewById(R.id.ed_mark);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        llHeight = (LinearLayout) findViewById(R.id.ll_height);

        // Adults see the remark row, children see the age and height rows instead; hidden rows
        // keep their text, and every field is still sent on save.
        if (isAdult) {
            llMark.setVisibility(View.VISIBLE);
            llAge.setVisibility(View.GONE);
            llHeight.setVisibility(View.GONE);
        } else {
            llMark.setVisibility(View.GONE);
            llAge.setVisibility(View.VISIBLE);
            llHeight.setVisibility(View.VISIBLE);
        }

        edCardId.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                String cardId = edCardId.getText().toString().trim();
                // Checks the length of the trimmed text against 14. With 14 or more
                // characters the age is worked out from the ID; with fewer the age field is
                // cleared.
                if (cardId.length() >= 14) {
                    edAge.setText("" + IdNOToAge(cardId));
                } else {
                    edAge.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
    }


    @Override
    protected void initData() {
        // Age can change only through the ID watcher or the stored value set below, not by typing.
        edAge.setEnabled(false);
        if(passengerBean!=null){
            edAge.setText(passengerBean.getAge());
            // Setting the ID text runs the watcher, which works the age out again and replaces the
            // stored age set just above; if it clears the age, the stored age is put back.
            edCardId.setText(passengerBean.getId_card());
            if (edAge.length() == 0) {
                edAge.setText(passengerBean.getAge());
            }
            edMark.setText(passengerBean.getRemark());
            edHeight.setText(passengerBean.getHeight());
            edName.setText(passengerBean.getUsername());

            // Any sex value other than "1", including null, checks the second button.
            if ("1".equals(passengerBean.getSex())){
                rgSex.check(R.id.rb_1);
            }else{
                rgSex.check(R.id.rb_2);
            }
        }else{
            // New passengers start with the first sex button checked.
            rgSex.check(R.id.rb_1);
        }

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = edName.getText().toString();
                String age = edAge.getText().toString();
                String mark = edMark.getText().toString();
                String height = edHeight.getText().toString();
                String cardId = edCardId.getText().toString();
                String sex;
                // Maps the checked button to "1" or "2"; with neither checked, sex is an empty
                // string.
                if (rb1.isChecked()) {
                    sex = "1";
                } else {
                    sex = "";
                }
                if (rb2.isChecked()) {
                    sex = "2";
                }
                // Edit mode sends the same fields as an add, plus the stored rider id.
                if(passengerBean!=null){ // 编辑
                    ApiUtil.getApiconfig(UserCenterApi.class)
                            .editUserRider(personType+"",name,sex,cardId,mark,age,height,passengerBean.getRider_id())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LoadObserver<Object>(PassengerAddActivity.this) {
                                @Override
                                public void onSuccess(Object data, String message) {
                                    toast(message);
                                    sendBroadcast(new Intent("refreshPassenger"));
                                    finish();

                                }

                                @Override
                                public void onFailMsg(String message, int code) {
                                    toast(message);
                                }
                            });
                }else{
                    // Add mode sends the form fields without a rider id, with personType as "1" or
                    // "2".
                    ApiUtil.getApiconfig(UserCenterApi.class)
                            .addUserRider(personType+"",name,sex,cardId,mark,age,height)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LoadObserver<Object>(PassengerAddActivity.this) {
                                @Override
                                public void onSuccess(Object data, String message) {
                                    toast(message);
                                    sendBroadcast(new Intent("refreshPassenger"));
                                    finish();

                                }

                                @Override
                                public void onFailMsg(String message, int code) {
                                    toast(message);
                                }
                            });

                }


            }
        });
    }


    /**
     * 身份证号一般为15位或18位
     * 根据身份证号计算出年龄
     *
     * @param idNo
     * @return
     */
    public static int IdNOToAge(String idNo) {
        // Takes characters 6 to 9 as the birth year (for a 15-digit ID, characters 6 and 7 after
        // "19") and subtracts it from the current calendar
        // year, ignoring month and day. For example, year 1990 in 2024 gives 34. The input must be
        // digits there, or parseInt throws.
        if (idNo.length() >= 14) {
            String year = idNo.length() == 15 ? "19" + idNo.substring(6, 8) : idNo.substring(6, 10);
            //获取当前年份
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            // The current year comes from the device clock in its default time zone.
            String format = sdf.format(new Date());
            int age = Integer.parseInt(format) - Integer.parseInt(year);
            return age;
        } else {
            // With fewer than 14 characters, characters 6 and 7 are returned as a number; the ID
            // watcher never reaches this branch, since it calls only with 14 or more characters.
            String year = idNo.substring(6, 8);
            return Integer.parseInt(year);
        }
    }

}
