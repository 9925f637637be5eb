/*
 * Lets the user withdraw part or all of their wallet balance to a bank card. The balance is read
 * from the logged-in user in getDataFromLocal and kept in maxValue, which then bounds the amount
 * field and feeds the "all" shortcut. The card starts as the server's default card and can be
 * replaced by a pick from BankCardActivity. Confirming passes the chosen card and the typed amount
 * on to BankVerificationActivity.
 */
package com.evvatec.lrtravel.activity.user;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.melmemex.all.baselib.bean.BankBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.pop.FliterPop;
import com.melmemex.all.baselib.util.MoneyFilter;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Describe:提现页面
 */
public class WalletWithdrawActivity extends BaseActivity implements FliterPop.OnSelectListener {
    private ImageView imBankIc;
    private TextView tvBankName, tvMoney,tvAllWithdraw;
    private EditText edMoney;
    private Button btSure;

    private FliterPop fliterPop;
    private BankBean choiceBean;
    /**
     * Overwritten in getDataFromLocal. initView reads it for the input filter and the balance
     * text, so it must already hold the balance by then.
     */
    private Double maxValue=10000.0;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_wallet_withdraw);
    }


    @Override
    protected void getDataFromLocal() {
        fliterPop=new FliterPop(context,this);
        try {
            // A missing user, a null balance or unparsable text all land in the catch, which
            // leaves a limit of 0.0.
            maxValue=Double.valueOf(UserApplication.application.userLoginBean.getBalance());
        } catch (Exception e) {
           maxValue=0.0;
        }
    }

    @Override
    protected void initView() {
        imBankIc = (ImageView) findViewById(R.id.im_bank_ic);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        edMoney=(EditText)findViewById(R.id.ed_money);
        edMoney.setFilters(new InputFilter[]{new MoneyFilter(maxValue)});
        tvMoney = (TextView) findViewById(R.id.tv_money);
        btSure=(Button)findViewById(R.id.bt_sure);
        tvAllWithdraw=(TextView)findViewById(R.id.tv_all_withdraw);

        tvAllWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses Double's own string form, so a balance of 12.5 fills "12.5". The label
                // below formats the same value as "12.50".
                edMoney.setText(""+String.valueOf(maxValue));
            }
        });

        tvMoney.setText("零钱余额：  ¥"+String.format("%.2f",maxValue));
        tvBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 must match the check in onActivityResult for the pick to be
                // applied.
                BankCardActivity.startActivity(WalletWithdrawActivity.this,choiceBean,100);
            }
        });
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the trimmed text, so input made only of spaces counts as empty.
                if (TextUtil.isValidate(edMoney.getText().toString().trim())){
                    BankVerificationActivity.start(context,choiceBean,edMoney.getText().toString());
                }else {
                    toast("请输入提现金额");
                }
            }
        });
        // Fetches the default card while the view is being set up. On success it replaces
        // choiceBean and updates the icon and name.
        ApiUtil.getApiconfig(UserCenterApi.class).getDetaultBank().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<BankBean>(this,false) {
                    @Override
                    public void onSuccess(BankBean bankBean, String message) {
                        choiceBean=bankBean;
                        GlideUtils.setImageAsCircle(WalletWithdrawActivity.this,choiceBean.getImg(),imBankIc);
                        tvBankName.setText(choiceBean.getBank_name());
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply for request 100 replaces the card; a cancelled pick keeps the
        // current one.
        if (requestCode==100){
            if (resultCode==RESULT_OK){
                choiceBean= (BankBean) data.getSerializableExtra("bank");
                GlideUtils.setImageAsCircle(this,choiceBean.getImg(),imBankIc);
                tvBankName.setText(choiceBean.getBank_name());
            }
        }
    }

    @Override
    protected void initData() {
        // Shows the add-card prompt when no card has been chosen yet at this point; a later
        // default-card reply overwrites it.
        if (choiceBean!=null){
            GlideUtils.setImageAsCircle(this,choiceBean.getImg(),imBankIc);
            tvBankName.setText(choiceBean.getBank_name());
        }else {
            tvBankName.setText("请添加银行卡");
        }
    }


    @Override
    public void onSelect(int position) {

    }
}
