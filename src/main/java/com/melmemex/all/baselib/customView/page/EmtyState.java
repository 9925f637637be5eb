/*
 * Manages the empty-page view, inflated either from a caller-supplied layout or from the library
 * default and added to Page2Layout hidden. The default layout's image and message can be
 * customised; leaving this state hides the view and forwards to the requested state.
 */
package com.melmemex.all.baselib.customView.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmemex.all.baselib.R;
import com.melmemex.all.baselib.util.TextUtil;

/**
 * 空状态
 */

public class EmtyState extends APageState {
    View emtyView;
    Context context;
    /**
     * Zero means no custom layout was given, so the default layout is used and only then may its
     * image and message be set.
     */
    private int emtryLayoutId;
    private ImageView imEmty;
    private TextView imEmtyMsg;

    public EmtyState(Context context, Page2Layout pageLayout) {
        this.context = context;
        this.page2Layout = pageLayout;
        initView();
    }

    public EmtyState(Context context, int emtryLayoutId, Page2Layout pageLayout) {
        this.context = context;
        this.page2Layout = pageLayout;
        this.emtryLayoutId = emtryLayoutId;
        initView();
    }


    @Override
    public void initView() {
        if (emtryLayoutId != 0) {
            // The parent is passed only for layout params; attachToRoot is false because the view
            // is added explicitly below.
            emtyView = LayoutInflater.from(context).inflate(emtryLayoutId, getPage2Layout(), false);
        } else {
            emtyView = LayoutInflater.from(context).inflate(R.layout.layout_page_emtry, getPage2Layout(), false);

        }
        getPage2Layout().addView(emtyView);
        imEmty = emtyView.findViewById(R.id.im_emty);
        imEmtyMsg = emtyView.findViewById(R.id.im_emty_msg);
        emtyView.setVisibility(View.GONE);

    }

    /**
     * 设置默认空白页的提示文字
     *
     * @param str
     */
    public void setEmtyMsg(String str) {
        // Custom layouts are left untouched; the message is set only for the default layout and
        // only when TextUtil.isValidate accepts the string.
        if (emtryLayoutId == 0 && TextUtil.isValidate(str))
            imEmtyMsg.setText(str);
    }

    /**
     * 设置默认布局空布局的图片
     *
     * @param imRes
     */
    public void setEmtyImg(int imRes) {
        // Zero is what Page2Layout reads when the image attribute is absent, so in that case the
        // default image is kept.
        if (emtryLayoutId == 0 && imRes != 0) {
            imEmty.setImageResource(imRes);
        }
    }

    @Override
    public void showEmty() {

        emtyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        emtyView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().contentState);
        getPage2Layout().showContent();

    }

    @Override
    public void showNetError() {
        emtyView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().netErrorState);
        getPage2Layout().showNetError();
    }

    @Override
    public void showUnlinkNet() {
        emtyView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().unNetState);
        getPage2Layout().showUnNet();
    }

    @Override
    public void showLoad() {
        emtyView.setVisibility(View.GONE);
        getPage2Layout().setCurrentState(getPage2Layout().loadState);
        getPage2Layout().showLoad();
    }

    @Override
    public void setReloadClickListener(View.OnClickListener onClickListener) {

    }


}
