/*
 * Opens the symptom screen for today from the record tab. It checks what saving or backing out
 * leaves in today's record and on the tab. Results come back through Ui.returnTo, which hands the
 * finished screen's result to the activity that started it.
 */
package com.velsadex.moonbook;

import android.widget.EditText;
import android.widget.TextView;

import com.velsadex.slib.activity.STextInputActivity;
import com.velsadex.slib.utils.SDateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SymptomTest {
    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        Ui.newProcess();
    }

    /**
     * The days given become recorded period begins; none means the guide is over with no records.
     */
    private ActivityController<SymptomActivity> openForToday(int... periodBeginsDaysAgo) {
        Ui.periodBegins(periodBeginsDaysAgo);
        mMain = Ui.startMain();
        Ui.tap(mMain.get(), "Record");
        Ui.click(mMain.get().findViewById(R.id.lay_record_symptom));
        return Ui.follow(mMain.get(), SymptomActivity.class);
    }

    @Test
    public void savedSymptomsShowOnTheRecordTabAndTheNoteIsStored() {
        ActivityController<SymptomActivity> symptom = openForToday();
        Ui.tap(symptom.get(), "Cramps");
        Ui.tap(symptom.get(), "Headache");
        Ui.tap(symptom.get(), "Tap to add a note");
        STextInputActivity input = Ui.follow(symptom.get(), STextInputActivity.class).get();
        ((EditText) Ui.find(input, "")).setText("tired");
        Ui.tap(input, "OK");
        Ui.returnTo(symptom, input);
        assertTrue(Ui.find(symptom.get(), "tired").isShown());

        Ui.tap(symptom.get(), "Save");
        Ui.returnTo(mMain, symptom.get());
        TextView shown = mMain.get().findViewById(R.id.tv_record_symptom);
        // Both picked symptoms show, joined by a comma with no space.
        assertEquals("Cramps,Headache", shown.getText().toString());
        assertEquals("tired", DataController.getInstance(mMain.get()).getRecord(SDateTime.getDepoch(0)).note);
    }

    @Test
    public void backStoresNothing() {
        // A period begins today, so the screen opens on a period day.
        ActivityController<SymptomActivity> symptom = openForToday(0);
        Ui.tap(symptom.get(), "Cramps");
        Ui.tap(symptom.get(), "Back");
        Ui.returnTo(mMain, symptom.get());

        assertTrue(DataController.getInstance(mMain.get()).getRecord(SDateTime.getDepoch(0)).symptom.isEmpty());
        assertEquals("", ((TextView) mMain.get().findViewById(R.id.tv_record_symptom)).getText().toString());
    }
}
