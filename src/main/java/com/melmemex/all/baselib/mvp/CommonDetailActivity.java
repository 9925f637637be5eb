/*
 * Detail screen with an image pager, a title, body text and an optional date. Both startActivity
 * methods pack the pictures, title, content and time as extras; the string form splits a
 * comma-separated list of URLs first. getDataFromLocal reads the extras back. initView builds a
 * HomeVPAdapter whose pages are rounded Glide images that open PictureShowActivity when tapped.
 * initData fills in the texts and formats the time.
 */
package com.melmemex.all.baselib.mvp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmemex.all.baselib.R;
import com.melmemex.all.baselib.adapter.HomeVPAdapter;
import com.melmemex.all.baselib.util.TextUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class CommonDetailActivity extends BaseActivity {
    private String content;
    private String time;
    private String titleStr;
    private ViewPager vp;
    private HomeVPAdapter<String> homeVPAdapter;
    private LinearLayout llDot;
    private ArrayList<String> pics;
    private TextView tvTime;
    private TextView tvContent;
    private TextView title;

    public static void startActivity(Context ctx, String pics, String title, String content, String time) {
        Intent intent = new Intent(ctx, CommonDetailActivity.class);
        // For example, "a.jpg,b.jpg" becomes two entries. String.split drops trailing empty
        // entries, so "a.jpg,b.jpg," gives the same two.
        intent.putStringArrayListExtra("pics", new ArrayList<>(Arrays.asList(pics.split(","))));
        intent.putExtra("titleStr", title);
        intent.putExtra("content", content);
        intent.putExtra("time", time);
        ctx.startActivity(intent);
    }

    public static void startActivity(Context ctx, ArrayList<String> pics, String title, String content, String time) {
        Intent intent = new Intent(ctx, CommonDetailActivity.class);
        intent.putStringArrayListExtra("pics", pics);
        intent.putExtra("titleStr", title);
        intent.putExtra("content", content);
        intent.putExtra("time", time);
        ctx.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_common_detail);
    }

    @Override
    protected void getDataFromLocal() {
        // Copied into a new list, so the pics extra must be non-null; both startActivity methods
        // always set it.
        pics = new ArrayList<>(getIntent().getStringArrayListExtra("pics"));
        titleStr = getIntent().getStringExtra("titleStr");
        content = getIntent().getStringExtra("content");
        time = getIntent().getStringExtra("time");
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        vp = findViewById(R.id.vp);
        tvContent = findViewById(R.id.tv_content);
        tvTime = findViewById(R.id.tv_time);
        llDot = (LinearLayout) findViewById(R.id.ll_dot);
        // The adapter receives the URL list, the pager and the dot container. getItemView supplies
        // the view for each page.
        homeVPAdapter = new HomeVPAdapter<String>(context, pics, vp, llDot){

            @Override
            public View getItemView(String it, final int position) {
                ImageView imageView = new ImageView(context);
                // Loads the URL into a rounded image through GlideUtils, with the corner and size
                // values given here.
                GlideUtils.setRoundImageView(context, it, imageView, 10, 331, 135);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full-screen viewer over the same URL list, taken again from
                        // the intent.
                        PictureShowActivity.start(context,getIntent().getStringArrayListExtra("pics"),position-1);
                    }
                });
                return imageView;
            }
        };
    }


    @Override
    protected void initData() {
        title.setText(titleStr);
        tvContent.setText(content);
        // The time is shown as a date when one is given; otherwise the time view is hidden.
        if (TextUtil.isValidate(time)) {
            tvTime.setText(secondTest(time));
        } else {
            tvTime.setVisibility(View.GONE);
        }
    }


    /**
     * Parses time as seconds since the epoch and formats it as yyyy-MM-dd in the device's default
     * time zone. A non-numeric value returns an empty string, so the time view stays visible but
     * blank. For example, "86400" gives 1970-01-02 in UTC.
     */
    public String secondTest(String time) {
        long l1 = 0;
        try {
            l1 = Long.valueOf(time);
        } catch (Exception e) {
            return "";
        }
        return secondToDate(l1, "yyyy-MM-dd");
    }

    private String secondToDate(long second, String format) {
        Calendar calendar = Calendar.getInstance();
        // Calendar takes milliseconds, so seconds are multiplied by 1000.
        calendar.setTimeInMillis(second * 1000);
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

}
