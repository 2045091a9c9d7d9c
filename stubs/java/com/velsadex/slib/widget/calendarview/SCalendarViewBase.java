// Replacement of com.velsadex.slib (stubs/): a month grid, one month at a time: the month, the
// week day names, then 7 columns (Sunday first) and a row per week. A horizontal swipe shows the
// previous or next month; a tap selects a day of the month, or reports a blank cell. drawCell is
// the hook a subclass overrides to draw each cell.
package com.velsadex.slib.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.tab.STabFragmentBase;
import com.velsadex.slib.utils.SDateTime;
import com.velsadex.slib.utils.SScreen;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SCalendarViewBase extends View {
    private static final int COLOR_TEXT = 0xFF212121;
    private static final int COLOR_SELECTED = 0xFFC2185B;

    public interface EventHandler {
        void onBlankClicked(int depoch, int row, int column);

        void onMonthChanged(int monthBeginDepoch);

        boolean onSelected(int depoch, int row, int column);

        void onScrollStatusChanged(boolean isScrolling);
    }

    private EventHandler mEventHandler;
    private int mMonthBegin;
    private int mSelected = -1;
    private final int mCellHeight = SScreen.dp2Px(44);
    private final int mHeadHeight = SScreen.dp2Px(64);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;

    public SCalendarViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMonthBegin = getMonthBegin(SDateTime.getDepoch(0));
        mTextPaint.setColor(COLOR_TEXT);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(SScreen.dpToPx(14));
        mSelectedPaint.setColor(COLOR_SELECTED);
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setStrokeWidth(SScreen.dpToPx(2));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                if (mEventHandler != null) mEventHandler.onScrollStatusChanged(true);
                showMonth(velocityX > 0 ? getMonthBegin(mMonthBegin - 1) : getMonthBegin(mMonthBegin + 31));
                if (mEventHandler != null) mEventHandler.onScrollStatusChanged(false);
                return true;
            }
        });
    }

    public void init(SActivityBase host, STabFragmentBase page) {
        showMonth(getMonthBegin(SDateTime.getDepoch(0)));
    }

    public void setEventHandler(EventHandler handler) {
        mEventHandler = handler;
    }

    public void select(int depoch) {
        showMonth(getMonthBegin(depoch));
        mSelected = depoch;
        invalidate();
        int cell = getFirstColumn() + depoch - mMonthBegin;
        if (mEventHandler != null) mEventHandler.onSelected(depoch, cell / 7, cell % 7);
    }

    public void returnToday() {
        showMonth(getMonthBegin(SDateTime.getDepoch(0)));
    }

    /**
     * The first day of the selected day's month, or -1 before any selection.
     */
    public int getSelectedMonthBegin() {
        return (mSelected < 0) ? -1 : getMonthBegin(mSelected);
    }

    public void update() {
        invalidate();
    }

    private void showMonth(int monthBegin) {
        if (monthBegin == mMonthBegin) return;
        mMonthBegin = monthBegin;
        requestLayout();
        invalidate();
        if (mEventHandler != null) mEventHandler.onMonthChanged(monthBegin);
    }

    private static int getMonthBegin(int depoch) {
        return SDateTime.getDepoch(SDateTime.getMonthBegin(SDateTime.getDayBeginEpoch(depoch)));
    }

    /**
     * Column of the month's first day; depoch 0 (1970-01-01) was a Thursday.
     */
    private int getFirstColumn() {
        return (mMonthBegin + 4) % 7;
    }

    private int getDays() {
        return getMonthBegin(mMonthBegin + 31) - mMonthBegin;
    }

    private int getRows() {
        return (getFirstColumn() + getDays() + 6) / 7;
    }

    private void tap(float x, float y) {
        if (y < mHeadHeight) return;
        int row = (int) ((y - mHeadHeight) / mCellHeight);
        int column = Math.min(6, (int) (x * 7 / getWidth()));
        if (row >= getRows()) return;
        int depoch = mMonthBegin - getFirstColumn() + row * 7 + column;
        if (getMonthBegin(depoch) == mMonthBegin) {
            select(depoch);
        } else if (mEventHandler != null) {
            mEventHandler.onBlankClicked(depoch, row, column);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeadHeight + getRows() * mCellHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float textOffset = mTextPaint.getTextSize() / 3;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        canvas.drawText(format.format(SDateTime.getDayBeginEpoch(mMonthBegin) * 1000L),
                getWidth() / 2f, mHeadHeight / 4f + textOffset, mTextPaint);
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int column = 0; column < 7; column++) {
            canvas.drawText(weekdays[Calendar.SUNDAY + column], cellWidth * (column + 0.5f),
                    mHeadHeight * 3 / 4f + textOffset, mTextPaint);
        }
        int firstColumn = getFirstColumn();
        int days = getDays();
        for (int day = 0; day < days; day++) {
            int row = (firstColumn + day) / 7;
            int column = (firstColumn + day) % 7;
            RectF cell = new RectF(cellWidth * column, mHeadHeight + row * mCellHeight,
                    cellWidth * (column + 1), mHeadHeight + (row + 1) * mCellHeight);
            drawCell(canvas, cell, mMonthBegin + day, row, column);
            if (mMonthBegin + day == mSelected) {
                canvas.drawRect(cell.left + 2, cell.top + 2, cell.right - 2, cell.bottom - 2, mSelectedPaint);
            }
        }
    }

    /**
     * Draws one day of the month: its day number in the middle of the cell.
     */
    protected void drawCell(Canvas canvas, RectF cell, int depoch, int row, int column) {
        canvas.drawText(String.valueOf(depoch - mMonthBegin + 1), cell.centerX(),
                cell.centerY() + mTextPaint.getTextSize() / 3, mTextPaint);
    }
}
