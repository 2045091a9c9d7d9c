/*
 * Checks the stat tab's averages and chart labels for recorded period begins. Labels are compared
 * with month-day strings formatted in the default time zone. One test changes that zone, so
 * tearDown restores the zone saved when the test object was created.
 */
package com.velsadex.moonbook;

import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.utils.SDateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StatTest {
    private final TimeZone mTimeZone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        Ui.newProcess();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mTimeZone);
    }

    private MainActivity openStat() {
        MainActivity main = Ui.startMain().get();
        Ui.tap(main, "Stat");
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("MM-dd").format(calendar.getTime());
    }

    @Test
    public void averagesAndOneChartLabelPerCompleteCycle() {
        // Begins 60, 32 and 2 days ago give cycles of 28 and 30 days, which average 29. With no
        // end recorded, the duration shows the same 5 days as the Configs default.
        Ui.periodBegins(60, 32, 2);
        MainActivity main = openStat();
        assertEquals("29 days", text(main, R.id.tv_stat_circle));
        assertEquals("5 days", text(main, R.id.tv_stat_duration));
        assertEquals(daysAgo(60), text(main, R.id.tv_stat_chart_circle1));
        assertEquals(daysAgo(32), text(main, R.id.tv_stat_chart_duration2));
        assertEquals(View.GONE, main.findViewById(R.id.tv_stat_chart_circle3).getVisibility());
    }

    @Test
    public void withNoCompleteCycleLeftTheAveragesAreDashesAndTheChartsHaveNoData() {
        // Begins 30 and 2 days ago form one 28-day cycle. Overwriting the older begin with a blank
        // record then leaves no cycle complete.
        Ui.periodBegins(30, 2);
        MainActivity main = openStat();
        assertEquals("28 days", text(main, R.id.tv_stat_circle));

        DataController.getInstance(main).saveRecord(new Record(SDateTime.getDepoch(0) - 30));
        // Leaving the tab and coming back makes it show the changed records.
        Ui.tap(main, "Home");
        Ui.tap(main, "Stat");
        assertEquals("--", text(main, R.id.tv_stat_circle));
        assertEquals("No data", text(main, R.id.tv_stat_chart_circle1));
    }

    @Test
    public void chartLabelsKeepTheirDayWestOfGreenwich() {
        // A zone behind Greenwich, where the local day and the UTC day differ for part of each
        // day; the label must show the local day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Ui.periodBegins(40, 12);
        assertEquals(daysAgo(40), text(openStat(), R.id.tv_stat_chart_circle1));
    }
}
