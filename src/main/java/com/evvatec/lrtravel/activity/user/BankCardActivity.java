/*
 * Lists the user's bank cards and lets them set a default card, delete cards and add new ones; in
 * select mode it returns the tapped card to the caller. The first startActivity overload opens
 * select mode for a result, with an optional preselected card. The second opens browse mode, or
 * the registration screen when no user is logged in. getData loads the list, and sort moves the
 * default card to the top after each load and each default change. A receiver registered in
 * getDataFromLocal and removed in onDestroy reloads from page 1 when the refreshBank action
 * arrives, which BankCardAddActivity sends after adding a card.
 */
package com.evvatec.lrtravel.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.melmemex.all.baselib.bean.BankBean;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.pop.DelDialog;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class BankCardActivity extends BaseActivity {
    private ImageButton ibAdd;
    private RecyclerView rv;
    private BaseAdapter<BankBean> baseAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * True when started for a result; only then does tapping a row return it.
     */
    private boolean isSelect;
    private BroadcastReceiver refreshBroad;
    /**
     * Card that shows the choice mark; it starts as an empty bean so bindView can call getBank_id
     * on it before any card is passed in or chosen.
     */
    private BankBean choiceBank = new BankBean();

    /**
     * Select mode: the caller receives the tapped card in onActivityResult under the same
     * requestCode, and bean may be null when nothing is preselected.
     */
    public static void startActivity(Activity context,BankBean bean,int requestCode) {
        Intent intent = new Intent(context, BankCardActivity.class);
        if(bean!=null){
            intent.putExtra("bank",bean);
        }
        intent.putExtra("isSelect",true);
        context.startActivityForResult(intent,requestCode);
    }

    public static void startActivity(Activity context) {
        if(UserApplication.isLogin()){
            Intent intent = new Intent(context, BankCardActivity.class);
            intent.putExtra("isSelect",false);
            context.startActivity(intent);
        }else {
            RegisterActivity.startActivity(context);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bank_card);
    }

    @Override
    protected void getDataFromLocal() {
        if(getIntent().hasExtra("bank")){
            // Replaces the empty default so the passed card is marked in the list.
            choiceBank = (BankBean) getIntent().getSerializableExtra("bank");
        }
        isSelect = getIntent().getBooleanExtra("isSelect",false);
        refreshBroad = new RefreshBroad();
        // Pairs with unregisterReceiver in onDestroy.
        registerReceiver(refreshBroad,new IntentFilter("refreshBank"));
    }

    @Override
    protected void initView() {
        ibAdd = findViewById(R.id.ib_add);
        rv = findViewById(R.id.rv);
        ibAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A successful add on that screen broadcasts refreshBank, which RefreshBroad turns
                // into a reload.
                startActivity(new Intent(context,BankCardAddActivity.class));
            }
        });
        baseAdapter = new BaseAdapter<BankBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_bank_card, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                holder.setText(R.id.tv_bank_name,getData(position).getBank_name());
                // Shows the last four digits of the card number; a shorter number is shown whole.
                String bankNo = getData(position).getBank_no();
                holder.setText(R.id.tv_card_number,"尾号"+bankNo.substring(Math.max(0,bankNo.length()-4)));
                GlideUtils.setImageAsCircle(context,getData(position).getImg(),(ImageView)holder.getView(R.id.im_bank_ic));

                // Compares ids rather than objects, since the list holds fresh beans from the
                // server; the row's id must be non-null here.
                if(getData(position).getBank_id().equals(choiceBank.getBank_id())){
                    holder.getView(R.id.im_choice).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.im_choice).setVisibility(View.GONE);
                }

                LinearLayout checkBox = (LinearLayout) holder.getView(R.id.ll_cbk);

                // Reset first because holders are reused, so a row must not keep the selected
                // state of the card it showed before.
                checkBox.setSelected(false);

                if("1".equals(getData(position).getIs_default())){
                    checkBox.setSelected(true);
                }
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                          // The checkmark only moves after the server accepts the new default, in
                          // setDefaultBank.
                          setDefaultBank(getData(position));
                    }
                });
                holder.getView(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The box's selected state mirrors the default flag set above, so the
                        // default card can't be deleted; any other card needs a confirm in
                        // DelDialog before delData runs.
                        if(checkBox.isSelected()){
                            toast("不能删除默认银行卡");
                        }else {
                            new DelDialog(context, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    delData(getData(position));
                                }
                            }).show();
                        }
                    }
                });
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Outside select mode a row tap does nothing.
                        if(isSelect){
                            choiceBank = getData(position);
                            Intent intent = new Intent();
                            intent.putExtra("bank",choiceBank);
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        }
                    }
                });
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context,R.color.theme_bg_f8f8f8,10));
        rv.setAdapter(baseAdapter);
        smartRefreshLayout = findViewById(R.id.smartRefresh);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1 and clears the no-more-data state, so getData takes
                // its page-1 branch.
                page = 1;
                getData();
                smartRefreshLayout.setNoMoreData(false);
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    int page = 1;
    /**
     * Up to 100 cards per request.
     */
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
                            smartRefreshLayout.finishRefresh();
                        }else {
                            smartRefreshLayout.finishLoadMore();
                        }
                        // Rows are added and re-sorted only for a list TextUtil.isValidate
                        // accepts; a rejected list still ends load-more and still advances the
                        // page.
                        if(!TextUtil.isValidate(data)){
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        if(TextUtil.isValidate(data)){
                            baseAdapter.adddatas(data);
                            // Sorting the whole adapter after each append keeps the default card
                            // first even when it arrives on a later page.
                            sort();
                        }
                        page++;
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in getDataFromLocal; unregisterReceiver throws if the
        // receiver is not registered.
        unregisterReceiver(refreshBroad);
    }

    private void delData(BankBean bankBean){
        ApiUtil.getApiconfig(UserCenterApi.class)
                .delUserBank(bankBean.getBank_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        // Removes the local row only after the server confirms, then reloads from
                        // page 1 because the server's page offsets have shifted.
                        baseAdapter.getDatas().remove(bankBean);
                        baseAdapter.notifyDataSetChanged();
                        page=1;
                        getData();
                        // Clears the end-of-list state so the reloaded list can page again.
                        smartRefreshLayout.setNoMoreData(false);
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                        toast(msg);
                    }
                });
    }

    private void setDefaultBank(BankBean bankBean){
        ApiUtil.getApiconfig(UserCenterApi.class)
                .setDefaultBank(bankBean.getBank_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        // Clears every local default flag and then marks the chosen card, matching
                        // the server's new default without a reload.
                        for (int i = 0; i <baseAdapter.getDatas().size() ; i++) {
                            baseAdapter.getData(i).setIs_default("0");
                        }
                        // bankBean is the same object the adapter holds, so this updates that row
                        // in place.
                        bankBean.setIs_default("1");
                        sort();
                    }

                    @Override
                    public void onFailMsg(String msg, int code) {
                       toast(msg);
                    }
                });
    }

    // Moves the default card to the top of the list
    private void sort(){
        // Works on a copy because the adapter is cleared and refilled from it below. Only the
        // first card flagged "1" moves, and the rest keep their order. Example: cards A, B, C, D
        // with C flagged become C, A, B, D.
        if(TextUtil.isValidate(baseAdapter.getDatas())){
            List<BankBean> list = new ArrayList<>();
            list.addAll(baseAdapter.getDatas());
            BankBean defaultBean = null;
            for (int i = 0; i < list.size(); i++) {
                BankBean bankBean = list.get(i);
                if("1".equals(bankBean.getIs_default())){
                    defaultBean = bankBean;
                    break;
                }
            }
            if(defaultBean!=null){
                list.remove(defaultBean);
                list.add(0,defaultBean);
            }
            baseAdapter.clear();
            baseAdapter.adddatas(list);
        }
    }

    public class RefreshBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Restarts at page 1 so onSuccess replaces the list rather than appending to it.
            page = 1;
            getData();
        }
    }
}
