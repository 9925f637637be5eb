/*
 * Adds a car or edits an existing one, depending on whether a CarBean extra was passed in. With a
 * bean, the form is pre-filled and Save calls editUserCar with the bean's car id; without one,
 * Save calls addUserCar. Either success shows the server message, broadcasts refreshCarInfo so a
 * registered CarInfoActivity reloads its list, and closes the screen.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.CarBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CarInfoAddActivity extends BaseActivity {

    private TextView tvSave;
    private EditText edType,edNumber;

    private CarBean carBean;

    public static void startActivity(Context context,CarBean bean){
        Intent intent=new Intent(context,CarInfoAddActivity.class);
        // Leaving the extra out for a null bean keeps hasExtra false in getDataFromLocal, which
        // selects add mode.
        if (bean!=null){
            intent.putExtra("carBean",bean);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_car_info_add);
    }

    @Override
    protected void getDataFromLocal() {
        if (getIntent().hasExtra("carBean")){
            carBean= (CarBean) getIntent().getSerializableExtra("carBean");
        }
    }

    @Override
    protected void initView() {
        tvSave = (TextView) findViewById(R.id.tv_save);
        edType = (EditText) findViewById(R.id.ed_car_name);
        edNumber = (EditText) findViewById(R.id.ed_car_id);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are sent untrimmed, exactly as typed.
                String type=edType.getText().toString();
                String number=edNumber.getText().toString();
                if (carBean!=null){
                    ApiUtil.getApiconfig(UserCenterApi.class).editUserCar(type,number,carBean.getCar_id())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LoadObserver<Object>(CarInfoAddActivity.this) {
                                @Override
                                public void onSuccess(Object object,String msg) {
                                    toast(msg);
                                    // Broadcast before finish, so the list receiver resets to page
                                    // 1 and reloads with the saved car.
                                    sendBroadcast(new Intent("refreshCarInfo"));
                                    finish();
                                }

                                @Override
                                public void onFailMsg(String msg, int code) {
                                    toast(msg);
                                }
                            });
                }else {
                    ApiUtil.getApiconfig(UserCenterApi.class).addUserCar(type,number)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LoadObserver<Object>(CarInfoAddActivity.this) {
                                @Override
                                public void onSuccess(Object object,String msg) {
                                    toast(msg);
                                    sendBroadcast(new Intent("refreshCarInfo"));
                                    finish();
                                }

                                @Override
                                public void onFailMsg(String msg, int code) {
                                    toast(msg);
                                }
                            });
                }

            }
        });
    }

    @Override
    protected void initData() {
        // carBean is set in getDataFromLocal, so this pre-fill relies on that step having run
        // first. In add mode the fields stay empty.
        if (carBean!=null){
            edType.setText(carBean.getCar_type());
            edNumber.setText(carBean.getCar_number());
        }
    }
}
