/*
 * Draws each day cell in layers. Before the base class draws the cell, it asks the handler for
 * three drawable resource ids for that day. It paints one as a bar across the cell's middle and
 * the other two as square icons in its top corners. With no handler set, only the base drawing
 * happens, and an id of 0 skips that layer.
 */
package com.velsadex.moonbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.velsadex.slib.widget.calendarview.SCalendarViewBase;

/**
 * Month calendar of the record tab. Each day cell shows its bar background under the day number,
 * with the left and right icons in its top corners; the DisplayEventHandler gives the drawable of
 * each, 0 for none.
 */
public class CalendarView extends SCalendarViewBase {
    interface DisplayEventHandler {
        int getLeftIcon(int depoch, int row, int column);
        int getRightIcon(int depoch, int row, int column);
        int getBarBg(int depoch, int row, int column);
    }

    private DisplayEventHandler mDisplayEventHandler;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setDisplayEventHandler(DisplayEventHandler handler) {
        mDisplayEventHandler = handler;
    }

    @Override
    protected void drawCell(Canvas canvas, RectF cell, int depoch, int row, int column) {
        if (mDisplayEventHandler != null) {
            // The bar spans the cell's width across its middle, under the day number.
            float barHeight = cell.height() / 2;
            drawDrawable(canvas, mDisplayEventHandler.getBarBg(depoch, row, column), cell.left,
                    cell.centerY() - barHeight / 2, cell.right, cell.centerY() + barHeight / 2);
            // Icons are a quarter of the cell's height, inset 2 pixels from the top and side
            // edges. For an 80-high cell at left 0, top 0, the left icon spans 2 to 22 both ways
            // and the bar spans heights 20 to 60.
            float iconSize = cell.height() / 4;
            drawDrawable(canvas, mDisplayEventHandler.getLeftIcon(depoch, row, column), cell.left + 2,
                    cell.top + 2, cell.left + 2 + iconSize, cell.top + 2 + iconSize);
            drawDrawable(canvas, mDisplayEventHandler.getRightIcon(depoch, row, column),
                    cell.right - 2 - iconSize, cell.top + 2, cell.right - 2, cell.top + 2 + iconSize);
        }
        // Called last, so the base class paints over the bar and icons and the day number stays on
        // top.
        super.drawCell(canvas, cell, depoch, row, column);
    }

    private void drawDrawable(Canvas canvas, int resId, float left, float top, float right, float bottom) {
        if (resId == 0) return;
        Drawable drawable = getContext().getDrawable(resId);
        drawable.setBounds(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
        drawable.draw(canvas);
    }
}
