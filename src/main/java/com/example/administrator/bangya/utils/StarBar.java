/*
 * A custom view that draws starCount five-pointed stars side by side, each a square of 24dp, and
 * keeps a mark between 0 and starCount. setStarMark clamps the mark (rounding it up when
 * integerMark is set) and redraws; onDraw lights every star whose index is below the mark. Touches
 * turn the x position into a mark through setStarMark and pass the result to the listener. Calling
 * setClickable(false) makes the bar display-only.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.administrator.bangya.R;

/**
 * A row of starCount stars (layout attribute, 5 by default). A touch sets the mark to the touched
 * star and reports it; a view that is not clickable ignores touches.
 */
public class StarBar extends View {
    private final int starCount;
    private final Paint on = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint off = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float mark;
    private boolean integerMark;
    private OnStarChangeListener listener;

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarBar);
        starCount = a.getInt(R.styleable.StarBar_starCount, 5);
        a.recycle();
        on.setColor(Color.parseColor("#ffb400"));
        off.setColor(Color.parseColor("#d8d8d8"));
        // Clickable by default, so touches change the mark unless the host turns this off.
        setClickable(true);
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setStarMark(float mark) {
        // Clamps to 0..starCount; with integerMark, 2.3 becomes 3, and 7 becomes 5 when there are
        // five stars.
        this.mark = Math.max(0, Math.min(starCount, integerMark ? (float) Math.ceil(mark) : mark));
        invalidate();
    }

    public float getStarMark() {
        return mark;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.listener = listener;
    }

    private int starSize() {
        // For example, density 2 gives 48px stars.
        return (int) (24 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = starSize();
        // The wanted size is all stars plus padding; five 48px stars want 240px plus padding,
        // which resolveSize fits to the parent's spec.
        setMeasuredDimension(resolveSize(size * starCount + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = starSize();
        for (int i = 0; i < starCount; i++) {
            float cx = getPaddingLeft() + size * i + size / 2f;
            float cy = getPaddingTop() + size / 2f;
            star.reset();
            // Ten points alternate between the outer radius (size/2) and the inner radius
            // (0.4·size/2), 36° apart, starting at -90° so the first tip points up.
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float r = (p % 2 == 0 ? size : size * 0.4f) / 2f;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            // Whole stars only: a mark of 2.5 lights stars 0, 1 and 2 with no partial fill.
            canvas.drawPath(star, i < mark ? on : off);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // The position in star widths: x=100 with no padding and 48px stars gives 2.08, which
            // setStarMark clamps (and rounds up to 3 with integerMark).
            float m = (event.getX() - getPaddingLeft()) / starSize();
            // A touch can never give less than 1 star.
            setStarMark(Math.max(1, m));
            if (listener != null) {
                listener.onStarChange(mark);
            }
        }
        // Consuming DOWN is what keeps the MOVE events coming, so dragging updates the mark.
        return true;
    }
}
