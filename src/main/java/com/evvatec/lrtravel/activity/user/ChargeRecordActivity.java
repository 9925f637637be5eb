/*
 * Shows the user's membership payment history as a vertical list. Each row holds the order number,
 * the months bought, the formatted pay time and a description. Records come from the paged
 * vipRecord API using a page counter that advances after each successful load.
 */
package com.evvatec.lrtravel.activity.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.wallet.VipRecordBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 缴费记录
 */
public class ChargeRecordActivity extends BaseActivity {
    private RecyclerView rv;
    private BaseAdapter<VipRecordBean> adapter;
    /**
     * Page counter for vipRecord. It starts at 1 and is incremented after every successful load,
     * so the next call fetches the following block of limit records.
     */
    int page=1;
    int limit=10;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_charge_record);
    }

    @Override
    protected void getDataFromLocal() {

    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.transparent,10));
        adapter=new BaseAdapter<VipRecordBean>(context) {
            @Override
            public View setCreateView(ViewGroup viewGroup, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_charge_record,viewGroup,false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                holder.setText(R.id.tv_number,"订单号："+getData(position).getOrder_no());
                holder.setText(R.id.tv_charge_time,getData(position).getMonth()+"个月");
                // pay_time is turned into a string before DateUtils formats it for display.
                holder.setText(R.id.tv_charge_date, DateUtils.secondTest2(getData(position).getPay_time()+""));
                holder.setText(R.id.tv_description,getData(position).getPayDes());
            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {

        getData();
    }
    private void getData(){
        ApiUtil.getApiconfig(UserCenterApi.class).vipRecord(page,limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<List<VipRecordBean>>(this,false) {
                    @Override
                    public void onSuccess(List<VipRecordBean> vipRecordBeans, String s) {
                        // Only the first page replaces the list; later pages append. Example: with
                        // limit 10, the first call shows records 1 to 10 and sets page to 2, so a
                        // second call would add records 11 to 20.
                        if (page==1){
                            adapter.clear();
                        }
                        adapter.adddatas(vipRecordBeans);
                        page++;
                    }

                    @Override
                    public void onFailMsg(String s, int i) {
                        // A failed load shows the message and leaves page unchanged, so a retry
                        // asks for the same page.
                        toast(s);
                    }
                });
    }
}
