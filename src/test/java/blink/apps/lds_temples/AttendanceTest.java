/*
 * Tests the screen that records an attendance. It covers a new entry saved on pause, a second save
 * through the menu, recreation, cancel, refusal of a blank count, and editing and deleting a
 * stored entry. It also tests the history list and the statistics screen. Each result is checked
 * by reading the stored rows back through attendances().
 */
package blink.apps.lds_temples;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import blink.apps.lds_temples.activity.AttendHistory;
import blink.apps.lds_temples.activity.RecAttendance;
import blink.apps.lds_temples.activity.Statistics;
import blink.apps.lds_temples.db.TemplesDbAdapter;
import blink.apps.lds_temples.model.Attendance;
import blink.apps.lds_temples.model.TempleOrdinance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AttendanceTest extends AppTest {

	/**
	 * Menu item ids that the shadow clicks. They must equal the ids RecAttendance gives its save,
	 * cancel and delete items.
	 */
	private static final int SAVE = 1, CANCEL = 2, DELETE = 3;
	/**
	 * The count fields, in the same order as the ordinances, so index 4 is sealing.
	 */
	private static final int[] COUNTS = { R.id.num_baptisms, R.id.num_confirmations, R.id.num_init, R.id.num_endow, R.id.num_seal };

	/**
	 * An attendance id of -1 opens the screen on a new entry; a stored id opens that entry for
	 * editing.
	 */
	static ActivityController<RecAttendance> record(long templeId, String name, long attendId) {
		Intent intent = new Intent().putExtra(RecAttendance.EXTRA_TEMPLE_ID, templeId)
				.putExtra(RecAttendance.EXTRA_TEMPLE_NAME, name).putExtra(RecAttendance.EXTRA_ATTEND_ID, attendId);
		return Robolectric.buildActivity(RecAttendance.class, intent).setup();
	}

	static void fill(RecAttendance rec, String first, String notes) {
		// The first field gets first and the others get "2" to "5", so sealing is always 5. An
		// empty first leaves baptisms blank, which the screen refuses to save.
		for (int i = 0; i < COUNTS.length; i++)
			((EditText) rec.findViewById(COUNTS[i])).setText(i == 0 ? first : "" + (i + 1));
		((EditText) rec.findViewById(R.id.notes)).setText(notes);
	}

	static List<Attendance> attendances() {
		List<Attendance> all = new ArrayList<Attendance>();
		// Rows come in the order fetchAllAttendances gives; the upgrade test relies on newest
		// first. The cursor is closed before returning.
		Cursor cursor = db().fetchAllAttendances();
		while (cursor.moveToNext())
			all.add(TemplesDbAdapter.createAttend(cursor));
		cursor.close();
		return all;
	}

	@Test
	public void recordANewAttendanceThenSaveItAgain() {
		ActivityController<RecAttendance> controller = record(1, "Salt Lake", -1);
		RecAttendance rec = controller.get();
		assertEquals("Salt Lake Temple", text(rec, R.id.temple_name));
		Calendar today = Calendar.getInstance();
		// The date button shows month-day-year with a trailing space. One is added to the month
		// because Calendar months start at 0.
		assertEquals((today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH) + "-"
				+ today.get(Calendar.YEAR) + " ", text(rec, R.id.pickDate));

		rec.findViewById(R.id.pickDate).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2024, Calendar.MARCH, 9);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The date listener runs when the positive button is clicked, and idle() lets the button
		// text update before it is read.
		idle();
		assertEquals("3-9-2024 ", text(rec, R.id.pickDate));

		fill(rec, "1", "first visit");
		// Pausing alone saves the entry: one row appears without any menu click.
		controller.pause();
		List<Attendance> saved = attendances();
		assertEquals(1, saved.size());
		assertEquals("2024-03-09", TemplesDbAdapter.dbDateFormat.format(saved.get(0).date));
		assertEquals(Long.valueOf(1), saved.get(0).templeId);
		assertEquals("first visit", saved.get(0).notes);
		assertEquals(Integer.valueOf(5), saved.get(0).ordinances.get(TempleOrdinance.sealing));

		controller.resume();
		fill(rec, "7", "second save");
		// A second save through the menu, then a pause, still leaves one row. Both saves update
		// the entry stored first instead of inserting new ones.
		shadowOf(rec).clickMenuItem(SAVE);
		controller.pause();
		saved = attendances();
		assertEquals(1, saved.size());
		assertEquals(Integer.valueOf(7), saved.get(0).ordinances.get(TempleOrdinance.baptism));
		assertEquals("second save", saved.get(0).notes);
	}

	@Test
	public void aRecreatedScreenKeepsEditingTheSameEntry() {
		ActivityController<RecAttendance> controller = record(3, "St. George Utah", -1);
		fill(controller.get(), "2", "before");
		// Recreating the screen must bring back which entry it is editing. The single row after
		// the pause shows the restored id was used.
		controller.recreate();
		RecAttendance rec = controller.get();
		assertEquals("St. George Utah Temple", text(rec, R.id.temple_name));
		assertEquals("2", text(rec, R.id.num_baptisms));
		((EditText) rec.findViewById(R.id.notes)).setText("after");
		controller.pause();
		List<Attendance> saved = attendances();
		assertEquals(1, saved.size());
		assertEquals(Long.valueOf(3), saved.get(0).templeId);
		assertEquals("after", saved.get(0).notes);

		// A new entry whose first save failed has no id to restore, and stays new.
		ActivityController<RecAttendance> unsaved = record(1, "Salt Lake", -1);
		// The blank baptism count makes the save that recreate's pause triggers fail, so no id
		// exists to restore.
		fill(unsaved.get(), "", "not yet");
		unsaved.recreate();
		fill(unsaved.get(), "1", "now");
		unsaved.pause();
		// Two rows: the temple 3 entry from above, plus this one, which is saved only after
		// recreation.
		assertEquals(2, attendances().size());
	}

	@Test
	public void cancelSavesNothingAndABadCountIsRefused() {
		ActivityController<RecAttendance> cancelled = record(1, "Salt Lake", -1);
		fill(cancelled.get(), "1", "cancelled");
		shadowOf(cancelled.get()).clickMenuItem(CANCEL);
		// The pause after cancel saves nothing. The zero count below covers both this screen and
		// the refused one.
		cancelled.pause();

		ActivityController<RecAttendance> empty = record(1, "Salt Lake", -1);
		fill(empty.get(), "", "no baptisms");
		empty.pause();
		assertEquals("Unable to save attendance, please enter ordinance information.", toast());
		assertEquals(0, attendances().size());
	}

	@Test
	public void editAndDeleteAStoredAttendance() throws Exception {
		long id = addAttendance(db(), 2, "2023-11-20", 4);
		ActivityController<RecAttendance> controller = record(2, "Provo Utah", id);
		RecAttendance rec = controller.get();
		// Baptisms 4 gives 4 here and 8 for sealing, by addAttendance's rule.
		assertEquals("4", text(rec, R.id.num_baptisms));
		assertEquals("8", text(rec, R.id.num_seal));
		assertEquals("note 2023-11-20", text(rec, R.id.notes));
		assertEquals("11-20-2023 ", text(rec, R.id.pickDate));
		((EditText) rec.findViewById(R.id.notes)).setText("edited");
		controller.pause();
		assertEquals(1, attendances().size());
		assertEquals("edited", attendances().get(0).notes);
		// Editing only the notes leaves the stored date as it was.
		assertEquals("2023-11-20", TemplesDbAdapter.dbDateFormat.format(attendances().get(0).date));

		controller.resume();
		shadowOf(rec).clickMenuItem(DELETE);
		// After delete, the pause does not write the entry back.
		controller.pause();
		assertEquals(0, attendances().size());
	}

	@Test
	public void historyListsEveryAttendanceNewestFirst() throws Exception {
		addAttendance(db(), 1, "2024-01-05", 1);
		// Temple 10 is London England, and its later date makes it row 0 of the history.
		long newest = addAttendance(db(), 10, "2024-06-01", 1);
		AttendHistory history = start(AttendHistory.class, null);
		ListView list = history.getListView();
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("London England", ((TextView) row.findViewById(R.id.attend_row_temple)).getText().toString());
		assertEquals("2024-06-01", ((TextView) row.findViewById(R.id.attend_row_date)).getText().toString());

		tapRow(list, 0);
		Intent edit = next(history);
		assertEquals(RecAttendance.class.getName(), edit.getComponent().getClassName());
		// The tapped row opens the edit screen with the entry's id, its temple id and its temple
		// name, the same three extras record() builds.
		assertEquals(newest, edit.getLongExtra(RecAttendance.EXTRA_ATTEND_ID, 0));
		assertEquals(10L, edit.getLongExtra(RecAttendance.EXTRA_TEMPLE_ID, 0));
		assertEquals("London England", edit.getStringExtra(RecAttendance.EXTRA_TEMPLE_NAME));
	}

	private static String monthsAgo(int months) {
		// Calendar.add clamps the day: 31 May minus three months is the last day of February.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -months);
		return TemplesDbAdapter.dbDateFormat.format(cal.getTime());
	}

	@Test
	public void statisticsCountTheLastMonths() throws Exception {
		Statistics none = start(Statistics.class, null);
		// With no attendances the screen shows "(no record)" and 0 of the 13 temples.
		assertEquals("Last attended: (no record)", text(none, R.id.last_attend_txt));
		assertEquals("Total number of temples attended: 0 out of 13.", text(none, R.id.num_attended_txt));

		addAttendance(db(), 1, monthsAgo(2), 1);
		addAttendance(db(), 2, monthsAgo(20), 10);
		// Only the two-month-old visit is inside the default 12 months, so the counts are 1 to 5.
		// Temples attended counts temples over all records: temples 1 and 2 give 2, although
		// temple 1 appears twice.
		addAttendance(db(), 1, monthsAgo(30), 10);
		Statistics stats = start(Statistics.class, null);
		// Parsing the database-format string drops the time of day, so the long date matches the
		// stored day.
		String last = new SimpleDateFormat("MMMM d, yyyy").format(TemplesDbAdapter.dbDateFormat.parse(monthsAgo(2)));
		assertEquals("Last attended: " + last, text(stats, R.id.last_attend_txt));
		assertEquals("During the last 12 months you have gone to the temple 1 time(s) and participated in:",
				text(stats, R.id.participate_txt));
		assertEquals("1 baptisms", text(stats, R.id.s_baptisms_txt));
		assertEquals("2 confirmations", text(stats, R.id.s_confirmations_txt));
		assertEquals("3 initiatories", text(stats, R.id.s_initiatories_txt));
		assertEquals("4 endowments", text(stats, R.id.s_endowments_txt));
		assertEquals("5 sealings", text(stats, R.id.s_sealings_txt));
		assertEquals("Total number of temples attended: 2 out of 13.", text(stats, R.id.num_attended_txt));

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("statisticsNumMonthsPref", "24").commit();
		// A 24-month window also takes in the 20-month-old visit, so baptisms are 1 + 10 = 11. The
		// 30-month one stays out.
		assertEquals("11 baptisms", text(start(Statistics.class, null), R.id.s_baptisms_txt));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("statisticsNumMonthsPref", "a year").commit();
		assertEquals("During the last 12 months you have gone to the temple 1 time(s) and participated in:",
				text(start(Statistics.class, null), R.id.participate_txt));
	}
}
