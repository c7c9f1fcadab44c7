/*
 * Reserves a gap of the given pixel height after each item and paints it in the given color. The
 * gap goes below the item in vertical lists and to its right otherwise.
 */
package com.aldaza.bangwoba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//列表分割线：给定高度（像素）和颜色
public class RecyclerDivider2 extends RecyclerView.ItemDecoration {
    private int orientation;
    private int height;
    private Paint paint = new Paint();

    public RecyclerDivider2(Context context, int orientation, int height, int color) {
        this.orientation = orientation;
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than VERTICAL, HORIZONTAL included, gets the right-hand
        // offset.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so a divider is drawn after every visible item, the
        // last one too. It spans the parent's inner width or height, inside its padding.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // With height 2 and a child bottom at 100, this fills y 100 to 102 between the
                // left and right padding.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + height, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
