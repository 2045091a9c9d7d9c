/*
 * Stores a day's symptoms as bits in a long, with bit i matching entry i of NAME. setBit, clrBit
 * and chkBit ignore indexes outside the NAME range. getText joins the names of the set bits with
 * commas, in index order.
 */
package com.velsadex.moonbook;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.Log;

class Symptom {
    private final static String TAG = "Symptom";
    private final static boolean DEBUG = false;

    /**
     * The length of this array (13) limits valid bit indexes to 0 through 12.
     */
    @StringRes
    private final static int[] NAME = new int[] {
        R.string.symptom1,
        R.string.symptom2,
        R.string.symptom3,
        R.string.symptom4,
        R.string.symptom5,
        R.string.symptom6,
        R.string.symptom7,
        R.string.symptom8,
        R.string.symptom9,
        R.string.symptom10,
        R.string.symptom11,
        R.string.symptom12,
        R.string.symptom13
    };

    private long mSymptom;

    Symptom() {
        mSymptom = 0;
    }

    Symptom(long symptom) {
        mSymptom = symptom;
    }

    Symptom(Symptom symptom) {
        mSymptom = symptom.value();
    }

    long value() {
        return mSymptom;
    }

    /**
     * Indexes out of range do nothing. For example, setBit(13) leaves the value unchanged.
     */
    void setBit(int bit) {
        if ((bit >= 0) && (bit < NAME.length)) {
            mSymptom |= (1l << bit);
        }
    }

    void clrBit(int bit) {
        if ((bit >= 0) && (bit < NAME.length)) {
            mSymptom &= ~(1l << bit);
        }
    }

    boolean chkBit(int bit) {
        return (bit >= 0) && (bit < NAME.length) && ((mSymptom & (1l << bit)) != 0);
    }

    /**
     * Example: with bits 0 and 2 set, the result is the symptom1 string, a comma, then the
     * symptom3 string, with no spaces. Bits above 12 that came in through the long constructor are
     * left out here, but they still make isEmpty return false.
     */
    String getText(Context context) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < NAME.length; i++) {
            if (chkBit(i)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(context.getString(NAME[i]));
            }
        }
        return sb.toString();
    }

    boolean isEmpty() {
        return mSymptom == 0;
    }

    private static void log(String text) {
        if (DEBUG) {
            Log.d(TAG, text);
        }
    }
}
