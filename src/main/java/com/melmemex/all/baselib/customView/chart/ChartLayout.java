/*
 * Lays out a chart area above a strip of up to four legend checkboxes, and paints the background,
 * five dashed grid lines and the left-hand value labels that the chart sits against. init builds
 * the strip and the paints. setDataNodes works out the value range across all nodes, hands the
 * nodes to the ChartView and attaches it as a child. setBottomStrList names and reveals the
 * checkboxes, and toggling the box at index i calls chartView.setShowData(i, checked). The grid
 * and the labels share the same top, bottom and spacing, so each label lines up with its line.
 */
package com.melmemex.all.baselib.customView.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.melmemex.all.baselib.R;
import com.melmemex.all.baselib.util.AppUtil;
import com.melmemex.all.baselib.util.DensityUtil;
import com.melmemex.all.baselib.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class ChartLayout extends ViewGroup {
    /**
     * Width in dp of the left label column; the chart starts at this x and labels end 6dp before
     * it.
     */
    public float leftWordWidth = 41;
    private ChartView chartView;
    private LinearLayout bottomll;
    private CheckBox checkBox;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private List<CheckBox> checkBoxes = new ArrayList<>();
    List<DataNode> dataNodes;
    /**
     * Height in dp of the checkbox strip along the bottom; measuring, layout, drawing and
     * setDataNodes all subtract it from the view height.
     */
    public float bottomllHeight = 43;
    /**
     * Default chart height in dp, added to bottomllHeight only when the height spec is not
     * EXACTLY.
     */
    public float defaultChartView = 164;
    int chartShorWidth;// 竖屏的 时候 chartview 的实际展示宽度。
    public List<String> bottomStrList = new ArrayList<>();
    Paint paint;
    Paint baseLinePaint;
    /**
     * Range shown by the axis labels; it stays 100 to 0 until setDataNodes replaces it.
     */
    public double maxValue = 100;
    public double minValue = 0;

    public ChartLayout(Context context) {
        super(context);
        init();
    }

    public ChartLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ChartLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // A ViewGroup skips onDraw by default; without this the grid and labels would not be
        // painted.
        setWillNotDraw(false);
        bottomll = new LinearLayout(getContext());
        bottomll.setBackgroundColor(0xffffffff);
        bottomll.setOrientation(LinearLayout.HORIZONTAL);
        bottomll.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil
            .dip2px(getContext(), bottomllHeight));
        // The strip is the only child until setDataNodes adds the chart.
        addView(bottomll, layoutParams);
        chartView = new ChartView(getContext());
        if (chartView.getParent() != null) {
            ((ViewGroup) chartView.getParent()).removeView(chartView);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
        setCheckboxs();
        // All four boxes start hidden; only setBottomStrList makes some of them visible.
        setCheckboxGone();
        initPaint();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("Perfct", "onConfigurationChanged: height=" + getMeasuredHeight());
    }

    private void setCheckboxs() {
        checkBox = new CheckBox(getContext());
        checkBox1 = new CheckBox(getContext());
        checkBox2 = new CheckBox(getContext());
        checkBox3 = new CheckBox(getContext());
        checkBox.setButtonDrawable(R.drawable.economic_cbk);
        checkBox1.setButtonDrawable(R.drawable.economic_cbk1);
        checkBox2.setButtonDrawable(R.drawable.economic_cbk2);
        checkBox3.setButtonDrawable(R.drawable.economic_cbk3);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        checkBox1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        checkBox2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        checkBox3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);

        layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 10);
        layoutParams1.leftMargin = DensityUtil.dip2px(getContext(), 10);
        layoutParams2.leftMargin = DensityUtil.dip2px(getContext(), 10);
        layoutParams3.leftMargin = DensityUtil.dip2px(getContext(), 10);

        bottomll.addView(checkBox, layoutParams);
        bottomll.addView(checkBox1, layoutParams1);
        bottomll.addView(checkBox2, layoutParams2);
        bottomll.addView(checkBox3, layoutParams3);
        checkBoxes.add(checkBox);
        checkBoxes.add(checkBox1);
        checkBoxes.add(checkBox2);
        checkBoxes.add(checkBox3);
        for (int i = 0; i < checkBoxes.size(); i++) {
            // Checked before the listener is attached, so this initial state is not sent to
            // chartView.
            checkBoxes.get(i).setChecked(true);
            checkBoxes.get(i).setPadding(DensityUtil.dip2px(getContext(), 5), 0, 0, 0);
            // Copy of the loop index for the listener: box i toggles series i, in the same order
            // as bottomStrList.
            final int finalI = i;
            checkBoxes.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    chartView.setShowData(finalI, isChecked);
                }
            });
        }
    }

    public void initPaint() {
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtil.sp2px(getContext(), 11));
        paint.setColor(Color.parseColor("#666666"));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Copies the text paint's flags, then turns it into a 0.5dp gray dashed stroke (1dp on,
        // 1dp off) for the grid.
        baseLinePaint = new Paint(paint);
        baseLinePaint.setStyle(Paint.Style.STROKE);
        baseLinePaint.setColor(Color.parseColor("#c2c2c2"));
        baseLinePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 0.5f));
        baseLinePaint.setPathEffect(new DashPathEffect(new float[]{DensityUtil.dip2px(getContext(), 1), DensityUtil
            .dip2px(getContext(), 1)}, 0));
    }

    public void setDataNodes(List<DataNode> dataNodes) {
        this.dataNodes = dataNodes;
        // The seeds are crossed (min from the first node's max, max from its min), but the loop
        // visits the first node again, so the result is the lowest min and highest max. An empty
        // list throws on get(0). Example: ranges 10..40 and -5..30 give seeds 40 and 10, then
        // maxValue 40 and minValue -5.
        minValue = this.dataNodes.get(0).getMaxValue();
        maxValue = this.dataNodes.get(0).getMinValue();
        for (DataNode dataNode : this.dataNodes) {
            if (dataNode.getMaxValue() > maxValue) {
                maxValue = dataNode.getMaxValue();
            }
            if (dataNode.getMinValue() < minValue) {
                minValue = dataNode.getMinValue();
            }
        }
        // Range is settled before the chart gets the nodes. The chart is only attached here, so
        // each call detaches it first and adds it again as a child of this layout.
        chartView.setDataNodes(dataNodes);
        if (chartView.getParent() != null) {
            ((ViewGroup) chartView.getParent()).removeView(chartView);
        }
        // Landscape takes the chart's own getTotalWidth; portrait uses the screen width less 46dp.
        // Both heights read getMeasuredHeight, so this expects the layout to have been measured
        // already.
        if (AppUtil.isLand(getContext())) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) chartView.getTotalWidth(),
                getMeasuredHeight() - DensityUtil.dip2px(getContext(), bottomllHeight));
            addView(chartView, layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(getContext())
                - DensityUtil.dip2px(getContext(), 46), getMeasuredHeight() - DensityUtil.dip2px(getContext(),
                bottomllHeight));
            addView(chartView, layoutParams);
        }
    }

    private void setCheckboxGone() {
        for (int i = 0; i < checkBoxes.size(); i++) {
            checkBoxes.get(i).setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        int height = getMeasuredHeight();
        Log.i("Perfect", "onLayout: getChildCount" + getChildCount());

        // The strip fills the bottom bottomllHeight dp out to r; r is in parent coordinates, so it
        // equals the width only when this layout sits at left 0.
        bottomll.layout(0, height - DensityUtil.dip2px(getContext(), bottomllHeight), r, height);
        // Derived from the screen width, not this view's width, in either orientation; a
        // 360px-wide screen at density 1 gives 360 - 15 - 41 = 304.
        chartShorWidth = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 15) - DensityUtil
            .dip2px(getContext(), leftWordWidth);
        // The chart spans from leftWordWidth to 15dp short of the screen's right edge, and from
        // the top down to the strip. The sizes given to addView in setDataNodes only feed
        // measuring, not this placement.
        chartView.layout(DensityUtil.dip2px(getContext(), leftWordWidth), 0, DensityUtil.getScreenWidth(getContext
            ()) - DensityUtil.dip2px(getContext(), 15), height - DensityUtil.dip2px(getContext(), bottomllHeight));
    }

    /**
     * Returns the width from the last onLayout, or 0 before the first one.
     */
    public int getChartShowWidth() {
        return chartShorWidth;
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children get this layout's own specs; the chart is measured only after setDataNodes has
        // attached it.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        //default width and height
        int width = DensityUtil.dip2px(getContext(), 174);
        int height = DensityUtil.dip2px(getContext(), bottomllHeight + defaultChartView);
        // Width: EXACTLY takes the spec size, AT_MOST caps the 174dp default, UNSPECIFIED keeps
        // it. Height takes the spec only when EXACTLY, otherwise 43 + 164 = 207dp.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Painted before the children, so the grid and labels sit under the chart and the strip.
        canvas.drawColor(Color.parseColor("#fafafa"));
        drawLine(canvas);
        drawNodeValue(canvas);
    }

    private void drawLine(Canvas canvas) {
        float startX = DensityUtil.dip2px(getContext(), leftWordWidth);
        float stopX = getMeasuredWidth() - DensityUtil.dip2px(getContext(), 15);
        float top = DensityUtil.dip2px(getContext(), 9);
        // The grid runs from 9dp down to 29dp above the strip, in four equal gaps. At density 1
        // with height 207: bottom 135, gap 31.5, lines at 9, 40.5, 72, 103.5 and 135.
        float bottom = getMeasuredHeight() - DensityUtil.dip2px(getContext(), 29) -
            DensityUtil.dip2px(getContext(), bottomllHeight);
        float height = (bottom - top) / 4;
        Path path = new Path();
        for (int i = 0; i < 5; i++) {
            float y = top + i * height;
            path.moveTo(startX, y);
            path.lineTo(stopX, y);
        }
        canvas.drawPath(path, baseLinePaint);
    }

    private void drawNodeValue(Canvas canvas) {
        float top = DensityUtil.dip2px(getContext(), 9);
        float bottom = getMeasuredHeight() - DensityUtil.dip2px(getContext(), 29) -
            DensityUtil.dip2px(getContext(), bottomllHeight);
        // Right edge of the labels, 6dp left of where the chart starts.
        float right = DensityUtil.dip2px(getContext(), leftWordWidth - 6);
        float height = (bottom - top) / 4;
        // Label i is maxValue - i * diff, so the top line shows maxValue and the fifth shows
        // minValue; 100 and 0 give 100, 75, 50, 25, 0. Equal min and max give five equal labels.
        double diff = (maxValue - minValue) / 4;
        for (int i = 0; i < 5; i++) {
            String str = NumberUtil.removeZero(maxValue - i * diff) + "";
            Rect bound = new Rect();
            paint.getTextBounds(str, 0, str.length(), bound);
            // Subtracting the text width right-aligns the label; adding half the text height to
            // the baseline centres it on grid line i, using the same top and gap as drawLine.
            canvas.drawText(NumberUtil.removeZero(maxValue - i * diff) + "", right - bound.width(), top + height * i +
                (bound.height() / 2), paint);
        }
    }

    public void setBottomStrList(List<String> bottomStrList) {
        // Copies the entries, so later changes to the caller's list do not show here. All boxes
        // are hidden first, so boxes left over from a longer earlier list disappear. More than
        // four entries throw on checkBoxes.get(4).
        this.bottomStrList.clear();
        this.bottomStrList.addAll(bottomStrList);
        setCheckboxGone();
        for (int i = 0; i < bottomStrList.size(); i++) {
            checkBoxes.get(i).setText(this.bottomStrList.get(i));
            checkBoxes.get(i).setVisibility(VISIBLE);
        }
    }

    public void setTouchListener(ChartView.OnTouchListener touchListener) {
        // Forwards to the chart view created in init, so it works even before setDataNodes
        // attaches the chart.
        chartView.setOnTouchListener(touchListener);
    }
}
