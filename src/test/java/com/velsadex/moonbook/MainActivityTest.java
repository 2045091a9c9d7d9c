/*
 * Checks the main activity's four tabs and that switching tabs hides the home page. It also checks
 * that a data controller first created with a null context still works once the app starts.
 */
package com.velsadex.moonbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        Ui.newProcess();
    }

    @Test
    public void startShowsFourTabsAndATapShowsTheRecordPage() {
        MainActivity main = Ui.startMain().get();
        for (String tab : new String[] { "Home", "Record", "Stat", "Me" }) {
            assertNotNull(tab, Ui.find(main, tab));
        }
        assertTrue(main.findViewById(R.id.icv_home_indicator).isShown());

        Ui.tap(main, "Record");
        assertTrue(main.findViewById(R.id.cav_record_calendar).isShown());
        assertFalse(main.findViewById(R.id.icv_home_indicator).isShown());
    }

    @Test
    public void aControllerFirstAskedForWithNoContextOpensItsDatabaseOnTheNextCall() {
        // The first call creates the singleton with no context. periodBegins and the started app
        // then ask again with one, and the pad still reads day 4 from the begin 3 days ago.
        DataController.getInstance(null);
        Ui.periodBegins(3);
        assertEquals("4", DataController.getInstance(Ui.startMain().get()).getPadInfo().cont);
    }
}
