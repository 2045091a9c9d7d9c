// Replacement of com.velsadex.slib (stubs/): a dialog with a title, a number picker labelled by
// getDisplayValue and the message of the picked value; OK with a changed value calls
// onValueChanged.
package com.velsadex.slib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public class SNumberPickerDialog {
    public static class Info {
        public String title;
        public int minValue;
        public int maxValue;
        public int value;
        public OnEventListener listener;
    }

    public interface OnEventListener {
        void onValueChanged(SNumberPickerDialog d, int oldValue, int newValue);

        String getMessage(int value);

        String getDisplayValue(int value);
    }

    public static SNumberPickerDialog showDialog(Activity activity, final Info info) {
        final SNumberPickerDialog dialog = new SNumberPickerDialog();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        final NumberPicker picker = new NumberPicker(activity);
        String[] displayedValues = new String[info.maxValue - info.minValue + 1];
        for (int i = 0; i < displayedValues.length; i++) {
            displayedValues[i] = info.listener.getDisplayValue(info.minValue + i);
        }
        picker.setMinValue(info.minValue);
        picker.setMaxValue(info.maxValue);
        picker.setDisplayedValues(displayedValues);
        picker.setValue(info.value);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(picker);

        final TextView message = new TextView(activity);
        message.setGravity(Gravity.CENTER);
        layout.addView(message);
        showMessage(message, info.listener.getMessage(info.value));
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                showMessage(message, info.listener.getMessage(newVal));
            }
        });

        new AlertDialog.Builder(activity)
                .setTitle(info.title)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (picker.getValue() != info.value) {
                            info.listener.onValueChanged(dialog, info.value, picker.getValue());
                        }
                    }
                })
                .show();
        return dialog;
    }

    private static void showMessage(TextView message, String text) {
        message.setText(text);
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
