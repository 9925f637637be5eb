/*
 * Base screen for the app's activities. onCreate locks portrait when isDefaultScrccn allows it,
 * then runs the subclass hooks setContentView, getDataFromLocal, initView and initData in that
 * order, reads the theme's close animations and adds the instance to a static list that onDestroy
 * clears. When isRightFinishActivity is set, dispatchTouchEvent turns a horizontal drag that
 * starts in the left quarter of the screen into a swipe: the decor view follows the finger and
 * then either finishes the activity or slides back. The IBaseView methods drive a loading dialog,
 * a centred custom toast and the Page2Layout with id pageLayout, and getResources pins the font
 * scale to 1.
 */
package com.melmemex.all.baselib.mvp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.melmemex.all.baselib.R;
import com.melmemex.all.baselib.customView.LoadingDialog;
import com.melmemex.all.baselib.customView.page.Page2Layout;
import com.melmemex.all.baselib.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseActivity extends AppCompatActivity implements IBaseView {

    protected Bundle savedInstanceState;
    private LoadingDialog mLoadingDialog;
    protected Context context;
    protected List<Integer> textDatas = new ArrayList<>();
    protected Page2Layout pageLayout;
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;
    protected boolean isRightFinishActivity;
    /**
     * true 表示默认竖屏,false则不做限制
     */
    protected boolean isDefaultScrccn() {
        return true;
    }

    protected abstract void setContentView();

    protected abstract void getDataFromLocal();

    protected abstract void initView();

    protected abstract void initData();

    boolean isFirstGetNetData = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        context = this;
        this.savedInstanceState = savedInstanceState;
        if (isDefaultScrccn()) {//默认竖屏
            // Set before super.onCreate and before any layout, so the window starts with the
            // portrait lock in place.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The window pans instead of resizing when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        // The hooks run in this fixed order: the layout must exist before initView looks up views,
        // and getDataFromLocal fills fields, such as intent extras, that initView and initData
        // then read.
        setContentView();
        getDataFromLocal();
        initView();
        initData();
        // Cached for the swipe gesture. dispatchTouchEvent, continueMove and rebackToLeft all move
        // this view.
        decorViiew = getWindow().getDecorView();
        // Reads the theme's windowAnimationStyle resource, then the close enter and exit animation
        // ids from that style. Either id falls back to 0 when it is absent. finish passes both ids
        // to overridePendingTransition.
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
        typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{
                android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = typedArray.getResourceId(0, 0);
        activityCloseExitAnimation = typedArray.getResourceId(1, 0);
        typedArray.recycle();
        // The activity is removed again in onDestroy, so the static list holds the BaseActivity
        // instances that have been created and not yet destroyed.
        activities.add(this);
        Log.e(BaseActivity.class.getSimpleName(), "当前启动的Activity名称为: " + this.getClass().getSimpleName());
    }


    /**
     * Applies the theme's close animations after every finish, including the one continueMove
     * triggers at the end of a swipe.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }


    /**
     * Static, so one list is shared by every BaseActivity subclass.
     */
    private static List<Activity> activities = new ArrayList<>();

    private View decorViiew;
    /**
     * isFirst becomes true on a down in the left quarter. The first move of more than 1 px then
     * decides the gesture: isflag becomes true when the horizontal offset beats the vertical one.
     * While isflag is true, the events are consumed and never reach child views.
     */
    boolean isflag;
    boolean isFirst;


    /**
     * Worked example on a 1080 px wide screen: the left quarter is x < 270 and the finish
     * threshold is a distance above 360. A down at x=100 and an up at x=500 with 50 px vertical
     * travel gives distanceX 400, so continueMove(400) slides the screen out and finishes it. An
     * up at x=300 gives 200, so a claimed drag animates back through rebackToLeft(200).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isRightFinishActivity) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = ev.getX();
                    startY = ev.getY();
                    // The flags are reset only for a down in the left quarter. Downs elsewhere
                    // leave them as they were, but every later branch also requires the same
                    // left-quarter start.
                    if (startX < DensityUtil.getScreenWidth(context) / 4) {
                        isflag = false;
                        isFirst = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    endX = ev.getX();
                    // Here distanceX is signed, unlike in ACTION_MOVE, so only a net rightward
                    // release can finish the activity or animate back.
                    distanceX = endX - startX;
                    endY = ev.getY();
                    distanceY = Math.abs(endY - startY);
                    if (startX < DensityUtil.getScreenWidth(context) / 4) {
                        if (endX - startX > 0 && distanceY < distanceX && distanceX > DensityUtil.getScreenWidth(context) / 3) {
                            continueMove(distanceX);
                            return true;
                        } else if (isflag && endX - startX > 0 && distanceY < distanceX) {
                            rebackToLeft(distanceX);
                            return true;

                        } else {
                            // Any other release from the left edge snaps the view back without
                            // animation. The up event is swallowed only if the drag had been
                            // claimed as horizontal.
                            decorViiew.setX(0);
                            if (isflag) return true;
                        }
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    endX = ev.getX();
                    endY = ev.getY();
                    distanceX = Math.abs(endX - startX);
                    distanceY = Math.abs(endY - startY);
                    // A move counts only once it exceeds 1 px on either axis, so a tiny jitter
                    // does not decide the direction.
                    if (startX < DensityUtil.getScreenWidth(context) / 4 && (distanceY > 1 || distanceX > 1)) {
                        if (distanceX > distanceY) {
                            if (isFirst) {
                                isFirst = false;
                                isflag = true;
                            }
                            if (isflag && endX - startX > 0) {
                                // The view follows the finger only for rightward drags. distanceX
                                // is absolute here, so a leftward horizontal drag is still
                                // consumed but leaves the view in place.
                                decorViiew.setX(distanceX);
                            }
                        } else {
                            if (isFirst) {
                                isFirst = false;
                                isflag = false;
                            }
                        }
                        if (isflag) return true;
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void showLoading(String msg) {
        // The dialog is created lazily and reused. closeLoading drops the reference after
        // dismissing it, so the next call builds a fresh dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setShowMsg(msg);
    }

    @Override
    public void closeLoading() {
        // Only a dialog that is showing gets dismissed and released. If dismiss throws, the stack
        // trace is printed and the reference is kept.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showEmty() {
        // The page layout is looked up again on each call. Screens without a view with that id are
        // ignored.
        pageLayout = ((Page2Layout) findViewById(R.id.pageLayout));
        if (pageLayout != null) {
            pageLayout.showEmty();
        }
    }

    Toast toast1;


    @Override
    public void toast(String msg) {
        // A new view is inflated for each message, while one Toast object is reused, so each call
        // puts its own view on that same toast before showing it.
        View inflate = getLayoutInflater().inflate(R.layout.mb_toast, null);
        TextView t = (TextView) inflate.findViewById(R.id.tv_msg);
        t.setText(msg);
        if (toast1 == null) {
            toast1 = new Toast(this);
        }
        toast1.setGravity(Gravity.CENTER, 0, 0);
        toast1.setDuration(Toast.LENGTH_SHORT);
        toast1.setView(inflate);
        toast1.show();
    }

    @Override
    public void toast(int resId) {
        toast(getString(resId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(this);
    }

    /**
     * 继续向右移动
     *
     * @param currentX
     */
    private void continueMove(float currentX) {
        // Animates from the release offset to the full screen width in 150 ms, moving the decor
        // view on each frame, and finishes at the end. For example, a release at 400 on a 1080 px
        // screen slides the remaining 680 px.
        ValueAnimator animator = ValueAnimator.ofFloat(currentX, DensityUtil.getScreenWidth(context));
        animator.setDuration(150);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                decorViiew.setX(x);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
    }

    /**
     * 回到左边
     *
     * @param currentX
     */
    private void rebackToLeft(float currentX) {
        // Animates the decor view's "X" property from the release offset back to 0 in 150 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                decorViiew, "X", currentX, 0);
        animator.setDuration(150);
        animator.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng analytics session is paired across onPause and onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isFirstGetNetData = true;
    }

    float startX;
    float endX;
    float startY;
    float endY;
    float distanceX;
    float distanceY;
    float downX;
    boolean startLoginStatus;

    @Override
    public void showLoadState() {
        pageLayout = (Page2Layout) findViewById(R.id.pageLayout);
        if (pageLayout == null) return;
        // The loading view appears only while content is not on screen, so a reload over existing
        // content keeps that content visible.
        if (pageLayout.getCurrentState() != pageLayout.contentState) {
            pageLayout.showLoad();
        }
    }

    @Override
    public void showContentState() {
        pageLayout = (Page2Layout) findViewById(R.id.pageLayout);
        if (pageLayout == null) return;
        pageLayout.showContent();
    }

    @Override
    public void showErrorState(String msg) {
        pageLayout = (Page2Layout) findViewById(R.id.pageLayout);
        if (pageLayout == null) return;
        // If content is already showing, the error is only toasted and the content stays.
        // Otherwise the page switches to its network-error view.
        if (pageLayout.getCurrentState() == pageLayout.contentState) {
            toast(msg);
        } else {
            pageLayout.showNetError();
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Whenever the system reports a font scale other than 1, it is reset to 1 and written back
        // into the resources, so text sizes ignore the user's font-size setting. The check runs on
        // every resource lookup.
        if (resources != null && resources.getConfiguration().fontScale != 1) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1;
            resources.updateConfiguration(
                    configuration,
                    resources.getDisplayMetrics());
        }
        return resources;
    }
}
