/*
 * Drives the Me tab and the settings' password protection end to end. Values picked in dialogs and
 * switches must reach Configs, and a set password must lock the next start of a new process.
 * Empty, wrong or abandoned entries must change nothing. Every test starts with the guide over and
 * no records, so the main activity opens straight onto its tabs.
 */
package com.velsadex.moonbook;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velsadex.slib.activity.SPasswordActivity;
import com.velsadex.slib.widget.SImageSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
    @Before
    public void setUp() throws Exception {
        Ui.newProcess();
        Ui.periodBegins();
    }

    private static void type(SPasswordActivity password, String text) {
        ((TextView) Ui.find(password, "")).setText(text);
        Ui.tap(password, "OK");
    }

    @Test
    public void durationDialogAndReminderAreStoredAndAPasswordLocksTheNextStart() throws Exception {
        ActivityController<MainActivity> main = Ui.startMain();
        Ui.tap(main.get(), "Me");
        Ui.tap(main.get(), "Period duration");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setValue(6);
        Ui.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("6 days", ((TextView) main.get().findViewById(R.id.tv_me_duration)).getText().toString());
        assertEquals(6, Configs.getPeriodDuration());
        // The reminder switch starts on, because needNotifyPeriod defaults to true, so one click
        // turns it off.
        Ui.click(main.get().findViewById(R.id.sis_me_period_notify));
        assertFalse(Configs.needNotifyPeriod());

        Ui.tap(main.get(), "Settings");
        ActivityController<SettingsActivity> settings = Ui.follow(main.get(), SettingsActivity.class);
        Ui.click(settings.get().findViewById(R.id.sis_set_password_protection));
        SPasswordActivity setPassword = Ui.follow(settings.get(), SPasswordActivity.class).get();
        type(setPassword, "2468");
        Ui.returnTo(settings, setPassword);
        assertTrue(Configs.needPasswordProtection());

        // A new process forgets the unlock, so this start must ask for the password again.
        Ui.newProcess();
        ActivityController<MainActivity> again = Ui.startMain();
        SPasswordActivity check = Ui.follow(again.get(), SPasswordActivity.class).get();
        type(check, "2468");
        Ui.returnTo(again, check);
        assertFalse(again.get().isFinishing());
    }

    @Test
    public void emptyAndWrongPasswordsAreRefusedAndBackLeavesTheAppClosed() {
        ActivityController<MainActivity> main = Ui.startMain();
        Ui.tap(main.get(), "Me");
        Ui.tap(main.get(), "Settings");
        ActivityController<SettingsActivity> settings = Ui.follow(main.get(), SettingsActivity.class);
        Ui.click(settings.get().findViewById(R.id.sis_set_password_protection));
        SPasswordActivity setPassword = Ui.follow(settings.get(), SPasswordActivity.class).get();
        // An empty password leaves the activity open; back then leaves it with protection still
        // off.
        type(setPassword, "");
        assertFalse(setPassword.isFinishing());
        setPassword.onBackPressed();
        Ui.returnTo(settings, setPassword);
        assertFalse(Configs.needPasswordProtection());
        assertTrue(((SImageSwitcher) settings.get().findViewById(R.id.sis_set_password_protection)).isOnSideA());

        Configs.setPassword("2468");
        Configs.setPasswordProtection(true, false);
        // Nothing in this test has unlocked, so this start asks for the password without a new
        // process.
        ActivityController<MainActivity> locked = Ui.startMain();
        SPasswordActivity check = Ui.follow(locked.get(), SPasswordActivity.class).get();
        type(check, "1357");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        check.onBackPressed();
        Ui.returnTo(locked, check);
        // Leaving the password check with back finishes the main activity as well.
        assertTrue(locked.get().isFinishing());
    }
}
