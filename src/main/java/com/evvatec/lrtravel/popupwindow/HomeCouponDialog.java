/*
 * Builds a fixed-width dialog whose rows are plain text views created in code, one per coupon in
 * the list passed in. The constructor stores the list and the claim listener before init runs,
 * because init hands both straight to the adapter and the button.
 */
package com.evvatec.lrtravel.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.bean.CouponBean;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.DensityUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Welcome dialog listing the coupons a user can claim, one row per coupon with its amount and
 * kind. The claim button only calls the caller's listener, which claims them and cancels the
 * dialog on success, so after a failure it stays open to try again; "暂不领取" just closes it.
 */
public class HomeCouponDialog extends Dialog {

    private List<CouponBean> coupons;
    private View.OnClickListener onReceiveClickListener;

    public HomeCouponDialog(@NonNull Context context, List<CouponBean> coupons, View.OnClickListener onReceiveClickListener) {
        super(context);
        this.coupons = coupons;
        this.onReceiveClickListener = onReceiveClickListener;
        init();
    }

    private void init() {
        // Must come before setContentView: Android refuses to change window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_home_coupon, null);
        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 300 dp converted to pixels for this screen, e.g. 900 px at a density of 3; the height is
        // left as the window's default.
        params.width = DensityUtil.dip2px(getContext(), 300);
        getWindow().setAttributes(params);

        RecyclerView rvCoupon = (RecyclerView) view.findViewById(R.id.rv_coupon);
        rvCoupon.setLayoutManager(new LinearLayoutManager(getContext()));
        // Prints at most two decimals and drops trailing zeros, e.g. 20.0 gives "20", 12.5 gives
        // "12.5" and 9.999 rounds to "10".
        final DecimalFormat moneyFormat = new DecimalFormat("###################.##");
        rvCoupon.setAdapter(new BaseAdapter<CouponBean>(coupons, getContext()) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                // Each row is a bare TextView, so bindView can cast the item view straight to
                // TextView.
                TextView row = new TextView(context);
                // RecyclerView.LayoutParams are used because the view is added to a RecyclerView;
                // full width makes each row span the list.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                int padding = DensityUtil.dip2px(context, 10);
                row.setPadding(padding, padding, padding, padding);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                row.setTextColor(Color.parseColor("#FF3B30"));
                return row;
            }

            @Override
            public void bindView(BaseHolder holder, int position) {
                // e.g. "20元  优惠券", or "10元  满100减10" for a threshold coupon.
                CouponBean coupon = getData(position);
                ((TextView) holder.getmItemView()).setText(moneyFormat.format(coupon.getMoney()) + "元  " + coupon.getType3());
            }
        });

        Button btReceive = (Button) view.findViewById(R.id.bt_receive);
        btReceive.setOnClickListener(onReceiveClickListener);
        TextView tvClose = (TextView) view.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so a cancel listener set by the caller also runs
                // before the dialog closes.
                cancel();
            }
        });
    }
}
