/*
 * Draws up to four line series from one shared list of DataNode points, with x-axis labels taken
 * from each node's key, and reports touched nodes to a listener. setDataNodes stores the list and
 * derives the common y range (minValue..maxValue), which drawValue turns into one vertical scale
 * for every series. Drawing branches on AppUtil.isLand: one branch spreads points evenly across
 * the width, the other places each point over the centre of its label and scrolls sideways through
 * dataOffsetX, which drags update. touchX, set by showTouch from touch events, drives both the
 * vertical marker line and the listener callbacks made while drawing.
 */
package com.melmemex.all.baselib.customView.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.melmemex.all.baselib.util.AppUtil;
import com.melmemex.all.baselib.util.DensityUtil;
import com.melmemex.all.baselib.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View {

    /**
     * Shared y range for all four series; the defaults 100 and 0 apply only until setDataNodes
     * recomputes them from the nodes.
     */
    public double maxValue = 100;
    public double minValue = 0;

    /**
     * Filled in init with four colors; index i colors series i (value, value1, value2, value3),
     * and index 0 also colors the touch marker.
     */
    List<Integer> colors = new ArrayList<>();

    private List<DataNode> dataNodes = new ArrayList<>();
    private PaintFlagsDrawFilter pfd;

    Paint paint;
    Paint linePaint;


    /**
     * Visibility of the series read from value, value2, value3 and value1; setShowData switches
     * them by index 0 to 3.
     */
    boolean isShowData = true;
    boolean isShowData2 = true;
    boolean isShowData3 = true;
    boolean isShowData1 = true;
    private OnTouchListener onTouchListener;


    /**
     * Every constructor ends in init, so the paints and colors exist however the view is created.
     */
    public ChartView(Context context) {
        super(context);
        init();
    }

    public ChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The list is kept by reference, not copied. get(0) throws on an empty list, so callers must
     * pass at least one node. If every value is equal, maxValue equals minValue and every line is
     * drawn at the top margin.
     */
    public void setDataNodes(List<DataNode> dataNodes) {
        this.dataNodes = dataNodes;
        // Seeding min with node 0's max and max with node 0's min does no harm: the loop visits
        // node 0 again and widens both bounds to at least its own range.
        minValue = dataNodes.get(0).getMaxValue();
        maxValue = dataNodes.get(0).getMinValue();
        for (DataNode node : dataNodes) {
            if (node.getMaxValue() > maxValue) {
                maxValue = node.getMaxValue();
            }
            if (node.getMinValue() < minValue) {
                minValue = node.getMinValue();
            }
        }
        invalidate();
    }

    /**
     * Must run before measuring or drawing, because the draw methods and getTotalWidth use paint
     * to measure labels; each call appends four more colors, though only indexes 0 to 3 are read.
     */
    public void init() {
        // Set on the canvas in onDraw; it clears no flags and adds anti-aliasing and bitmap
        // filtering for every paint used in that pass.
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        colors.add(Color.parseColor("#fe1e1e"));
        colors.add(Color.parseColor("#119f86"));
        colors.add(Color.parseColor("#13a7ea"));
        colors.add(Color.parseColor("#edce3b"));

        // 文字
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // paint draws the label text and, through getTextBounds, measures the label widths that
        // set the landscape spacing.
        paint.setTextSize(DensityUtil.sp2px(getContext(), 11));
        paint.setColor(Color.parseColor("#666666"));
        paint.setStrokeJoin(Paint.Join.ROUND);//结合处为弧形
        paint.setStrokeCap(Paint.Cap.ROUND);//set轮廓为弧形，这样不对称的折型波峰也会很平滑
        paint.setAntiAlias(true); //抗差值
        paint.setDither(true); //防抖动

        // 线条
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);//结合处为弧形
        linePaint.setStrokeCap(Paint.Cap.ROUND);//set轮廓为弧形，这样不对称的折型波峰也会很平滑
        CornerPathEffect cornerPathEffect = new CornerPathEffect(5);//设置拐弯弧度
        linePaint.setPathEffect(cornerPathEffect);
        linePaint.setDither(true); //防抖动
        linePaint.setColor(colors.get(0));
        linePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1.2f));

        // Copied from linePaint so the marker keeps its stroke style, round joins and corner
        // effect, then made thinner at 1dp.
        touchPaint = new Paint(linePaint);
        touchPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
        touchPaint.setColor(colors.get(0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 未指定确切尺寸时的默认宽高
        int width = DensityUtil.dip2px(getContext(), 300);
        int height = DensityUtil.dip2px(getContext(), 159);

        /**
         * 处理宽
         */
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }

        Log.i("Perfect", "onMeasure: width=" + width);

        /**
         * 处理高
         */
        if (heightMode == MeasureSpec.EXACTLY) {
            Log.i("Perfect", "onMeasure: EXACTLY");
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            Log.i("Perfect", "onMeasure: AT_MOST");
        } else {
            Log.i("Perfect", "onMeasure: UNSPECIT");
        }

        Log.i("Perfect", "onMeasure: Height=" + height);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Labels are drawn before the lines, so any line crossing a label paints over it.
        canvas.setDrawFilter(pfd);
        drawKey(canvas);
        drawValue(canvas);
    }

    /**
     * 画X轴值
     *
     * @param canvas
     */
    private void drawKey(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // 对应横屏和竖屏的绘制方式
        if (AppUtil.isLand(getContext())) {
            drawLandKey(canvas, width, height);
        } else {
            drawPortraitKey(canvas, width, height);
        }
    }


    /**
     * 竖屏时画X轴值
     */
    private void drawPortraitKey(Canvas canvas, int width, int height) {
        // At most three labels, all on a baseline 8dp above the bottom: the first key at the left
        // edge, the last key right-aligned when there are two or more nodes, and the key at index
        // size/2 centred when there are three or more; e.g. 5 nodes show keys 0, 2 and 4, and 4
        // nodes show 0, 2 and 3.
        if (TextUtil.isValidate(dataNodes)) {

            String key = dataNodes.get(0).key;

            if (dataNodes.size() >= 2) {
                String key1 = dataNodes.get(dataNodes.size() - 1).key;
                Rect rect1 = new Rect();
                paint.getTextBounds(key1, 0, key1.length(), rect1);
                canvas.drawText(key1, width - rect1.width(), height - DensityUtil.dip2px(getContext(), 8), paint);
            }

            if (dataNodes.size() >= 3) {
                String key1 = dataNodes.get(dataNodes.size() / 2).key;
                Rect rect1 = new Rect();
                paint.getTextBounds(key1, 0, key1.length(), rect1);
                canvas.drawText(key1, width / 2 - rect1.width() / 2, height - DensityUtil.dip2px(getContext(), 8), paint);
            }

            Rect rect2 = new Rect();
            paint.getTextBounds(key, 0, key.length(), rect2);
            canvas.drawText(key, 0, height - DensityUtil.dip2px(getContext(), 8), paint);
        }
    }


    /**
     * 横屏时画X轴值
     */
    private void drawLandKey(Canvas canvas, int width, int height) {
        // Uses the same spacing as drawLandValue, each label's width plus 10dp, starting from the
        // scroll offset, so each point sits above the centre of its label; the int cast drops the
        // offset's fraction.
        int calc_width = (int) dataOffsetX;
        for (int j = 0; j < dataNodes.size(); j++) {
            String key = dataNodes.get(j).key;
            Rect rect = new Rect();
            paint.getTextBounds(key, 0, key.length(), rect);//得到文本所占屏幕像素的矩
            // Stops at the first label starting past the canvas's right edge; labels starting more
            // than 300px left of the view are skipped but still advance the position so later
            // labels keep their place.
            if (calc_width > canvas.getWidth()) {
                break;
            }
            if (calc_width < -300) {
                calc_width += rect.width() + DensityUtil.dip2px(getContext(), 10);
                continue;
            }
            canvas.drawText(key, calc_width, height - DensityUtil.dip2px(getContext(), 8), paint);
            calc_width += rect.width() + DensityUtil.dip2px(getContext(), 10);
        }
    }

    private void drawValue(Canvas canvas) {
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        float margin_top = DensityUtil.dip2px(getContext(), 9);//设置了折线距离顶部的距离

        // 高度
        float draw_height = height - DensityUtil.dip2px(getContext(), 29) - DensityUtil.dip2px(getContext(), 9);

        // 对应横屏和竖屏的绘制方式
        double diff_value = maxValue - minValue;
        // A flat range would divide by zero in the y mapping; 1 keeps every y finite.
        if (diff_value == 0) {
            diff_value = 1;
        }

        if (AppUtil.isLand(getContext())) {
            drawLandValue(canvas, width, height, margin_top, draw_height, diff_value);
        } else {
            drawPortraitValue(canvas, width, height, margin_top, draw_height, diff_value);
        }
    }

    /**
     * Landscape content width: each label's width plus a 10dp gap, minus the gap after the last;
     * e.g. labels of 20, 30 and 40px with a 10px gap give 20+10+30+10+40 = 110. Returns 0 when
     * TextUtil.isValidate rejects the list; onTouchEvent uses it to bound scrolling.
     */
    public float getTotalWidth() {
        if (TextUtil.isValidate(dataNodes)) {
            float calc_width = 0;
            for (int j = 0; j < dataNodes.size(); j++) {
                String key = dataNodes.get(j).key;
                Rect rect = new Rect();
                paint.getTextBounds(key, 0, key.length(), rect);//得到文本所占屏幕像素的矩
                double value = dataNodes.get(j).value;
                double calc_value = Math.abs(value - maxValue);
                calc_width += rect.width() + DensityUtil.dip2px(getContext(), 10);
            }
            return calc_width -= DensityUtil.dip2px(getContext(), 10);
        }
        return 0;
    }


    /**
     * Horizontal scroll of the landscape chart in pixels; onTouchEvent keeps it at or below 0, so
     * content shifts left as it grows more negative.
     */
    float dataOffsetX;
    /**
     * x of the touch marker; 0 means no touch, and both draw paths draw the marker and fire
     * callbacks only when it is above 0.
     */
    float touchX;
    DataNode touchNode;
    Paint touchPaint;

    /**
     * 横屏数值
     */
    private void drawLandValue(Canvas canvas, float width, float height, float margin_top, float draw_height, double diff_value) {
        Log.i("Perfect", "drawLandValue:canvas.width=" + canvas.getWidth());
        Log.i("Perfect", "drawLandValue:View.width=" + getMeasuredWidth());

        if (TextUtil.isValidate(dataNodes)) {
            // One Path is reset and reused for each series, and each series walks the nodes with
            // its own running x starting at dataOffsetX.
            Path LinePath = new Path();

            if (isShowData) {
                linePaint.setColor(colors.get(0));
                LinePath.reset();
                float calc_width = dataOffsetX;
                boolean isFirst = true;
                for (int j = 0; j < dataNodes.size(); j++) {
                    String key = dataNodes.get(j).key;
                    Rect rect = new Rect();
                    paint.getTextBounds(key, 0, key.length(), rect);//得到文本所占屏幕像素的矩
                    DataNode node = dataNodes.get(j);
                    double value = node.value;
                    double calc_value = Math.abs(value - maxValue);
                    // y mapping shared by all series: distance below maxValue scaled to
                    // draw_height; e.g. range 0..100, value 25 and draw_height 200 give 75/100*200
                    // = 150 below margin_top, so maxValue sits at the top and minValue at the
                    // bottom.
                    float y_value = (float) (calc_value / diff_value * draw_height);
                    // 是否在显示范围之内
                    if (calc_width >= -300) {
                        if (isFirst) {
                            LinePath.moveTo(calc_width + rect.width() / 2, y_value + margin_top);
                            isFirst = false;
                        } else {
                            if (calc_width > canvas.getWidth()) {
                                break;
                            }
                            LinePath.lineTo(calc_width + rect.width() / 2, y_value + margin_top);
                        }
                    }
                    // Fires for each node whose label centre is at or left of touchX, in
                    // left-to-right order, so one draw can make several calls and the last is the
                    // rightmost such node reached before the walk stops; only this series reports
                    // touches.
                    if (touchX >= calc_width + rect.width() / 2 && touchX > 0 && onTouchListener != null) {
                        onTouchListener.onTouchNode(node, true);
                    }
                    calc_width += rect.width() + DensityUtil.dip2px(getContext(), 10);
                }
                Log.i("Perfect", "drawLandValue: offsext=" + calc_width);
                canvas.drawPath(LinePath, linePaint);
            }

            if (isShowData1) {
                linePaint.setColor(colors.get(1));
                LinePath.reset();

                float calc_width = dataOffsetX;
                boolean isFirst = true;

                for (int j = 0; j < dataNodes.size(); j++) {
                    String key = dataNodes.get(j).key;
                    Rect rect = new Rect();
                    paint.getTextBounds(key, 0, key.length(), rect);//得到文本所占屏幕像素的矩
                    double value = dataNodes.get(j).value1;
                    double calc_value = Math.abs(value - maxValue);
                    float y_value = (float) (calc_value / diff_value * draw_height);

                    // 是否在显示范围之内
                    if (calc_width < -300) {
                        calc_width += rect.width() + DensityUtil.dip2px(getContext(), 10);
                        continue;
                    }

                    if (isFirst) {
                        LinePath.moveTo(calc_width + rect.width() / 2, y_value + margin_top);
                        isFirst = false;
                    } else {
                        if (calc_width > canvas.getWidth()) {
                            break;
                        }
                        LinePath.lineTo(calc_width + rect.width() / 2, y_value + margin_top);

                    }
                    calc_width += rect.width() + DensityUtil.dip2px(getContext(), 10);
                }
                canvas.drawPath(LinePath, linePaint);
            }

            if (isShowData2) {
                linePaint.setColor(colors.get(2));
                LinePath.reset();

                float calc_width = dataOffsetX;
                boolean isFirst = true;

                for (int j = 0; j < dataNodes.size(); j++) {
                    String key = dataNodes.get(j).key;
                    Rect rect = new Rect();
                    paint.getTextBounds(key, 0, key.length(), rect);//得到文本所占屏幕像素的矩
                    double value = dataNodes.get(j).value2;
                    double calc_value = Math.abs(value - maxValue);

                    float y_value = (float) (calc_value / diff_value * draw_height);

                    // 是否在显示范围之内
                    if (calc_width < -300) {
                        calc_width += rect.width() + DensityUtil.dip2px(getContext(), 10);
                        continue;
                    }

                    if (isFirst) {
                        LinePath.moveTo(calc_width + rect.width() / 2, y_value + margin_top);
                        isFirst = false;
                    } else {
                        if (calc_width > canvas.getWidth()) {
                            break;
                        }
                        LinePath.lineTo(calc_width + rect.width() / 2, y_value + margin_top);

                    }
                    calc_width += rect.width() + DensityUtil.dip2px(getContext(), 10);
                }
                canvas.drawPath(LinePath, linePaint);
            }

            if (isShowData3) {
                linePaint.setColor(colors.get(3));
                LinePath.reset();

                float calc_width = dataOffsetX;
                boolean isFirst = true;
                for (int j = 0; j < dataNodes.size(); j++) {
                    String key = dataNodes.get(j).key;
                    Rect rect = new Rect();
                    paint.getTextBounds(key, 0, key.length(), rect);//得到文本所占屏幕像素的矩
                    double value = dataNodes.get(j).value3;
                    double calc_value = Math.abs(value - maxValue);

                    float y_value = (float) (calc_value / diff_value * draw_height);

                    // 是否在显示范围之内
                    if (calc_width < -300) {
                        calc_width += rect.width() + DensityUtil.dip2px(getContext(), 10);
                        continue;
                    }

                    if (isFirst) {
                        LinePath.moveTo(calc_width + rect.width() / 2, y_value + margin_top);
                        isFirst = false;
                    } else {
                        if (calc_width > canvas.getWidth()) {
                            break;
                        }
                        LinePath.lineTo(calc_width + rect.width() / 2, y_value + margin_top);

                    }

                    calc_width += rect.width() + DensityUtil.dip2px(getContext(), 10);
                }
                canvas.drawPath(LinePath, linePaint);
            }
        }

        // Vertical marker from the top down to 20dp above the bottom, drawn after all series so it
        // lies on top.
        if (touchX > 0) {
            canvas.drawLine(touchX, 0, touchX, height - DensityUtil.dip2px(getContext(), 20), touchPaint);
        }
    }

    /**
     * 竖屏数值
     */
    private void drawPortraitValue(Canvas canvas, float width, float height, float margin_top, float draw_height, double diff_value) {
        if (TextUtil.isValidate(dataNodes)) {
            Path LinePath = new Path();
            // Points are evenly spaced so the first sits at x 0 and the last at the full width;
            // e.g. width 300 and 4 nodes give v = 100 and x = 0, 100, 200, 300.
            float v = width / (dataNodes.size() - 1);

            if (isShowData) {
                linePaint.setColor(colors.get(0));
                LinePath.reset();
                for (int j = 0; j < dataNodes.size(); j++) {
                    DataNode node = dataNodes.get(j);
                    double value = node.value;
                    double calc_value = Math.abs(value - maxValue);

                    float y_value = (float) (calc_value / diff_value * draw_height);

                    if (j == 0) {
                        LinePath.moveTo(j * v, y_value + margin_top);//折线位于图表中的高度
                    } else {
                        LinePath.lineTo(j * v, y_value + margin_top);
                    }
                    // Node j is reported when touchX lies in [j*v, (j+1)*v), so a touch between
                    // two points picks the left one; e.g. v = 100 and touchX 150 picks node 1, and
                    // at most one node matches per draw.
                    if (touchX >= j * v && touchX < (j + 1) * v && touchX > 0 && onTouchListener != null) {
                        onTouchListener.onTouchNode(node, true);
                    }
                }
                canvas.drawPath(LinePath, linePaint);
            }

            if (isShowData1) {
                linePaint.setColor(colors.get(1));
                LinePath.reset();
                for (int j = 0; j < dataNodes.size(); j++) {
                    double value = dataNodes.get(j).value1;
                    double calc_value = Math.abs(value - maxValue);

                    float y_value = (float) (calc_value / diff_value * draw_height);
                    if (j == 0) {
                        LinePath.moveTo(j * v, y_value + margin_top);//折线位于图表中的高度
                    } else {
                        LinePath.lineTo(j * v, y_value + margin_top);
                    }
                }
                canvas.drawPath(LinePath, linePaint);
            }

            if (isShowData2) {
                linePaint.setColor(colors.get(2));
                LinePath.reset();
                for (int j = 0; j < dataNodes.size(); j++) {

                    double value = dataNodes.get(j).value2;
                    double calc_value = Math.abs(value - maxValue);
                    float y_value = (float) (calc_value / diff_value * draw_height);
                    if (j == 0) {
                        LinePath.moveTo(j * v, y_value + margin_top);//折线位于图表中的高度
                    } else {
                        LinePath.lineTo(j * v, y_value + margin_top);
                    }
                }
                canvas.drawPath(LinePath, linePaint);
            }

            if (isShowData3) {
                linePaint.setColor(colors.get(3));
                LinePath.reset();
                for (int j = 0; j < dataNodes.size(); j++) {
                    double value = dataNodes.get(j).value3;
                    double calc_value = Math.abs(value - maxValue);

                    float y_value = (float) (calc_value / diff_value * draw_height);
                    if (j == 0) {
                        LinePath.moveTo(j * v, y_value + margin_top);//折线位于图表中的高度
                    } else {
                        LinePath.lineTo(j * v, y_value + margin_top);
                    }
                }
                canvas.drawPath(LinePath, linePaint);
            }
        }
        // Drawn even when there are no nodes.
        if (touchX > 0) {
            canvas.drawLine(touchX, 0, touchX, height - DensityUtil.dip2px(getContext(), 20), touchPaint);
        }
    }

    /**
     * 设置显示哪条数据
     *
     * @param key
     * @param isShow
     */
    public void setShowData(int key, boolean isShow) {
        // Index 0 maps to isShowData and 1 to 3 to isShowData1 to isShowData3; any other key
        // changes nothing but still asks for a redraw, and postInvalidate allows calls from off
        // the UI thread.
        switch (key) {
            case 0:
                isShowData = isShow;
                break;
            case 1:
                isShowData1 = isShow;
                break;
            case 2:
                isShowData2 = isShow;
                break;
            case 3:
                isShowData3 = isShow;
                break;
        }
        postInvalidate();
    }


    float downX;
    /**
     * Last finger x, used to turn each move into a delta.
     */
    float mOldX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                mOldX = event.getX();
                // On down the marker is shifted by the view's scroll, while move events below use
                // the raw x.
                showTouch(mOldX + getScrollX());
                break;
            case MotionEvent.ACTION_UP:
                // Release clears the marker through showTouch(0), which also tells the listener
                // nothing is selected.
                showTouch(0);
                break;
            case MotionEvent.ACTION_MOVE:
                float xx = event.getX();
                showTouch(xx);
                if (AppUtil.isLand(getContext())) {

                    // A landscape drag scrolls at five times finger speed: dragging 20px left
                    // moves dataOffsetX by -100.
                    dataOffsetX += (xx - mOldX) * 5;
                    // Keeps the first label from moving right of the left edge.
                    if (dataOffsetX >= 0) {
                        dataOffsetX = 0;
                    }
                    // The parent is cast to ChartLayout, so in landscape this view must sit inside
                    // one; the bound stops the visible width running past the content end, e.g.
                    // content of 1000px and a visible width of 400px limit the offset to -600.
                    ChartLayout parent = (ChartLayout) getParent();
                    if (Math.abs(dataOffsetX) + parent.getChartShowWidth() >= getTotalWidth()) {
                        dataOffsetX = -(getTotalWidth() - parent.getChartShowWidth());
                    }
                    invalidate();
                    Log.i("Perfecct", "onTouchEvent: dataOffsetX" + dataOffsetX);
                }

                Log.i("Perfect", "onTouchEvent: width=" + getWidth());
                mOldX = xx;

                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /**
     * 点击监听
     *
     * @param touchX
     */
    public void showTouch(float touchX) {
        this.touchX = touchX;
        // Zero doubles as no touch: only then is the listener told of deselection, while
        // selections are reported during the next draw.
        if (touchX == 0 && onTouchListener != null) {
            onTouchListener.onTouchNode(null, false);
        }
        invalidate();
    }

    /**
     * The draw and touch code checks for null, so passing null stops all callbacks.
     */
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    /**
     * Called with the touched node and true while drawing, possibly several times per frame in
     * landscape, and with null and false when the touch ends.
     */
    public interface OnTouchListener {
        void onTouchNode(DataNode dataNode, boolean isSelected);
    }


}
