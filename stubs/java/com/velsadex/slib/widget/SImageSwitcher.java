// Replacement of com.velsadex.slib (stubs/): a two-sided switch. Side A (off) is a grey track with
// its knob on the left, side B (on) a pink track with its knob on the right. A tap flips the side,
// then calls sideChanged(isOnSideA()).
package com.velsadex.slib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SImageSwitcher extends View {
    private static final int COLOR_SIDE_A = 0xFFBDBDBD;
    private static final int COLOR_SIDE_B = 0xFFD81B60;

    public interface OnSideChangedListener {
        void sideChanged(boolean aOn);
    }

    private boolean mSideA = true;
    private OnSideChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSideA = !mSideA;
                invalidate();
                if (mListener != null) mListener.sideChanged(mSideA);
            }
        });
    }

    public void setOnSideChangedListener(OnSideChangedListener listener) {
        mListener = listener;
    }

    public boolean isOnSideA() {
        return mSideA;
    }

    public void setToSideA() {
        mSideA = true;
        invalidate();
    }

    public void setToSideB() {
        mSideA = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mPaint.setColor(mSideA ? COLOR_SIDE_A : COLOR_SIDE_B);
        canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(mSideA ? h / 2 : w - h / 2, h / 2, h / 2 - h / 8, mPaint);
    }
}
