/*
 * Delivers sign-in results that carry server parameters to the main activity and checks which of
 * them it applies. Each test starts on the Me tab with the guide over.
 */
package com.velsadex.moonbook;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velsadex.slib.login.SLogin;
import com.velsadex.slib.utils.SDateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParamsTest {
    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        Ui.newProcess();
        Ui.periodBegins();
        mMain = Ui.startMain();
        Ui.tap(mMain.get(), "Me");
    }

    private void signInWith(int timestamp, int duration, int cycle) {
        Params server = new Params();
        // The params start from what load gives; only the timestamp, duration and cycle are set
        // before they travel as Gson JSON in the login result.
        server.load();
        server.timestamp = timestamp;
        server.periodDuration = duration;
        server.periodCircle = cycle;
        Intent result = new Intent().putExtra(SLogin.EXTRA_ID, 12).putExtra(SLogin.EXTRA_TOKEN, "token")
                .putExtra(SLogin.EXTRA_PARAMS, new Gson().toJson(server));
        // Pausing before and resuming after mirrors how a result reaches an activity that another
        // activity covered.
        mMain.pause();
        shadowOf(mMain.get()).callOnActivityResult(SLogin.REQUEST_CODE, Activity.RESULT_OK, result);
        mMain.resume();
    }

    private String text(int id) {
        return ((TextView) mMain.get().findViewById(id)).getText().toString();
    }

    @Test
    public void aSignInWithNewerServerParamsShowsThemOnTheMeTab() {
        signInWith(SDateTime.getEpochTime(), 7, 31);
        assertEquals("7 days", text(R.id.tv_me_duration));
        assertEquals("31 days", text(R.id.tv_me_circle));
    }

    @Test
    public void serverParamsNoNewerThanTheLastSyncAreIgnored() {
        signInWith(1000, 7, 31);
        // The same timestamp 1000 is not newer than the stored 1000, so 9 and 40 are not applied.
        signInWith(1000, 9, 40);
        assertEquals("7 days", text(R.id.tv_me_duration));
        assertEquals(31, Configs.getPeriodCircle());
    }
}
