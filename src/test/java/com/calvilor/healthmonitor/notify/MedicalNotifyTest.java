/*
 * Exercises medication reminders end to end under Robolectric. Rows are written straight into the
 * MedicalNotify table through DaoFactory. The list, editor, delete dialog, boot broadcast and
 * alarm dialog are then driven, and their effect is read back from the table and from the earliest
 * alarm in the shadow AlarmManager. The tests expect only the earliest due reminder to be armed.
 * Once reminders that are past or have rung are switched off, and repeating ones move forward
 * instead. Background loads run inline by default, so a single main-looper idle settles a screen;
 * one test swaps in a real thread for the delete task.
 */
package com.calvilor.healthmonitor.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvilor.healthmonitor.ListViews;
import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.medicalnotify.MedicalNotifyEditActivity;
import com.calvilor.healthmonitor.ui.medicalnotify.MedicalNotifyListActivity;
import com.calvilor.healthmonitor.ui.widget.AlarmDialogActivity;
import com.calvilor.healthmonitor.ui.widget.DeleteDialogActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MedicalNotifyTest {
    @Before
    public void runLoadsInline() {
        // Runs every AsyncTask body on the calling thread, so one idle of the main looper is
        // enough for loads and saves to finish before the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }
    /**
     * One hour in milliseconds (3,600,000); reminder times are kept as epoch milliseconds in
     * strings.
     */
    private static final long HOUR = 3600000L;

    /** List shows time and toggle; a toggle turns a reminder on/off, re-arms the next one and the list follows the table. */
    @Test
    public void listToggleTurnsRemindersOnAndOffAndReschedules() {
        // n0 lies an hour in the past, n1 two hours ahead and on, and n2 three hours ahead and
        // off.
        long first = System.currentTimeMillis() + 2 * HOUR;
        long second = first + HOUR;
        insert(notify("n0", "Old", first - 3 * HOUR, "1"));
        insert(notify("n1", "Pills", first, "1"));
        insert(notify("n2", "Walk", second, "0"));
        Activity list = Robolectric.buildActivity(MedicalNotifyListActivity.class).setup().get();
        idle();

        ListView lv = ListViews.findList(list.getWindow().getDecorView(), "MedicalNotifyListAdapter");
        ListAdapter a = lv.getAdapter();
        // All three rows are listed, the past one and the disabled one included; row 1 shows n1.
        assertEquals(3, a.getCount());
        View row1 = a.getView(1, null, lv);
        assertEquals("Pills", value(row1, R.id.mnlTitle));
        // The time column is the stored time formatted as HH:mm in the default time zone.
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(first), value(row1, R.id.mnlTime));
        assertTrue(((ToggleButton) row1.findViewById(R.id.mnlValid)).isChecked());

        // Turning n2 on stores "1", but the next alarm stays at n1's earlier time; the re-arm also
        // switches the past n0 off, which row 0 then shows.
        a.getView(2, null, lv).findViewById(R.id.mnlValid).performClick();
        idle();
        assertEquals("1", stored("n2").notifyValid);
        assertEquals(first, nextAlarm().triggerAtTime);
        assertEquals("0", stored("n0").notifyValid);
        assertFalse(((ToggleButton) a.getView(0, null, lv).findViewById(R.id.mnlValid)).isChecked());

        // Turning n1 off leaves n2 as the earliest reminder, so the alarm moves to n2's time cut
        // to the whole minute (10:07:42.5 becomes 10:07:00.000). Its PendingIntent carries the
        // ALARM_ALERT action and n2's number.
        row1.findViewById(R.id.mnlValid).performClick();
        assertEquals("0", stored("n1").notifyValid);
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertEquals(second / 60000 * 60000, alarm.triggerAtTime);
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.calvilor.healthmonitor.ALARM_ALERT", sent.getAction());
        assertEquals("n2", sent.getStringExtra("notifyNo"));
    }

    /** New reminder: title/time/content required; time picker and weekday repeat; save writes the row and sets the alarm. */
    @Test
    public void newReminderNeedsTimeAndSchedulesItsWeekday() {
        Activity edit = Robolectric.buildActivity(MedicalNotifyEditActivity.class).setup().get();
        idle();
        type(edit, R.id.mneTitle, "Pills");
        type(edit, R.id.mneContent, "Take two");
        // Save is a toolbar action whose view id is the string resource id; with no time picked,
        // it is refused with a toast and no row is written.
        edit.findViewById(R.string.action_save).performClick();
        idle();
        assertEquals(edit.getString(R.string.prompt_time_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows().size());

        edit.findViewById(R.id.mneTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picking 07:30 and confirming writes the time into the field as HH:mm.
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("07:30", value(edit.getWindow().getDecorView(), R.id.mneTime));

        // The reminder falls two days from now at 07:30:00.000, so the chosen weekday cannot be
        // today, and the alarm must land exactly on that moment.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_YEAR, 2);
        due.set(Calendar.HOUR_OF_DAY, 7);
        due.set(Calendar.MINUTE, 30);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        edit.findViewById(R.id.mneRepeat).performClick();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // Calendar numbers Sunday 1 to Saturday 7, and (d + 5) % 7 turns that into a Monday-first
        // index: Monday 2 gives 0 and Sunday 1 gives 6. This matches the order of the repeat
        // dialog's list.
        days.getListView().performItemClick(null, (due.get(Calendar.DAY_OF_WEEK) + 5) % 7, 0);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // A complete save stores one enabled row, arms the alarm for the due time, toasts how long
        // until it rings and closes with RESULT_OK.
        edit.findViewById(R.string.action_save).performClick();
        idle();
        ArrayList saved = rows();
        assertEquals(1, saved.size());
        MedicalNotify n = (MedicalNotify) saved.get(0);
        assertEquals("Pills", n.notifyTitle);
        assertEquals("Take two", n.notifyContent);
        assertEquals("1", n.notifyValid);
        assertEquals(due.getTimeInMillis(), nextAlarm().triggerAtTime);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The alarm rings in"));
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    /**
     * A stored reminder opens with its fields and saves its changes; Delete, run on the task's own
     * thread, marks it, re-arms the next reminder and closes the editor.
     */
    @Test
    public void storedReminderOpensSavesAndDeletes() throws Exception {
        // n1 is due in 30 hours and n2 in 40, both on; the editor opens n1 by its number in the
        // notifyNo extra.
        insert(notify("n1", "Pills", System.currentTimeMillis() + 30 * HOUR, "1"));
        long next = System.currentTimeMillis() + 40 * HOUR;
        insert(notify("n2", "Walk", next, "1"));
        Intent open = new Intent().putExtra("notifyNo", "n1");
        Activity edit = Robolectric.buildActivity(MedicalNotifyEditActivity.class, open).setup().get();
        idle();
        assertEquals("Pills", editValue(edit, R.id.mneTitle));
        type(edit, R.id.mneContent, "Take three");
        edit.findViewById(R.string.action_save).performClick();
        idle();
        // Saving an opened reminder updates it in place: there are still two rows, and n1 holds
        // the new content.
        assertEquals(2, rows().size());
        assertEquals("Take three", stored("n1").notifyContent);

        edit = Robolectric.buildActivity(MedicalNotifyEditActivity.class, open).setup().get();
        idle();
        // Delete only starts DeleteDialogActivity, naming the table and the row; the editor stays
        // open until that dialog's result comes back.
        edit.findViewById(R.string.action_delete).performClick();
        Intent del = shadowOf(edit).getNextStartedActivity();
        assertEquals(DeleteDialogActivity.class.getName(), del.getComponent().getClassName());
        assertEquals("tMedicalNotify", del.getStringExtra("intent_extra_tablename"));
        assertEquals("n1", del.getStringExtra("intent_extra_tableno"));

        // From here on, AsyncTasks run on a new thread, so the delete finishes off the main thread
        // and its completion has to be awaited.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(task).start());
        Activity dialog = Robolectric.buildActivity(DeleteDialogActivity.class, del).setup().get();
        dialog.findViewById(R.id.ddOk).performClick();
        // Polls up to 100 times, each time sleeping 20 ms and then running 20 ms of main-looper
        // work, until the dialog finishes: about two seconds at most.
        for (int i = 0; i < 100 && !dialog.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(1, rows().size());
        // With n1 deleted, the next alarm is n2's stored time.
        assertEquals(next, nextAlarm().triggerAtTime);
        // Handing the dialog's RESULT_OK back to the editor makes the editor close.
        shadowOf(edit).receiveResult(del, Activity.RESULT_OK, null);
        assertTrue(edit.isFinishing());
    }

    /**
     * Boot re-arms the next alarm; it rings with the reminder's text until audio focus is lost; a
     * once reminder is then off, a daily one moves on a day.
     */
    @Test
    public void bootRearmsAndTheAlarmShowsTheReminder() {
        Context ctx = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // n1 is due in two hours and n2 was due an hour ago; both are on and both are once
        // reminders by default.
        insert(notify("n1", "Pills", now + 2 * HOUR, "1"));
        insert(notify("n2", "Old", now - HOUR, "1"));
        // Boot switches the past once reminder off and arms the alarm for n1's exact stored time.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals("0", stored("n2").notifyValid);
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertEquals(now + 2 * HOUR, alarm.triggerAtTime);

        // Firing the alarm starts AlarmDialogActivity from the application context; the test then
        // builds that activity from the same intent.
        shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        idle();
        Intent show = shadowOf((Application) ctx).getNextStartedActivity();
        assertEquals(AlarmDialogActivity.class.getName(), show.getComponent().getClassName());
        Activity ring = Robolectric.buildActivity(AlarmDialogActivity.class, show).setup().get();
        // The dialog is titled with the reminder's title and its hint begins with the content; a
        // once reminder is switched off as soon as it shows.
        assertEquals("Pills", ring.getTitle().toString());
        assertTrue(((TextView) ring.findViewById(R.id.adHint)).getText().toString().startsWith("Take Pills"));
        assertEquals("0", stored("n1").notifyValid);
        // Losing audio focus stops the alert, which shows up as a cancelled vibrator.
        shadowOf((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest()
                .listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        assertTrue(shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).isCancelled());

        // n3 repeats daily (type "1", repeat "1") and is due now. Showing it moves both the stored
        // time and the alarm a day past now cut to the minute, so 08:15:20 today becomes 08:15:00
        // tomorrow.
        MedicalNotify daily = notify("n3", "Walk", now, "1");
        daily.notifyType = "1";
        daily.notifyRepeat = "1";
        insert(daily);
        Robolectric.buildActivity(AlarmDialogActivity.class, new Intent().putExtra("notifyNo", "n3")).setup();
        assertEquals(now / 60000 * 60000 + 24 * HOUR, Long.parseLong(stored("n3").notifyTime));
        assertEquals(now / 60000 * 60000 + 24 * HOUR, nextAlarm().triggerAtTime);
    }

    /** A weekly reminder rings on its own day; a monthly one whose date has passed stays on. */
    @Test
    public void repeatingRemindersKeepTheirDateAndOutliveIt() {
        // Cut to the whole minute, so stored and expected times can be compared exactly.
        long now = System.currentTimeMillis() / 60000 * 60000;
        // A weekly reminder (repeat "2") due in three days stays the next alarm at exactly that
        // time. A monthly one (repeat "3") due two days ago stays on after boot, unlike a past
        // once reminder.
        MedicalNotify weekly = notify("n1", "Pills", now + 72 * HOUR, "1");
        weekly.notifyType = "1";
        weekly.notifyRepeat = "2";
        insert(weekly);
        MedicalNotify monthly = notify("n2", "Check", now - 48 * HOUR, "1");
        monthly.notifyType = "1";
        monthly.notifyRepeat = "3";
        insert(monthly);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(now + 72 * HOUR, nextAlarm().triggerAtTime);
        assertEquals("1", stored("n2").notifyValid);
    }

    /**
     * Builds an enabled or disabled once reminder (type and repeat "0") for the current user; the
     * content is derived from the title, and createDate reuses the number.
     */
    private static MedicalNotify notify(String no, String title, long time, String valid) {
        MedicalNotify n = new MedicalNotify();
        n.notifyNo = no;
        n.notifyTitle = title;
        n.notifyContent = "Take " + title;
        n.notifyTime = String.valueOf(time);
        n.notifyRepeat = "0";
        n.notifyType = "0";
        n.notifyValid = valid;
        n.userNo = HealthMonitorApp.userInfo.userNo;
        n.createDate = no;
        return n;
    }

    private static void insert(Object o) {
        DaoFactory.getDao(o.getClass()).insert(o);
    }

    private static MedicalNotify stored(String no) {
        // Looks a reminder up by its number.
        return (MedicalNotify) DaoFactory.getDao(MedicalNotify.class).queryFirst(no);
    }

    private static ArrayList rows() {
        // Reads every reminder row; the tests use it to count what a save or delete left behind.
        return DaoFactory.getDao(MedicalNotify.class).queryList(null, null, null, true);
    }

    private static ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Peeks at the earliest scheduled alarm without removing it, and fails the test if none is
        // armed.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertNotNull(alarm);
        return alarm;
    }

    private static void idle() {
        // Runs one second of the main looper's clock, enough for posted UI work and for the
        // results of inline AsyncTasks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Editor fields are compound views, and their text lives in an inner wevValue view.
     */
    private static void type(Activity a, int fieldId, String text) {
        ((TextView) a.findViewById(fieldId).findViewById(R.id.wevValue)).setText(text);
    }

    private static String editValue(Activity a, int fieldId) {
        return ((TextView) a.findViewById(fieldId).findViewById(R.id.wevValue)).getText().toString();
    }

    private static String value(View row, int fieldId) {
        // List rows and read-only fields keep their text in an inner wlvValue view instead.
        return ((TextView) row.findViewById(fieldId).findViewById(R.id.wlvValue)).getText().toString();
    }
}
