/*
 * Flips the record tab's switches for chosen days and reads back the bar background the controller
 * gives each day. All checks run under the default 5-day period and 28-day cycle.
 */
package com.velsadex.moonbook;

import com.velsadex.slib.utils.SDateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private MainActivity mMain;
    private CalendarView mCalendar;
    private DataController mDc;

    @Before
    public void setUp() throws Exception {
        Ui.newProcess();
        Ui.periodBegins();
        mMain = Ui.startMain().get();
        Ui.tap(mMain, "Record");
        mCalendar = mMain.findViewById(R.id.cav_record_calendar);
        mDc = DataController.getInstance(mMain);
    }

    private void flip(int depoch, int switchId) {
        mCalendar.select(depoch);
        Ui.click(mMain.findViewById(switchId));
    }

    /**
     * The bar the calendar draws under the day, once it shows that day's month.
     */
    private int bar(int depoch) {
        // Selecting the day first makes the month records cover it; that map is keyed by depoch.
        mCalendar.select(depoch);
        return mDc.getMonthRecords().get(depoch).getBarBg();
    }

    @Test
    public void markingBeginAndEndDrawsThePeriodItsPredictionAndItsEnd() {
        int begin = SDateTime.getDepoch(0) - 3;
        flip(begin, R.id.sis_record_period_begin);
        // With no end, the period spans begin to begin + 4, so begin + 2 is a period day and the
        // prediction starts 28 days after begin.
        assertEquals(R.drawable.xml_bar_period, bar(begin));
        assertEquals(R.drawable.xml_bar_period, bar(begin + 2));
        assertEquals(R.drawable.xml_bar_predict, bar(begin + 28));

        flip(begin + 1, R.id.sis_record_period_end);
        // An end at begin + 1 shortens the period to two days, leaving begin + 2 without a bar.
        assertEquals(R.drawable.xml_bar_period, bar(begin + 1));
        assertEquals(0, bar(begin + 2));

        flip(begin + 1, R.id.sis_record_make_love);
        assertTrue(mDc.getMonthRecords().get(begin + 1).isMLDay);
    }

    @Test
    public void aNewEndClearsTheOldEndButKeepsThatDaysNote() {
        int begin = SDateTime.getDepoch(0) - 10;
        flip(begin, R.id.sis_record_period_begin);
        flip(begin + 4, R.id.sis_record_period_end);
        Record oldEnd = mDc.copyRecord(begin + 4, null);
        oldEnd.note = "tired";
        mDc.saveRecord(oldEnd);

        // Moving the end earlier clears the end flag at begin + 4 but keeps its note, and begin +
        // 3 now lies after the period.
        flip(begin + 2, R.id.sis_record_period_end);
        assertFalse(mDc.getRecord(begin + 4).isPeriodEnd());
        assertEquals("tired", mDc.getRecord(begin + 4).note);
        assertEquals(0, bar(begin + 3));
    }
}
