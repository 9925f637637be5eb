/*
 * Shows the user's bank cards, each with a delete button, and removes a card once the server
 * confirms the deletion. getData makes one request for up to 100 cards when the screen starts.
 * There is no refresh or load-more, and page stays 1, so every load replaces the list. Unlike
 * BankCardActivity, it shows the full card number, asks for no confirmation and does not check for
 * the default card.
 */
package com.evvatec.lrtravel.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.melmemex.all.baselib.bean.BankBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class BankCardDeteleActivity extends BaseActivity {
    private RecyclerView rv;
    private BaseAdapter<BankBean> baseAdapter;

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, BankCardDeteleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bank_card_detele);
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        baseAdapter = new BaseAdapter<BankBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_bank_card_delete, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                holder.setText(R.id.tv_bank_name,getData(position).getBank_name());
                // Shows the full number, while BankCardActivity shows only the last four digits.
                holder.setText(R.id.tv_card_number,getData(position).getBank_no());
                GlideUtils.setImageAsCircle(context,getData(position).getImg(),(ImageView)holder.getView(R.id.im_bank_ic));
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes at once on tap, with no confirm dialog.
                        delData(getData(position));
                    }
                });
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context,R.color.transparent,10));
        rv.setAdapter(baseAdapter);
    }

    @Override
    protected void initData() {
        getData();
    }

    /**
     * Never changed, so getData always asks for the first page and always clears the list first.
     */
    int page = 1;
    int limit = 100;
    public void getData(){
        ApiUtil.getApiconfig(UserCenterApi.class)
                .getBankList(page,limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<BankBean>>(this,false) {
                    @Override
                    public void onSuccess(List<BankBean> data, String msg) {
                        if(page == 1){
                            baseAdapter.clear();
                        }
                        // Only a list TextUtil.isValidate accepts is added, so a rejected response
                        // leaves the list empty after the clear above.
                        if(TextUtil.isValidate(data)){
                            baseAdapter.adddatas(data);
                        }
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    private void delData(BankBean bankBean){
        ApiUtil.getApiconfig(UserCenterApi.class)
                .delUserBank(bankBean.getBank_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        // The row is removed only after the server confirms, and the list is not
                        // fetched again.
                        baseAdapter.getDatas().remove(bankBean);
                        baseAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }
}
