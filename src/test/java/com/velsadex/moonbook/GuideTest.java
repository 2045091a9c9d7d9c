/*
 * Walks a fresh install through the guide that the first app start opens. It checks what the guide
 * stores: the picked period duration and cycle in Configs, and a period-begin record on the picked
 * day. It also checks that a later start opens no guide.
 */
package com.velsadex.moonbook;

import com.velsadex.slib.utils.SDateTime;
import com.velsadex.slib.widget.SDatePicker;
import com.velsadex.slib.widget.SNumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    @Before
    public void setUp() throws Exception {
        Ui.newProcess();
    }

    /**
     * NumberPicker.setValue does not call the value-change listener, so the helper calls it with
     * the old and new values, as a user scroll would.
     */
    private static void pick(SNumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    @Test
    public void firstStartGuideStoresDurationCycleAndLastPeriodOnce() {
        ActivityController<MainActivity> main = Ui.startMain();
        GuideActivity guide = Ui.follow(main.get(), GuideActivity.class).get();

        pick(guide.<SNumberPicker>findViewById(R.id.snp_guide_period), 6);
        Ui.tap(guide, "Next");
        pick(guide.<SNumberPicker>findViewById(R.id.snp_guide_circle), 30);
        Ui.tap(guide, "Next");
        // Ten days ago in the local calendar, checked below as today's depoch minus 10.
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DAY_OF_MONTH, -10);
        guide.<SDatePicker>findViewById(R.id.sdp_guide_last).updateDate(tenDaysAgo.get(Calendar.YEAR),
                tenDaysAgo.get(Calendar.MONTH), tenDaysAgo.get(Calendar.DAY_OF_MONTH));
        Ui.tap(guide, "Next");

        assertTrue(guide.isFinishing());
        assertEquals(6, Configs.getPeriodDuration());
        assertEquals(30, Configs.getPeriodCircle());
        assertTrue(DataController.getInstance(guide).getRecord(SDateTime.getDepoch(0) - 10).isPeriodBegin());

        // A second start in the same test finds the guide over, so MainActivity starts nothing.
        MainActivity second = Ui.startMain().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
