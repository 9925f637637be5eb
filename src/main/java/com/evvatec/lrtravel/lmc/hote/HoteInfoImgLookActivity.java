/*
 * Shows images in a two-column grid and opens a full-size viewer at the tapped image. start trims
 * the comma-separated path string and stores it under "imgs". initData splits that string into
 * datas before the adapter is built over the same list. Each cell loads its path with GlideUtils
 * and gets a click listener that passes the whole list and the cell's position to
 * PictureShowActivity.
 */
package com.evvatec.lrtravel.lmc.hote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsavo.mylibrary.module.base.BaseActivity;
import com.melsavo.mylibrary.utils.LogUtil;
import com.evvatec.lrtravel.R;
import com.melmemex.all.baselib.mvp.PictureShowActivity;
import com.melmemex.all.baselib.util.BaseAdapter;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.util.ArrayList;

public class HoteInfoImgLookActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ArrayList<String> datas=new ArrayList<>();
    private BaseAdapter<String> adapter;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_hote_info_img_look;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        // datas must be filled before the adapter is created, because the adapter is built over
        // this list.
        initData();
        for (String str:datas){
            LogUtil.e("-------","循环中的图片："+str);
        }
        adapter=new BaseAdapter<String>(datas,mContext) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                LayoutInflater inflater=LayoutInflater.from(context);
                View view=inflater.inflate(R.layout.hote_info_img,parent,false);
                return view;
            }

            @Override
            public void bindView(BaseHolder holder, final int position) {
                LogUtil.e("---------","图片路径 :"+datas.get(position));
                ImageView img = (ImageView) holder.getView(R.id.img);
                GlideUtils.setImage(context,datas.get(position),img);
                // The listener is replaced on every bind, so a recycled cell always opens the
                // viewer at its current position.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.e("---------","imgae:查看图片："+position);
                        PictureShowActivity.start(mContext, datas,position);
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
        recyclerView.setAdapter(adapter);

    }

    private void initData() {
        String imgs=getIntent().getStringExtra("imgs");
        // getStringExtra returns null when the extra is absent, so this relies on the activity
        // being launched through start. Entries are not trimmed individually: "a.jpg, b.jpg"
        // yields "a.jpg" and " b.jpg". String.split drops trailing empty entries, so "a,b," yields
        // two paths.
        String[] imgpaths=imgs.split(",");
        for (String str:imgpaths){
            datas.add(str);
        }
    }

    public static void start(Context context,String imgs){
        Intent intent=new Intent(context,HoteInfoImgLookActivity.class);
        // trim only removes whitespace at the two ends of the whole string, not around the commas.
        intent.putExtra("imgs",imgs.trim());
        context.startActivity(intent);
    }
}
