/*
 * Base fragment that builds its view through subclass hooks and loads data lazily. onCreateView
 * calls setContentView, getDataFromLocal and initView, marks the fragment prepared and tries a
 * load. setUserVisibleHint records visibility and tries again when the fragment is shown.
 * baselazyLoad calls lazyLoad on the first attempt where the fragment is both prepared and
 * visible, whichever of the two happens last. Loading dialogs and toasts are delegated to the host
 * BaseActivity, and the page-state methods drive the Page2Layout with id pageLayout inside
 * rootView.
 */
package com.melmemex.all.baselib.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmemex.all.baselib.R;
import com.melmemex.all.baselib.customView.LoadingDialog;
import com.melmemex.all.baselib.customView.page.Page2Layout;

abstract public class BaseFragment extends Fragment implements IBaseView {

    /**
     * 上下文参数
     */
    protected Context context;

    protected Page2Layout pageLayout;

    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i("Perfect", "onCreate: ");
        super.onCreate(savedInstanceState);

    }

    /**
     * 是否初始化过数据，
     * true，否表示没有
     */
    private boolean isPrepared = false;

    /**
     * 是否可见，
     * true是表示可见
     */
    private boolean isVisible = false;

    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("Perfect", "onCreateView: ");
        // This is the host activity; showLoading and closeLoading cast it to BaseActivity, so the
        // host must be one.
        context = getActivity();
        rootView = setContentView(inflater, container, savedInstanceState);
        getDataFromLocal();
        initView();
        // isPrepared is set only after initView, so lazyLoad never runs before the views exist.
        // The next call covers the case where the visible hint arrived before the view was
        // created.
        isPrepared = true;
        baselazyLoad();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            // visible() triggers another load attempt. inVisible() is an empty hook that
            // subclasses may override.
            visible();
        } else {
            isVisible = false;
            inVisible();
        }

    }

    /**
     * fragment被展示了
     */
    protected void visible() {
        baselazyLoad();
    }

    /**
     * fragment被隐藏了
     */
    protected void inVisible() {

    }

    /**
     * 数据是否已经加载过
     */
    private boolean mHasLoadedOnce;

    protected void baselazyLoad() {
        Log.i("Perfect", "baselazyLoad: ");
        // mHasLoadedOnce is never reset, so lazyLoad runs at most once per fragment instance, even
        // if its view is created again later.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            if (isVisible) {
                mHasLoadedOnce = true;
                lazyLoad();
            }
        } else {
            return;
        }
    }

    @Override
    public void showLoadState() {
        // rootView is dereferenced directly, so these page-state methods work only after
        // onCreateView has run.
        pageLayout = (Page2Layout) rootView.findViewById(R.id.pageLayout);
        if (pageLayout == null) return;
        if (pageLayout.getCurrentState() != pageLayout.contentState) {
            pageLayout.showLoad();
        }
    }

    @Override
    public void showContentState() {
        pageLayout = (Page2Layout) rootView.findViewById(R.id.pageLayout);
        if (pageLayout == null) return;
        pageLayout.showContent();
    }

    @Override
    public void showErrorState(String msg) {
        pageLayout = (Page2Layout) rootView.findViewById(R.id.pageLayout);
        if (pageLayout == null) return;
        if (pageLayout.getCurrentState() == pageLayout.contentState) {
            toast(msg);
        } else {
            pageLayout.showNetError();
        }

    }

    public void showEmty() {
        pageLayout = (Page2Layout) rootView.findViewById(R.id.pageLayout);
        if (pageLayout != null) {
            pageLayout.showEmty();
        }
    }

    /**
     * The reload listener is attached to the page layout. It is ignored if the layout is absent.
     */
    public void setOnReloadClickListener(View.OnClickListener onReloadClickListener) {
        pageLayout = (Page2Layout) rootView.findViewById(R.id.pageLayout);
        if (pageLayout != null) {
            pageLayout.setReloadClickListener(onReloadClickListener);
        }
    }

    protected abstract View setContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void getDataFromLocal();

    protected abstract void initView();

    /**
     * 懒加载，和网络请求
     */
    protected abstract void lazyLoad();

    /**
     * Dialogs live on the activity, so a fragment and its host share a single loading dialog.
     */
    @Override
    public void showLoading(String msg) {
        ((BaseActivity) context).showLoading(msg);
    }

    @Override
    public void closeLoading() {
        ((BaseActivity) context).closeLoading();
    }


    @Override
    public void onDestroyView() {
        Log.i("Perfect", "onDestroyView: ");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i("Perfect", "onDestroy: ");
        super.onDestroy();

    }

    /**
     * Uses getActivity() rather than context, but both refer to the same host, which must be a
     * BaseActivity.
     */
    @Override
    public void toast(String msg) {
        ((BaseActivity) (getActivity())).toast(msg);
    }

    @Override
    public void toast(int resId) {
        ((BaseActivity) (getActivity())).toast(resId);
    }
}
