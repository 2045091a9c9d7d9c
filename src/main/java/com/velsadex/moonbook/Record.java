/*
 * Holds one day's entry, keyed by depoch. It carries the creation and update times, a display
 * status from the STATE_ constants, a type, an ML-day flag, a note, a quantity and a Symptom
 * bitmask. The type holds at most one of period begin or period end, and its setters keep it
 * inside the three TYPE_ values. isEmpty tells whether the entry carries any user data, and
 * getBarBg turns the status into a bar background drawable.
 */
package com.velsadex.moonbook;

import android.support.annotation.DrawableRes;
import android.util.Log;

import com.velsadex.slib.utils.SDateTime;

class Record {
    private final static String TAG = "Record";
    private final static boolean DEBUG = false;

    final static int STATE_NA           = 0;
    final static int STATE_PERIOD_START = 1;
    final static int STATE_PERIOD       = 2;
    final static int STATE_PREDICT      = 3;
    final static int STATE_SAFETY_ZONE  = 4;
    final static int STATE_DANGER_ZONE  = 5;
    final static int STATE_EGG_DAY      = 6;
    final static int STATE_EXTENDED     = 7;
    private final static int TYPE_PERIOD_DEFAULT = 0;
    private final static int TYPE_PERIOD_BEGIN   = 1;
    private final static int TYPE_PERIOD_END     = 2;

    int     createdAt;
    int     updatedAt;
    int     status;
    int     depoch;
    int     type;
    boolean isMLDay = false;
    String  note = "";
    int     quantity = 1;
    Symptom symptom = new Symptom();

    /**
     * Both times start at the current epoch time. type and status start at 0, which are
     * TYPE_PERIOD_DEFAULT and STATE_NA.
     */
    Record(int depoch) {
        this.depoch     = depoch;
        this.createdAt  = SDateTime.getEpochTime();
        this.updatedAt  = this.createdAt;
    }

    /**
     * The Symptom is duplicated, so toggling bits on the copy leaves the source record unchanged.
     * Every other field is a primitive or a String.
     */
    Record(Record record) {
        depoch    = record.depoch;
        type      = record.type;
        isMLDay   = record.isMLDay;
        note      = record.note;
        quantity  = record.quantity;
        symptom   = new Symptom(record.symptom);
        createdAt = record.createdAt;
        updatedAt = record.updatedAt;
        status    = record.status;
    }

    boolean isPeriodBegin() {
        return type == TYPE_PERIOD_BEGIN;
    }

    /**
     * Setting begin replaces an end type. Clearing only resets the type when it is currently
     * begin, so setPeriodBegin(false) leaves an end record as end.
     */
    void setPeriodBegin(boolean periodBegin) {
        if (periodBegin) {
            type = TYPE_PERIOD_BEGIN;
        } else {
            if (isPeriodBegin()) {
                type = TYPE_PERIOD_DEFAULT;
            }
        }
    }

    boolean isPeriodEnd() {
        return type == TYPE_PERIOD_END;
    }

    void setPeriodEnd(boolean periodEnd) {
        if (periodEnd) {
            type = TYPE_PERIOD_END;
        } else {
            if (isPeriodEnd()) {
                type = TYPE_PERIOD_DEFAULT;
            }
        }
    }

    /**
     * Any value other than begin or end becomes default. For example, setType(5) stores 0.
     */
    void setType(int t) {
        switch (t) {
            case TYPE_PERIOD_BEGIN: type = TYPE_PERIOD_BEGIN;   break;
            case TYPE_PERIOD_END:   type = TYPE_PERIOD_END;     break;
            default:                type = TYPE_PERIOD_DEFAULT; break;
        }
    }

    /**
     * quantity and status are not checked, so a record whose only change is quantity 2 still
     * counts as empty.
     */
    boolean isEmpty() {
        return (!isMLDay) && (!isPeriodBegin()) && (!isPeriodEnd()) && (note.isEmpty()) && symptom.isEmpty();
    }

    @DrawableRes
    int getBarBg() {
        // STATE_NA, STATE_SAFETY_ZONE and any unknown status return 0, which is never a valid
        // Android resource id.
        switch (status) {
            case Record.STATE_PERIOD_START:
            case Record.STATE_PERIOD: return R.drawable.xml_bar_period;
            case Record.STATE_PREDICT: return R.drawable.xml_bar_predict;
            case Record.STATE_DANGER_ZONE: return R.drawable.xml_bar_danger;
            case Record.STATE_EGG_DAY: return R.drawable.xml_bar_eggday;
            case Record.STATE_EXTENDED: return R.drawable.xml_bar_extended;
            default: return 0;
        }
    }

    private static void log(String text) {
        if (DEBUG) {
            Log.d(TAG, text);
        }
    }
}
