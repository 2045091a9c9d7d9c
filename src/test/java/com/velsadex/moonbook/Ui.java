/*
 * Helpers the Robolectric tests share. newProcess resets the static state a restart would drop,
 * and periodBegins seeds Configs and records. startMain, follow and returnTo stand in for the
 * system starting activities and delivering results. find, tap, topButton and click find views by
 * text or kind, click them and run what the click posted. A test usually calls newProcess in
 * setUp, seeds data, starts the app, then follows started activities one at a time.
 */
package com.velsadex.moonbook;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.slib.db.SDbQuery;
import com.velsadex.slib.info.SConfigs;
import com.velsadex.slib.utils.SDateTime;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Calendar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a new process, the app's start, and finding and tapping views by text.
 */
class Ui {
    /**
     * Forgets what a process keeps in memory: the data controller and the password unlock.
     */
    static void newProcess() throws Exception {
        // Reflection reaches the private static singleton. Its database is closed before the
        // reference is dropped, because afterwards nothing could reach it.
        DataController dataController = (DataController) field(DataController.class, "sDataController").get(null);
        if (dataController != null) ((SDbQuery) field(DataController.class, "mDb").get(dataController)).close();
        field(DataController.class, "sDataController").set(null, null);
        // Clearing the unlock makes the next start ask for the password again.
        field(SConfigs.class, "sUnlocked").set(null, false);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField only finds fields declared on that exact class, so callers must name
        // the declaring class.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * A phone whose guide is over, with a period begin recorded on each of these days before today.
     */
    static void periodBegins(int... daysAgo) {
        Configs.load(RuntimeEnvironment.getApplication());
        // Marking the guide over keeps startMain from opening the guide first.
        Configs.setGuideOver();
        DataController dataController = DataController.getInstance(RuntimeEnvironment.getApplication());
        for (int days : daysAgo) {
            // Each record lands on today's depoch minus that many days; passing no days adds no
            // records.
            Record record = new Record(SDateTime.getDepoch(0) - days);
            record.setPeriodBegin(true);
            dataController.saveRecord(record);
        }
    }

    /**
     * Sets the phone's clock, for tests whose config instruments com.velsadex.slib.utils.
     */
    static void setClock(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes every field, so minutes, seconds and milliseconds are 0. Callers pass
        // months 1 to 12 and Calendar counts from 0, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 0);
        SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
    }

    /**
     * Starts the app on a phone where notifications are allowed.
     */
    static ActivityController<MainActivity> startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Starts the activity that `from` started last, as the system would.
     */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started activity is
        // followed once, in start order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Hands the finished child's result to the parent that started it for result, as the system
     * does on the way back.
     */
    static void returnTo(ActivityController<? extends Activity> parent, Activity child) {
        parent.pause();
        // Passing the child's own intent lets the shadow match it to the parent's request.
        shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        parent.resume();
    }

    /**
     * The first shown view with this text that is, or lies in, a clickable view when clickable is
     * set: then that clickable view.
     */
    static View find(View view, String text, boolean clickable) {
        // The search is depth-first, parents before children. TextView also covers buttons and
        // edit fields, and an empty string matches any shown empty one.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View target = view;
            // Walks up to the first clickable view. A parent that is not a View gives null, and
            // the search then goes on into children.
            while (clickable && target != null && !target.isClickable()) {
                target = (target.getParent() instanceof View) ? (View) target.getParent() : null;
            }
            if (target != null) return target;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text, false);
    }

    static void tap(View root, String text) {
        View view = find(root, text, true);
        assertNotNull("nothing to tap shows " + text, view);
        click(view);
    }

    /**
     * The header's top button: the first clickable image.
     */
    static View topButton(Activity activity) {
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            // The search is breadth-first, so the shallowest clickable image wins over deeper
            // ones.
            if (view instanceof ImageView && view.isClickable()) return view;
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }

    static void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }
}
