/*
 * Draws 27 index labels, A to Z then '#', in equal slices of the view's height, and turns a
 * touch's vertical position into the slice under it. Each touch passes that slice's index and
 * label to the callback set with setOnStrSelectCallBack. Drawing and touch handling divide the
 * height the same way, so the reported letter is the one drawn under the finger.
 */
package com.example.administrator.bangya.visittask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside a sorted list: A-Z and '#'. Touching a letter reports it.
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ISideBarSelectCallBack callBack;

    public interface ISideBarSelectCallBack {
        void onSelectStr(int index, String selectStr);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        // Scaled density makes the 11-unit text follow the user's font-size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal share of the height: a 540-pixel bar gives cells of 20 pixels.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits 80% down its cell so the glyph stays inside it: with 20-pixel
            // cells, C (i = 2) is drawn at y = 56.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Down and move both report, so dragging runs through the letters. The height check keeps
        // the division below from running on a view with no size.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && getHeight() > 0) {
            // A touch at y = 100 on a 540-pixel bar gives 100 / 540 * 27 = 5, which is "F". Drags
            // below the bar give 27 or more, and the check below drops them.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            if (index >= 0 && index < LETTERS.length && callBack != null) {
                callBack.onSelectStr(index, LETTERS[index]);
            }
        }
        // Returning true for every event keeps the gesture, so later move events still arrive
        // here.
        return true;
    }
}
