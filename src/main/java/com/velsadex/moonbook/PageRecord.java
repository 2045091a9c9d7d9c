/*
 * Backs the record tab: a month calendar and, under it, editable items for the selected day,
 * namely period begin or end, a love-day flag, and symptoms or notes. DataController holds the
 * month's records keyed by day number, and the calendar's display callbacks read them to draw
 * icons and bar backgrounds. mRecord is a copy of the selected day's record, and the switches edit
 * it in a fixed order: change mRecord, save it, reload the month, copy the day back and redraw.
 * Symptoms are edited in SymptomActivity and picked up again in onActivityResult.
 */
package com.velsadex.moonbook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.activity.tab.STabFragmentBase;
import com.velsadex.slib.utils.SDateTime;
import com.velsadex.slib.widget.SImageSwitcher;
import com.velsadex.slib.widget.calendarview.SCalendarViewBase;

public class PageRecord extends STabFragmentBase {
    private static final String TAG = "PageRecord";
    private static final boolean DEBUG = false;
    /**
     * Passed to SymptomActivity and matched in onActivityResult, where a result code of 1 makes
     * the page reload.
     */
    private static int REQUEST_CODE_SYMPTOM = 2;

    public static PageRecord newInstance(int index) {
        PageRecord fragment = new PageRecord();
        Bundle args = newArguments(index, R.layout.page_record);
        fragment.setArguments(args);
        return fragment;
    }

    private DataController mDc;
    /**
     * Working copy of the selected day's record. It is null until update or a calendar selection
     * fills it, and the symptom click reads its depoch.
     */
    private Record mRecord;
    /**
     * Day number seen by the last update; a change triggers a calendar redraw. It starts at 0, so
     * the first update redraws.
     */
    private int mToday;
    /**
     * First day of the shown month, set by onMonthChanged and used for every month reload. It
     * stays 0 until the calendar reports a month.
     */
    private int mMonthBeginDepoch;

    @Override
    protected void init() {
        log("init");
        final MainActivity host = (MainActivity)getHost();
        // Without a host, no listeners are wired and mDc stays null.
        if (host == null) return;
        mDc = DataController.getInstance(host);

        findViewById(R.id.lay_record_symptom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SymptomActivity.startActivityForResult(REQUEST_CODE_SYMPTOM,
                        host, mRecord.depoch);
            }
        });

        CalendarView cav = findViewById(R.id.cav_record_calendar);
        // Each callback looks the day up in the month records loaded by updateMonthRecords, and a
        // day with no record gets 0. The left icon marks a symptom or note, and the right icon
        // marks a love day.
        cav.setDisplayEventHandler(new CalendarView.DisplayEventHandler() {
            @Override
            public int getLeftIcon(int depoch, int row, int column) {
                Record r = mDc.getMonthRecords().get(depoch);
                if (r != null && (!r.symptom.isEmpty() || !r.note.isEmpty())) {
                    return R.drawable.img_edit_s;
                } else {
                    return 0;
                }
            }

            @Override
            public int getRightIcon(int depoch, int row, int column) {
                Record r = mDc.getMonthRecords().get(depoch);
                if (r != null && r.isMLDay) {
                    return R.drawable.img_love_s;
                } else {
                    return 0;
                }
            }

            @Override
            public int getBarBg(int depoch, int row, int column) {
                Record r = mDc.getMonthRecords().get(depoch);
                if (r != null) {
                    return r.getBarBg();
                } else {
                    return 0;
                }
            }
        });

        cav.setEventHandler(new SCalendarViewBase.EventHandler() {
            @Override
            public void onBlankClicked(int depoch, int row, int column) {}
            // Remembers the shown month and reloads its records, so the display callbacks read
            // that month.
            @Override
            public void onMonthChanged(int monthBeginDepoch) {
                mMonthBeginDepoch = monthBeginDepoch;
                mDc.updateMonthRecords(mMonthBeginDepoch);
            }
            // Replaces mRecord with a copy of the chosen day, then refreshes every day item.
            @Override
            public boolean onSelected(int depoch, int row, int column) {
                log("onSelected " + depoch + ", " + row + ", " + column);
                mRecord = mDc.copyRecord(depoch, mRecord);
                updateDayItems();
                return false;
            }
            @Override
            public void onScrollStatusChanged(boolean isScrolling) {}
        });
        cav.init(host, this);

        // The flag goes into mRecord and to checkInPeriodBegin. Copying the day again after the
        // save and reload makes mRecord match what the controller now holds, including the status
        // that updatePeriod uses to pick the visible row.
        SImageSwitcher sis = findViewById(R.id.sis_record_period_begin);
        sis.setOnSideChangedListener(new SImageSwitcher.OnSideChangedListener() {
            @Override
            public void sideChanged(boolean aOn) {
                mRecord.setPeriodBegin(!aOn);
                mDc.checkInPeriodBegin(mRecord.depoch, !aOn);
                mDc.saveRecord(mRecord);
                mDc.updateMonthRecords(mMonthBeginDepoch);
                mRecord = mDc.copyRecord(mRecord.depoch, mRecord);
                updatePeriod();
                updateCalendar();
            }
        });
        sis = findViewById(R.id.sis_record_period_end);
        sis.setOnSideChangedListener(new SImageSwitcher.OnSideChangedListener() {
            @Override
            public void sideChanged(boolean aOn) {
                mRecord.setPeriodEnd(!aOn);
                mDc.checkInPeriodEnd(mRecord.depoch, !aOn);
                mDc.saveRecord(mRecord);
                mDc.updateMonthRecords(mMonthBeginDepoch);
                mRecord = mDc.copyRecord(mRecord.depoch, mRecord);
                updatePeriod();
                updateCalendar();
            }
        });
        // The love-day flag needs no check-in call: the record is saved, the month reloaded and
        // the day copied back so the calendar shows the right icon.
        sis = findViewById(R.id.sis_record_make_love);
        sis.setOnSideChangedListener(new SImageSwitcher.OnSideChangedListener() {
            @Override
            public void sideChanged(boolean aOn) {
                mRecord.isMLDay = !aOn;
                mDc.saveRecord(mRecord);
                mDc.updateMonthRecords(mMonthBeginDepoch);
                mRecord = mDc.copyRecord(mRecord.depoch, mRecord);
                updateCalendar();
            }
        });
    }

    @Override
    public void update() {
        log("update");
        log("mMonthBeginDepoch " + mMonthBeginDepoch);
        // Reloads the stored month, which is 0 before any onMonthChanged call.
        mDc.updateMonthRecords(mMonthBeginDepoch);

        CalendarView cav = findViewById(R.id.cav_record_calendar);
        // When the day number has moved on since the last update, for example after midnight, the
        // calendar is redrawn.
        int today = SDateTime.getDepoch(0);
        if (today != mToday) {
            mToday = today;
            cav.update();
        }

        // The first update starts on today's record, so later code can read mRecord.depoch.
        if (mRecord == null) {
            mRecord = mDc.copyRecord(SDateTime.getDepoch(0), mRecord);
        }
        MainActivity host = (MainActivity)getHost();
        // A non-negative target from the host is consumed by clearing it, then the calendar
        // returns to today and selects it.
        if (host.getTargetDepoch() >= 0) {
            host.clrTargetDepoch();
            cav.returnToday();
            cav.select(SDateTime.getDepoch(0));
        }
        // A negative selected month means nothing is selected yet, so mRecord's day is selected.
        if (cav.getSelectedMonthBegin() < 0) {
            cav.select(mRecord.depoch);
        }
    }

    @Override
    public void onTopBtnClick() {
        CalendarView cav = findViewById(R.id.cav_record_calendar);
        cav.returnToday();
        cav.select(SDateTime.getDepoch(0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("requestCode " + requestCode);

        // Only the symptom request with result code 1 reloads. The day is copied again so the new
        // symptom or note shows in the text and on the calendar.
        if (requestCode == REQUEST_CODE_SYMPTOM) {
            if (resultCode == 1) {
                mDc.updateMonthRecords(mMonthBeginDepoch);
                mRecord = mDc.copyRecord(mRecord.depoch, mRecord);
                updateSymptom();
                updateCalendar();
            }
        }
    }

    /**
     * updateSymptom redraws the calendar again after the love-day switch is set.
     */
    private void updateDayItems() {
        updateCalendar();
        updatePeriod();

        SImageSwitcher sis = findViewById(R.id.sis_record_make_love);
        if (mRecord.isMLDay) sis.setToSideB();
        else sis.setToSideA();
        updateSymptom();
    }

    private void updatePeriod() {
        SImageSwitcher sis = findViewById(R.id.sis_record_period_begin);
        if (mRecord.isPeriodBegin()) sis.setToSideB();
        else sis.setToSideA();
        View lay = findViewById(R.id.lay_record_period_begin);
        View layLine = findViewById(R.id.lay_record_period_begin_line);
        // In the period or extended state only the period-end row shows; in any other state only
        // the period-begin row shows.
        if (mRecord.status == Record.STATE_PERIOD || mRecord.status == Record.STATE_EXTENDED) {
            lay.setVisibility(View.GONE);
            layLine.setVisibility(View.GONE);
        } else {
            lay.setVisibility(View.VISIBLE);
            layLine.setVisibility(View.VISIBLE);
        }

        sis = findViewById(R.id.sis_record_period_end);
        if (mRecord.isPeriodEnd()) sis.setToSideB();
        else sis.setToSideA();
        lay = findViewById(R.id.lay_record_period_end);
        layLine = findViewById(R.id.lay_record_period_end_line);
        if (mRecord.status == Record.STATE_PERIOD || mRecord.status == Record.STATE_EXTENDED) {
            lay.setVisibility(View.VISIBLE);
            layLine.setVisibility(View.VISIBLE);
        } else {
            lay.setVisibility(View.GONE);
            layLine.setVisibility(View.GONE);
        }
    }

    private void updateSymptom() {
        MainActivity host = (MainActivity)getHost();
        TextView tv = findViewById(R.id.tv_record_symptom);
        String symptom = mRecord.symptom.getText(host);
        // Shows the symptom text and falls back to the note when that text is empty.
        tv.setText(symptom.isEmpty() ? mRecord.note : symptom);

        updateCalendar();
    }

    private void updateCalendar() {
        CalendarView cav = findViewById(R.id.cav_record_calendar);
        cav.update();
    }

    private static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
