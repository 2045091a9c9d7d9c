/*
 * Screen for editing one day's record. It reads the depoch from the intent, takes a working copy
 * from DataController, and lets the user choose one of three quantities, toggle 13 symptoms and
 * edit a note in STextInputActivity. Save stores the copy and returns result 1. Back, and any
 * other way of leaving, returns result 2. onResume redraws every control. Android calls
 * onActivityResult before onResume, so a note returned from the text input appears as soon as the
 * screen is visible again.
 */
package com.velsadex.moonbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.STextInputActivity;
import com.velsadex.slib.ad.activity.ad.SAdActivity;

public class SymptomActivity extends SActivityBase {
    private final static String TAG = "SymptomActivity";
    private static final boolean DEBUG = false;
    private final static String EXTRA_DEPOCH = "EXTRA_DEPOCH";
    /**
     * The position in this array is the quantity value, 0 to 2.
     */
    private final static int[] QUANTITY_ID = new int[] {
        R.id.tv_symptom_q0,
        R.id.tv_symptom_q1,
        R.id.tv_symptom_q2
    };
    /**
     * Position i corresponds to Symptom bit i, in the same order as Symptom's name table.
     */
    private final static int[] SYMPTOM_ID = new int[] {
        R.id.tv_symptom_s1,
        R.id.tv_symptom_s2,
        R.id.tv_symptom_s3,
        R.id.tv_symptom_s4,
        R.id.tv_symptom_s5,
        R.id.tv_symptom_s6,
        R.id.tv_symptom_s7,
        R.id.tv_symptom_s8,
        R.id.tv_symptom_s9,
        R.id.tv_symptom_s10,
        R.id.tv_symptom_s11,
        R.id.tv_symptom_s12,
        R.id.tv_symptom_s13
    };

    private DataController mDc;
    private Record mRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        adActivityClass      = SAdActivity.class;
        passwordProtectLayResId = R.id.lay_symptom_password_protect;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptom);

        mDc = DataController.getInstance(this);
        // Edits a copy of the stored record for that day, or a new unsaved one if none exists, so
        // nothing changes until Save.
        parseIntentExtra();

        findViewById(R.id.sib_symptom_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SymptomActivity.this.setResult(2);
                finish();
            }
        });

        findViewById(R.id.sib_symptom_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited copy is stored only at this point. Leaving in any other way throws
                // the edits away.
                mDc.saveRecord(mRecord);
                SymptomActivity.this.setResult(1);
                finish();
            }
        });

        findViewById(R.id.tv_symptom_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code 10020 must match the one checked in onActivityResult, or the
                // returned note is ignored.
                STextInputActivity.startActivityForResult(
                        SymptomActivity.this,
                        10020,
                        getString(R.string.note),
                        mRecord.note,
                        getString(R.string.note_hint),
                        DataController.NOTE_MAX_LENGTH
                );
            }
        });

        // Setting result 2 as the default means leaving by the system back button also reports
        // that nothing was saved.
        setResult(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        update();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("requestCode " + requestCode);
        // A note is accepted only with result code 1 and returned data. It is shown on screen by
        // the update that follows in onResume.
        if ((requestCode == 10020) && (resultCode == 1) && (data != null)) {
            mRecord.note = data.getStringExtra("EXTRA_TEXT_INPUT_RESULT");
        }
    }

    private void parseIntentExtra() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            int depoch = b.getInt(EXTRA_DEPOCH, 0);
            log("depoch " + depoch);
            mRecord = mDc.copyRecord(depoch, null);
        }
    }

    private void update() {
        updateQuantity();
        updateSymptom();
        updateNote();
    }

    /**
     * Listeners are attached again on every redraw. A click stores its index and redraws all three
     * views, so only the chosen one is highlighted. A quantity outside 0 to 2 highlights none of
     * them.
     */
    private void updateQuantity() {
        for (int i = 0; i < QUANTITY_ID.length; i++) {
            final int index = i;
            TextView tv = findViewById(QUANTITY_ID[i]);
            if (i == mRecord.quantity) {
                setSel(tv);
            } else {
                setUnsel(tv);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRecord.quantity = index;
                    updateQuantity();
                }
            });
        }
    }

    /**
     * A click flips that symptom's bit and restyles only the clicked view. The other views need no
     * change because the bits are independent.
     */
    private void updateSymptom() {
        for (int i = 0; i < SYMPTOM_ID.length; i++) {
            final int index = i;
            TextView tv = findViewById(SYMPTOM_ID[i]);
            if (mRecord.symptom.chkBit(i)) {
                setSel(tv);
            } else {
                setUnsel(tv);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView)v;
                    if (mRecord.symptom.chkBit(index)) {
                        mRecord.symptom.clrBit(index);
                        setUnsel(tv);
                    } else {
                        mRecord.symptom.setBit(index);
                        setSel(tv);
                    }
                }
            });
        }
    }

    private void updateNote() {
        TextView tv = findViewById(R.id.tv_symptom_note);
        String note = mRecord.note;
        // The grey hint is shown only on screen. The record's note stays empty.
        if (note.isEmpty()) {
            tv.setTextColor(0xFF999999);
            note = getString(R.string.note_hint);
        } else {
            tv.setTextColor(0xFF000000);
        }
        tv.setText(note);
    }

    /**
     * findViewById may return null, so a missing view is skipped instead of styled.
     */
    private void setSel(TextView tv) {
        if (tv != null) {
            tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            tv.setBackgroundResource(R.drawable.xml_sel_bg);
        }
    }

    private void setUnsel(TextView tv) {
        if (tv != null) {
            tv.setTextColor(0xFF000000);
            tv.setBackgroundResource(R.drawable.xml_unsel_bg);
        }
    }

    /**
     * Does nothing when parentActivity is null. The depoch sent here is the one parseIntentExtra
     * reads back.
     */
    public static void startActivityForResult(int requestCode, SActivityBase parentActivity, int depoch) {
        if (parentActivity != null) {
            Intent intent = new Intent(parentActivity, SymptomActivity.class);
            intent.putExtra(EXTRA_DEPOCH, depoch);
            parentActivity.startActivityForResult(intent, requestCode);
        }
    }

    private static void log(String text) {
        if (DEBUG) {
            Log.d(TAG, text);
        }
    }
}
