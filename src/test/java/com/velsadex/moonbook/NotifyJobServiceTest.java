/*
 * Runs the reminder job the way the system would and counts the notifications it posts. The utils
 * package is instrumented so that Ui.setClock moves the clock the date code reads. Each test fixes
 * the hour and records a period begin relative to that day, under the default 28-day cycle.
 */
package com.velsadex.moonbook;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velsadex.slib.utils")
public class NotifyJobServiceTest {
    private final Context mApp = RuntimeEnvironment.getApplication();
    private final NotificationManager mNotifications =
            (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        Ui.newProcess();
    }

    /**
     * Runs the reminder job as the system does: a new service, handed the job's parameters.
     */
    private void runTheJob() {
        // Each run gets a new service, so nothing kept in a service instance carries over between
        // runs; the parameters carry only JOB_ID.
        NotifyJobService service = Robolectric.buildService(NotifyJobService.class).create().get();
        service.onStartJob(new JobParameters(null, null, NotifyJobService.JOB_ID, null, null, null, 0,
                false, false, false, null, null, null));
    }

    @Test
    public void theJobPostsThePeriodReminderOnceADay() {
        Ui.setClock(2027, 3, 10, 10);
        // A begin 28 days ago with the 28-day cycle makes the next period due today.
        Ui.periodBegins(28);

        runTheJob();
        assertEquals(1, shadowOf(mNotifications).getAllNotifications().size());
        assertEquals("Your period is expected to start today.",
                shadowOf(shadowOf(mNotifications).getAllNotifications().get(0)).getContentText());

        // Even with the posted notification cleared, a second run on the same day posts nothing.
        mNotifications.cancelAll();
        runTheJob();
        assertEquals(0, shadowOf(mNotifications).getAllNotifications().size());
    }

    @Test
    public void thePeriodReminderFollowsItsSwitchOnTheMeTab() {
        Ui.setClock(2027, 3, 10, 10);
        Ui.periodBegins(28);
        MainActivity main = Ui.startMain().get();
        Ui.tap(main, "Me");
        // The switch starts on, so this click turns the period reminder off and the next click
        // turns it back on.
        Ui.click(main.findViewById(R.id.sis_me_period_notify));

        runTheJob();
        assertEquals(0, shadowOf(mNotifications).getAllNotifications().size());

        Ui.click(main.findViewById(R.id.sis_me_period_notify));
        runTheJob();
        assertEquals(1, shadowOf(mNotifications).getAllNotifications().size());
    }

    @Test
    public void theAppSchedulesTheJobAndItsMinuteAlarmRemindsAndANewDayRefreshesThePage() throws Exception {
        // At 21:00 with a begin 27 days ago, the period falls due the next day: 27 + 1 = 28.
        Ui.setClock(2027, 3, 10, 21);
        Ui.periodBegins(27);
        MainActivity main = Ui.startMain().get();
        JobScheduler jobs = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The app's start has scheduled the job to survive a reboot.
        assertTrue(jobs.getAllPendingJobs().get(0).isPersisted());
        String today = DataController.getInstance(main).getPadInfo().label1;

        // The next morning, the period is due.
        Ui.setClock(2027, 3, 11, 10);
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // Sends the alarm's PendingIntent and idles the main looper, so what it starts runs before
        // the count.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(mNotifications).getAllNotifications().size());

        // A time tick after the clock moved to the next day must change the pad's first label.
        mApp.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(today, DataController.getInstance(main).getPadInfo().label1);
    }
}
