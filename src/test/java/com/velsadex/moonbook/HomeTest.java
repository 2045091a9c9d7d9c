/*
 * Checks the home page's indicator pad against recorded period begins, under the default 5-day
 * period and 28-day cycle. It also checks what a tap on the ring and on the header's top button
 * starts.
 */
package com.velsadex.moonbook;

import android.content.Intent;

import com.velsadex.slib.widget.SDatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() throws Exception {
        Ui.newProcess();
    }

    @Test
    public void padShowsThePeriodDayAndARingTapOpensTodayOnTheRecordTab() {
        Ui.periodBegins(3);
        MainActivity main = Ui.startMain().get();
        IndicatorView.PadInfo pad = DataController.getInstance(main).getPadInfo();
        assertEquals("Period", pad.label2);
        assertEquals("Day", pad.subPrefix);
        // A begin 3 days ago makes today day 3 + 1 = 4 of the period.
        assertEquals("4", pad.cont);

        Ui.click(main.findViewById(R.id.icv_home_indicator));
        assertTrue(main.findViewById(R.id.cav_record_calendar).isShown());
        // Today is the fourth period day: its record offers "period ends", not "period begins".
        assertTrue(main.findViewById(R.id.lay_record_period_end).isShown());
        assertFalse(main.findViewById(R.id.lay_record_period_begin).isShown());
    }

    @Test
    public void theTopButtonSharesTheAppAsText() {
        Ui.periodBegins();
        MainActivity main = Ui.startMain().get();
        Ui.click(Ui.topButton(main));
        // The top button starts a chooser that wraps the send intent as its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Moonbook, a period calendar", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPredictedPeriodWithNoRecordedBeginIsLate() {
        // A begin 30 days ago with a 28-day cycle puts the predicted begin 2 days ago. With no
        // begin recorded then, the pad counts 30 - 28 = 2 days late.
        Ui.periodBegins(30);
        IndicatorView.PadInfo pad = DataController.getInstance(Ui.startMain().get()).getPadInfo();
        assertEquals("Late", pad.label2);
        assertEquals("2", pad.cont);
    }

    @Test
    public void withNoRecordsARingTapOpensTheGuideOnItsLastPage() {
        // No days given, so the guide is over but nothing is recorded and the pad has no day to
        // count.
        Ui.periodBegins();
        MainActivity main = Ui.startMain().get();
        assertEquals("Click here", DataController.getInstance(main).getPadInfo().cont);

        Ui.click(main.findViewById(R.id.icv_home_indicator));
        GuideActivity guide = Ui.follow(main, GuideActivity.class).get();
        assertTrue(guide.<SDatePicker>findViewById(R.id.sdp_guide_last).isShown());
    }

    @Test
    @Config(instrumentedPackages = "com.velsadex.slib.utils")
    public void onAMonthsLastDayTheRingSpansThatMonth() {
        // Sets the clock to noon on the last day of a 31-day month; the instrumented utils package
        // lets the date code see it.
        Ui.setClock(2027, 1, 31, 12);
        Ui.periodBegins(10);
        assertEquals(31, DataController.getInstance(Ui.startMain().get()).getPadInfo().maxDays);
    }
}
