/*
 * Shows a five-star rating made from five inflated image views, each painted red, gray or a
 * partial star image. The int overload of setLevel stores a level clamped to 1–5 and paints that
 * many red stars. The double overload paints fractional ratings and hands whole-star cases back to
 * the int overload. Tapping a star sets the level to that star's position and reports it through
 * OnLister, but only once a listener is registered.
 */
package com.melsavo.mylibrary.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melsavo.mylibrary.R;

public class RedStarLayout extends LinearLayout implements View.OnClickListener{
    /**
     * The five star views from the inflated layout; setLevel paints star_1 red first and star_5
     * last.
     */
    private ImageView star_1,star_2,star_3,star_4,star_5;
    /**
     * Starts at 5, so a new view shows all red stars; only setLevel(int) writes it, and the double
     * overload changes it only where it delegates to that method.
     */
    private int level = 5;//等级为1-5
    /**
     * Callback for tapped stars; while it is null, onClick ignores taps, so the rating cannot be
     * changed by touch.
     */
    private OnLister lister;
    /**
     * Filled by the posted runnable below rather than here, because getWidth() is still 0 during
     * construction.
     */
    private float width;
    public RedStarLayout(Context context) {
        this(context,null);
    }

    public RedStarLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RedStarLayout(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches the inflated children straight to this layout, so the
        // returned view is this layout itself.
        View v = inflate(context, R.layout.red_star_layout,this);
        star_1 = v.findViewById(R.id.star_1);
        star_2 = v.findViewById(R.id.star_2);
        star_3 = v.findViewById(R.id.star_3);
        star_4 = v.findViewById(R.id.star_4);
        star_5 = v.findViewById(R.id.star_5);
        setLevel(level);
        // Runs after the view is attached and laid out, when getWidth() holds the measured width.
        post(new Runnable() {
            @Override
            public void run() {
                width = getWidth();
            }
        });
        // All five stars share this view as listener; onClick tells them apart by id.
        star_1.setOnClickListener(this);
        star_2.setOnClickListener(this);
        star_3.setOnClickListener(this);
        star_4.setOnClickListener(this);
        star_5.setOnClickListener(this);
    }

    public void setOnLister(OnLister lister){
        this.lister = lister;

    }

    /**
     * 设置星星的等级
     * @param level
     */
    public void setLevel(int level){
        // Clamps out-of-range input, e.g. 0 becomes 1 and 7 becomes 5, so the switch below always
        // hits a case and case n paints stars 1..n red.
        if (level < 1){
            level = 1;
        }else if (level > 5){
            level = 5;
        }
        this.level = level;
        switch (level){
            case 1:
                star_1.setImageResource(R.drawable.star_red);
                star_2.setImageResource(R.drawable.star_gray);
                star_3.setImageResource(R.drawable.star_gray);
                star_4.setImageResource(R.drawable.star_gray);
                star_5.setImageResource(R.drawable.star_gray);
                break;
            case 2:
                star_1.setImageResource(R.drawable.star_red);
                star_2.setImageResource(R.drawable.star_red);
                star_3.setImageResource(R.drawable.star_gray);
                star_4.setImageResource(R.drawable.star_gray);
                star_5.setImageResource(R.drawable.star_gray);
                break;
            case 3:
                star_1.setImageResource(R.drawable.star_red);
                star_2.setImageResource(R.drawable.star_red);
                star_3.setImageResource(R.drawable.star_red);
                star_4.setImageResource(R.drawable.star_gray);
                star_5.setImageResource(R.drawable.star_gray);
                break;
            case 4:
                star_1.setImageResource(R.drawable.star_red);
                star_2.setImageResource(R.drawable.star_red);
                star_3.setImageResource(R.drawable.star_red);
                star_4.setImageResource(R.drawable.star_red);
                star_5.setImageResource(R.drawable.star_gray);
                break;
            case 5:
                star_1.setImageResource(R.drawable.star_red);
                star_2.setImageResource(R.drawable.star_red);
                star_3.setImageResource(R.drawable.star_red);
                star_4.setImageResource(R.drawable.star_red);
                star_5.setImageResource(R.drawable.star_red);
                break;
        }
    }

    /**
     * Renders a fractional rating. A fractional part below .6 shows the next star as the partial
     * image, while .6 or more rounds up through setLevel(int); e.g. 2.3 gives two red stars and a
     * partial third, and 2.7 calls setLevel(3). Only those delegating paths update the stored
     * level.
     */
    public void setLevel(double level){
        // Values above 5 are treated as 5, which reaches the last branch and shows five red stars.
        if (level > 5){
            level = 5;
        }
        //全空
        if (level == 0){
            star_1.setImageResource(R.drawable.star_gray);
            star_2.setImageResource(R.drawable.star_gray);
            star_3.setImageResource(R.drawable.star_gray);
            star_4.setImageResource(R.drawable.star_gray);
            star_5.setImageResource(R.drawable.star_gray);
            return;
        }
        //0-1
        if (level > 0 && level < 0.6){
            star_1.setImageResource(R.drawable.star_scorerebk);
            star_2.setImageResource(R.drawable.star_gray);
            star_3.setImageResource(R.drawable.star_gray);
            star_4.setImageResource(R.drawable.star_gray);
            star_5.setImageResource(R.drawable.star_gray);
            return;
        }
        // Exactly 1.0 lands here before the 1–2 range, so whole numbers are painted by the int
        // overload.
        if (level >= 0.6 && level <= 1){
            setLevel(1);
            return;
        }

        //1-2
        if (level >= 1 && level < 1.6){
            star_1.setImageResource(R.drawable.star_red);
            star_2.setImageResource(R.drawable.star_scorerebk);
            star_3.setImageResource(R.drawable.star_gray);
            star_4.setImageResource(R.drawable.star_gray);
            star_5.setImageResource(R.drawable.star_gray);
            return;
        }
        if (level >= 1.6 && level <= 2){
            setLevel(2);
            return;
        }
        //2-3
        if (level > 2 && level < 2.6){
            star_1.setImageResource(R.drawable.star_red);
            star_2.setImageResource(R.drawable.star_red);
            star_3.setImageResource(R.drawable.star_scorerebk);
            star_4.setImageResource(R.drawable.star_gray);
            star_5.setImageResource(R.drawable.star_gray);
            return;
        }

        if (level >= 2.6 && level <= 3){
            setLevel(3);
            return;
        }

        //3-4
        if (level > 3 && level < 3.6){
            star_1.setImageResource(R.drawable.star_red);
            star_2.setImageResource(R.drawable.star_red);
            star_3.setImageResource(R.drawable.star_red);
            star_4.setImageResource(R.drawable.star_scorerebk);
            star_5.setImageResource(R.drawable.star_gray);
            return;
        }
        if (level >= 3.6 && level <= 4){
            setLevel(4);
            return;
        }
        //4-5
        if (level > 4 && level < 4.6){
            star_1.setImageResource(R.drawable.star_red);
            star_2.setImageResource(R.drawable.star_red);
            star_3.setImageResource(R.drawable.star_red);
            star_4.setImageResource(R.drawable.star_red);
            star_5.setImageResource(R.drawable.star_scorerebk);
            return;
        }
        // Covers 4.6 up to the capped 5; a negative value matches none of the branches, so the
        // images stay as they were.
        if (level >=4.6){
            setLevel(5);
        }
    }

    /**
     * Returning false means the layout never consumes touches on its own area; taps on the star
     * views still reach their click listeners.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Rounds half away from zero by shifting one decimal and truncating: 2.5 gives (int)30/10 = 3,
     * 2.4 gives 29/10 = 2, and -2.5 gives (int)-30/10 = -3. The whole numbers onClick passes come
     * back unchanged.
     */
    int floatToInt(float f) {
        if (f > 0) {
            return (int) (f * 10f + 5) / 10;
        } else if (f < 0) {
            return (int) (f * 10f - 5) / 10;
        } else {
            return 0;
        }
    }
    public interface OnLister{
        void result(int level);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap neither repaints nor stores anything.
        if (lister == null) return;
        int id = v.getId();
        // Each branch sets the level to the tapped star's position and then reports the stored
        // level, e.g. tapping star_3 paints three red stars and reports 3.
        if (id == R.id.star_1) {setLevel(floatToInt(1));if (lister != null){lister.result(level);} }
        else if (id == R.id.star_2) {setLevel(floatToInt(2));if (lister != null){lister.result(level);} }
        else if (id == R.id.star_3) {setLevel(floatToInt(3));if (lister != null){lister.result(level);}}
        else if (id == R.id.star_4) {setLevel(floatToInt(4));if (lister != null){lister.result(level);}}
        else if (id == R.id.star_5) {setLevel(floatToInt(5));if (lister != null){lister.result(level);}}
    }
}
