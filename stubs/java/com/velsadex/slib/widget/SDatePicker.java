// Replacement of com.velsadex.slib (stubs/): a DatePicker whose listener gets the SDatePicker.
package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

public class SDatePicker extends DatePicker {
    public interface OnDateChangedListener {
        void onDateChanged(SDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public SDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDateChangedListener(final OnDateChangedListener listener) {
        init(getYear(), getMonth(), getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                listener.onDateChanged(SDatePicker.this, year, monthOfYear, dayOfMonth);
            }
        });
    }
}
