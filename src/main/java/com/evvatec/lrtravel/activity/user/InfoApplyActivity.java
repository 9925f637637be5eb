/*
 * Inflates activity_info_apply, and initView looks up its text inputs, labels, image RecyclerViews
 * and commit button into fields. Nothing else is attached: no adapter or layout manager is set on
 * the RecyclerViews and no listeners are registered. getDataFromLocal and initData are empty, so
 * the screen only shows its layout and neither loads nor submits anything.
 */
package com.evvatec.lrtravel.activity.user;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.mvp.BaseActivity;

public class InfoApplyActivity extends BaseActivity {

    /**
     * Each of these fields is assigned only in initView and is null before it runs.
     */
    private TextView tvSave;
    private EditText edName;
    private EditText edId;
    private RecyclerView rvIdCard;
    private EditText edDriverType;
    private TextView tvDriverDate;
    private RecyclerView rvDriverCard;
    private RecyclerView rvInsurance1;
    private RecyclerView rvInsurance2;
    private EditText edCarName;
    private TextView tvCarType;
    private EditText edCarNumber;
    private RecyclerView rvXs;
    private RecyclerView rvCar;
    private Button btCommit;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_info_apply);
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        tvSave = findViewById(R.id.tv_save);
        edName = findViewById(R.id.ed_name);
        edId = findViewById(R.id.ed_id);
        rvIdCard = findViewById(R.id.rv_id_card);
        edDriverType = findViewById(R.id.ed_driver_type);
        tvDriverDate = findViewById(R.id.tv_driver_date);
        rvDriverCard = findViewById(R.id.rv_driver_card);
        rvInsurance1 = findViewById(R.id.rv_insurance1);
        rvInsurance2 = findViewById(R.id.rv_insurance2);
        edCarName = findViewById(R.id.ed_car_name);
        tvCarType = findViewById(R.id.tv_car_type);
        edCarNumber = findViewById(R.id.ed_car_number);
        rvXs = findViewById(R.id.rv_xs);
        rvCar = findViewById(R.id.rv_car);
        // The commit button is looked up here, but no click handler is set on it anywhere in this
        // class.
        btCommit = findViewById(R.id.bt_commit);
    }

    @Override
    protected void initData() {

    }
}
