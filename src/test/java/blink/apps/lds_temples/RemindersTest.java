/*
 * Covers attendance reminders end to end. It checks the preference screen's defaults, the alarm
 * that recording an attendance schedules once reminders are on, and the fallback interval. It also
 * checks the date picker that reschedules the single reminder and the notification the alarm's
 * receiver posts. Alarms are read from Robolectric's shadow alarm manager, and each one must
 * broadcast to OneShotAlarm.
 */
package blink.apps.lds_temples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import blink.apps.lds_temples.activity.AttendHistory;
import blink.apps.lds_temples.activity.OneShotAlarm;
import blink.apps.lds_temples.activity.Preferences;
import blink.apps.lds_temples.activity.RecAttendance;
import blink.apps.lds_temples.activity.ScheduleAttendance;
import blink.apps.lds_temples.activity.Statistics;
import blink.apps.lds_temples.db.TemplesDbAdapter;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class RemindersTest extends AppTest {

	/**
	 * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000, kept long so multiples of it don't
	 * overflow int.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * The alarms scheduled so far on the application's alarm manager, as the shadow has recorded
	 * them.
	 */
	private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static void assertRingsOneShotAlarm(ShadowAlarmManager.ScheduledAlarm alarm) {
		// The pending intent's saved intent names the receiver the alarm would broadcast to.
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(OneShotAlarm.class.getName(), broadcast.getComponent().getClassName());
	}

	/** Records an attendance today, with counts, and leaves the screen. */
	private static void recordToday() {
		ActivityController<RecAttendance> controller = AttendanceTest.record(1, "Salt Lake", -1);
		AttendanceTest.fill(controller.get(), "1", "");
		// The tests read alarms only after this pause, and they expect the reminder to be
		// scheduled by then.
		controller.pause();
	}

	private static long todayMidnight() throws Exception {
		// Formatting today with the database's date format and parsing it back drops the time of
		// day. Reminders are expected at that instant plus the interval.
		return TemplesDbAdapter.dbDateFormat.parse(TemplesDbAdapter.dbDateFormat.format(new java.util.Date())).getTime();
	}

	@Test
	public void preferencesSetWhatRecordingAndStatisticsRead() throws Exception {
		Preferences preferences = start(Preferences.class, null);
		CheckBoxPreference reminders = (CheckBoxPreference) preferences.findPreference("enableRemindersPref");
		EditTextPreference days = (EditTextPreference) preferences.findPreference("reminderNumDaysPref");
		EditTextPreference months = (EditTextPreference) preferences.findPreference("statisticsNumMonthsPref");
		// Defaults: reminders off, a 30-day interval and a 12-month statistics window.
		assertFalse(reminders.isChecked());
		assertEquals("30", days.getText());
		assertEquals("12", months.getText());
		assertFalse(reminders.getTitle().toString().isEmpty());

		recordToday();
		// With reminders off, recording an attendance schedules nothing.
		assertTrue(alarms().isEmpty());

		// Changes made through the screen's widgets land in the default shared preferences that
		// the recording and statistics screens read.
		reminders.setChecked(true);
		days.setText("10");
		months.setText("24");
		recordToday();
		assertEquals(1, alarms().size());
		// Expected trigger: todayMidnight() + 10 * 86,400,000 ms, ten days after today's start.
		assertEquals(todayMidnight() + 10 * DAY, alarms().get(0).getTriggerAtMs());
		assertRingsOneShotAlarm(alarms().get(0));
		Statistics stats = start(Statistics.class, null);
		// The statistics text picks up the 24-month window set above.
		assertTrue(text(stats, R.id.participate_txt).startsWith("During the last 24 months"));
	}

	@Test
	public void aReminderIntervalThatIsNoNumberMeansThirtyDays() throws Exception {
		// Writes the preferences directly, bypassing the screen. The interval is stored as text,
		// so a value that is not a number must fall back to 30 days.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("enableRemindersPref", true).putString("reminderNumDaysPref", "a month").commit();
		recordToday();
		assertEquals(todayMidnight() + 30 * DAY, alarms().get(0).getTriggerAtMs());
	}

	@Test
	public void scheduleSetsTheOneReminderForTheChosenDay() throws Exception {
		// Reminders are turned on and an attendance recorded first, so an alarm already exists
		// when the picker sets its own.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("enableRemindersPref", true).commit();
		recordToday();
		ScheduleAttendance schedule = start(ScheduleAttendance.class, null);
		schedule.findViewById(R.id.setReminder).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The dialog's date is changed, and the positive button hands it to the screen's listener;
		// the test idles before reading the toast and alarms.
		dialog.updateDate(2027, Calendar.JANUARY, 20);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("A reminder has been set for January 20, 2027.", toast());
		// One alarm remains, for the chosen day, rather than the recorded reminder plus a new one.
		assertEquals(1, alarms().size());
		Calendar day = Calendar.getInstance();
		// Only the calendar day is checked, because the listener sets the year, month and day on
		// the current time and keeps the time of day.
		day.setTimeInMillis(alarms().get(0).getTriggerAtMs());
		assertEquals(2027, day.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, day.get(Calendar.MONTH));
		assertEquals(20, day.get(Calendar.DAY_OF_MONTH));
		assertRingsOneShotAlarm(alarms().get(0));
	}

	@Test
	public void theAlarmNotifiesAndOpensTheHistory() {
		Context app = RuntimeEnvironment.getApplication();
		// The receiver is called directly with an intent for itself, with no alarm firing.
		new OneShotAlarm().onReceive(app, new Intent(app, OneShotAlarm.class));
		// The notification is looked up under id 1.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Time to go to the temple", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Click here to view your attendance", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("LDS Temples", notification.tickerText.toString());
		assertEquals(R.drawable.new_a, notification.icon);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Tapping the notification opens the attendance history.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AttendHistory.class.getName(), tap.getComponent().getClassName());
	}
}
