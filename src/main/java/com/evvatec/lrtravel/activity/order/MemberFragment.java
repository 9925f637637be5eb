/*
 * Shows the member list of one order in a RecyclerView and opens a member's detail screen when a
 * row is tapped. The three factories store the list type, the order id and the isHandle and isHome
 * flags as arguments. getDataFromLocal reads them and registers for EventBus, initView builds the
 * adapter and calls getDate, and onDestroyView unregisters. getDate uses getCarpoolPersonList when
 * isHome is set and getMemberList with the type otherwise, then fills the adapter on the main
 * thread. A RefreshCarpoolEvent, which MemberMainFragment posts after an accept or reject, reloads
 * the list from page 1.
 */
package com.evvatec.lrtravel.activity.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.api.UserCenterApi;
import com.evvatec.lrtravel.bean.order.MemberBean;
import com.evvatec.lrtravel.event.RefreshCarpoolEvent;
import com.melmemex.all.baselib.customView.page.Page2Layout;
import com.melmemex.all.baselib.mvp.BaseFragment;
import com.melmemex.all.baselib.network.ApiUtil;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.MyColorDecoration;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.TextViewUtils;
import com.melmemex.all.baselib.util.rxjavaUtil.LoadObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberFragment extends BaseFragment {
    /**
     * These are argument keys. getDataFromLocal reads TYPE by its literal "type", so the constant
     * and that literal must stay equal.
     */
    private static final String ORDERID = "orderId";
    private static final String TYPE = "type";

    private RecyclerView rv;
    private Page2Layout page2Layout;
    /**
     * page starts at 1 and is only ever set back to 1 in this class, so every successful load
     * replaces the list. A limit of Integer.MAX_VALUE asks for all rows in one request.
     */
    private int page = 1;
    private int limit = Integer.MAX_VALUE;
    private BaseAdapter<MemberBean> adapter;
    private String type;
    private String orderId;
    /**
     * Passed on to MemberDetailActivity.start when a row is tapped. It stays false unless the
     * three-argument factory set it.
     */
    private  boolean isHandle;//是否可以操作

    /**
     * Leaves isHandle and isHome false.
     */
    public static MemberFragment newInstance(String type, String orderId) {
        MemberFragment fragment = new MemberFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        args.putString(ORDERID, orderId);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Set only by newInstanceIsHome. It switches both the list request and the detail launch to
     * their home variants.
     */
    private boolean isHome;

    /**
     * No type is stored, so type stays null and the row-time choice in bindView falls through to
     * created time.
     */
    public static MemberFragment newInstanceIsHome(String orderId) {
        MemberFragment fragment = new MemberFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHome", true);
        args.putString(ORDERID, orderId);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * This is the only factory that sets isHandle; type and orderId are stored as in the
     * two-argument form.
     */
    public static MemberFragment newInstance(String type, String orderId, boolean isHandle) {
        MemberFragment fragment = new MemberFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        args.putString(ORDERID, orderId);
        args.putBoolean("isHandle", isHandle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member, container, false);
    }

    @Override
    protected void getDataFromLocal() {
        if (getArguments() != null) {
            type = getArguments().getString("type");
            orderId = getArguments().getString(ORDERID);
            isHandle = getArguments().getBoolean("isHandle", false);
        }
        isHome = getArguments().getBoolean("isHome", false);
        // Registered here and unregistered in onDestroyView, so refresh events are received only
        // between those two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView() {
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        page2Layout = rootView.findViewById(R.id.pageLayout);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new MyColorDecoration(context, R.color.theme_bg_f8f8f8, 10));
        adapter  = new BaseAdapter<MemberBean>(context) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(context).inflate(R.layout.item_member_list, parent, false);
            }

            @Override
            public void bindView(BaseHolder holder, int position) {

                holder.setText(R.id.tv_name, getData(position).getUsername());
                holder.setText(R.id.tv_age, getData(position).getAge()+"");
                holder.setText(R.id.tv_sex, getData(position).getSexStr());
                holder.setText(R.id.tv_num, getData(position).getPerson_num()+"");
                // Prefixing "" turns the chosen getter's value into a String before it is passed
                // to DateUtils.secondTest3.
                String time = "";
                // Passes the currency sign, the order amount and 13 to TextViewUtils.convertSixe,
                // which fills tv_money.
                TextViewUtils.convertSixe("¥", getData(position).getOrder_amount(), 13, (TextView) holder.getView(R.id.tv_money));
                LinearLayout view = (LinearLayout) holder.getView(R.id.ll_money);
                // The type picks the timestamp. "2" uses pay time and shows the money row; "1" and
                // "0" use created time; "3" uses cancel time; any other value, including null from
                // newInstanceIsHome, uses created time.
                if ("2".equals(type)) {
                    time = "" + getData(position).getPay_time();
                    // Only type "2" changes ll_money's visibility here. Other types leave it as
                    // the view already has it.
                    view.setVisibility(View.VISIBLE);
                } else if("1".equals(type)||"0".equals(type)) {
                    time = "" + getData(position).getCreated_time();
                } else if ("3".equals(type)) {
                    time = "" + getData(position).getCancel_time();
                }else{
                    time = "" + getData(position).getCreated_time();
                }
                holder.setText(R.id.tv_time, DateUtils.secondTest3(time));
                holder.getmItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Home rows open the detail through startIsHome without a handle flag.
                        // Other rows pass isHandle on to the detail screen.
                        if(isHome){
                            MemberDetailActivity.startIsHome(context, getData(position).getSub_order_id() + "");
                        }else {
                            MemberDetailActivity.start(context, getData(position).getSub_order_id() + "",isHandle);
                        }
                    }
                });
            }
        };
        rv.setAdapter(adapter);
        // The first load happens here, after the adapter exists, because onSuccess writes into it.
        // lazyLoad is empty.
        getDate();
    }

    /**
     * The two branches differ only in the request: the home branch sends no type. Results are
     * observed on the main thread, so the adapter and page2Layout are changed on the UI thread.
     */
    private void getDate() {
        if (isHome){
            ApiUtil.getApiconfig(UserCenterApi.class)
                    .getCarpoolPersonList(orderId, page, limit).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<List<MemberBean>>(this) {
                        @Override
                        public void onSuccess(List<MemberBean> data, String message) {
                            // On page 1 the old rows are cleared first. For example, a refresh
                            // that returns 3 members leaves exactly 3 rows, not the old rows plus
                            // 3.
                            if (page == 1) {
                                adapter.clear();
                            }
                            adapter.adddatas(data);
                            // The content or empty view is chosen from the adapter's whole data,
                            // not from this response alone.
                            if (TextUtil.isValidate(adapter.getDatas())) {
                                page2Layout.showContent();
                            } else {
                                page2Layout.showEmty();
                            }
                        }

                        @Override
                        public void onFailMsg(String message, int code) {
                            // A failure only shows a toast; the list and page stay as they were.
                            toast(message);
                        }
                    });
        }else {
            ApiUtil.getApiconfig(UserCenterApi.class)
                    .getMemberList(orderId, page, limit, type).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoadObserver<List<MemberBean>>(this) {
                        @Override
                        public void onSuccess(List<MemberBean> data, String message) {
                            if (page == 1) {
                                adapter.clear();
                            }
                            adapter.adddatas(data);
                            if (TextUtil.isValidate(adapter.getDatas())) {
                                page2Layout.showContent();
                            } else {
                                page2Layout.showEmty();
                            }

                        }

                        @Override
                        public void onFailMsg(String message, int code) {
                            toast(message);
                        }
                    });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because getDate's callbacks touch UI state. Resetting page to 1
     * makes the reload replace the list instead of appending to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCarpoolOrder(RefreshCarpoolEvent event) {
        page = 1;
        getDate();
    }
}
