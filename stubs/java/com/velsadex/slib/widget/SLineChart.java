// Replacement of com.velsadex.slib (stubs/): a line through the values in order, one point per
// equal slot across the width, each labelled with its value and units.
package com.velsadex.slib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

public class SLineChart extends View {
    private static final int COLOR_LINE = 0xFFD81B60;
    private static final int COLOR_TEXT = 0xFF616161;

    private float[] mValues = new float[0];
    private String mUnits = "";
    private int mDecimals;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(COLOR_LINE);
        mLinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mTextPaint.setColor(COLOR_TEXT);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(12);
    }

    public void setTextSize(int sp) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    public void update(float[] values, String units, int decimals) {
        mValues = values;
        mUnits = units;
        mDecimals = decimals;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mValues.length == 0) return;
        float min = mValues[0];
        float max = mValues[0];
        for (float value : mValues) {
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        float top = 2 * mTextPaint.getTextSize();
        float bottom = getHeight() - mTextPaint.getTextSize();
        float slot = (float) getWidth() / mValues.length;
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < mValues.length; i++) {
            float x = slot * (i + 0.5f);
            float y = (max == min) ? (top + bottom) / 2 : bottom - (mValues[i] - min) / (max - min) * (bottom - top);
            if (i > 0) canvas.drawLine(lastX, lastY, x, y, mLinePaint);
            canvas.drawCircle(x, y, mLinePaint.getStrokeWidth() * 1.5f, mLinePaint);
            String label = String.format(Locale.getDefault(), "%." + mDecimals + "f", mValues[i]) + mUnits;
            canvas.drawText(label, x, y - mTextPaint.getTextSize() * 0.8f, mTextPaint);
            lastX = x;
            lastY = y;
        }
    }
}
