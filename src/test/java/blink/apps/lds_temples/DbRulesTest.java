/*
 * Tests database upgrades from versions 37 and 45, the day boundary of fetchAttendancesSince, and
 * writing and reading an attendance as a CSV record. Each upgrade test writes a raw SQLite file at
 * the old version and closes it. Then db() opens it through the adapter, which has to bring it to
 * the current schema. The tests check what carries over: attendances, dates and favorites, and a
 * rebuilt list of 13 temples.
 */
package blink.apps.lds_temples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import blink.apps.lds_temples.db.TemplesDbAdapter;
import blink.apps.lds_temples.model.Attendance;
import blink.apps.lds_temples.model.Temple;
import blink.apps.lds_temples.model.TempleOrdinance;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import au.com.bytecode.opencsv.CSVParser;

public class DbRulesTest extends AppTest {

	/** An empty database named as the app's, at an older version. */
	private static SQLiteDatabase oldDatabase() {
		// The file name the adapter is expected to use. The databases folder may not exist yet, so
		// mkdirs creates it.
		File file = RuntimeEnvironment.getApplication().getDatabasePath("data");
		file.getParentFile().mkdirs();
		return SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	private static String date(Attendance a) {
		return TemplesDbAdapter.dbDateFormat.format(a.date);
	}

	@Test
	public void upgradeFromVersion37TurnsAttendedTemplesIntoAttendances() {
		SQLiteDatabase old = oldDatabase();
		old.execSQL("create table temples (_id integer primary key, name text, last_attend text, num_attend integer)");
		// Dates here are month/day/year. Provo has no date, so the upgrade makes no attendance for
		// it.
		Object[][] rows = { { 1, "Salt Lake", "03/04/2010", 2 }, { 2, "Provo Utah", "", 0 }, { 5, "Mesa Arizona", "11/20/2009", 1 } };
		for (Object[] row : rows)
			old.execSQL("insert into temples values (?, ?, ?, ?)", row);
		old.setVersion(37);
		old.close();

		TemplesDbAdapter db = db();
		List<Attendance> attendances = AttendanceTest.attendances();
		// One attendance per temple that has a date, even when num_attend is 2. Its ordinance
		// counts are zero.
		assertEquals(2, attendances.size());
		assertEquals(Long.valueOf(1), attendances.get(0).templeId);
		assertEquals("2010-03-04", date(attendances.get(0)));
		assertEquals(Long.valueOf(5), attendances.get(1).templeId);
		assertEquals("2009-11-20", date(attendances.get(1)));
		assertEquals(Integer.valueOf(0), attendances.get(0).ordinances.get(TempleOrdinance.baptism));
		assertEquals(13, db.allTemples().size());
	}

	@Test
	public void upgradeFromVersion45RewritesDatesAndKeepsAttendancesAndFavorites() {
		SQLiteDatabase old = oldDatabase();
		old.execSQL("create table lds_temples (_id integer primary key autoincrement, name text, region text, country text,"
				+ " street text, city text, state text, zip text, phone text, dedication date, session_times text,"
				+ " latitude int, longitude int)");
		// The single old temple row is replaced by the full list of 13.
		old.execSQL("insert into lds_temples (name) values (?)", new Object[] { "Old list" });
		old.execSQL("create table attendance (_id integer primary key autoincrement, temple_id integer not null,"
				+ " attend_date date not null, num_bap integer not null, num_confirm integer not null,"
				+ " num_init integer not null, num_endow integer not null, num_seal integer not null, notes text, other text)");
		// One date in month/day/year form and one already in database form; both come back as
		// yyyy-MM-dd.
		old.execSQL("insert into attendance (temple_id, attend_date, num_bap, num_confirm, num_init, num_endow, num_seal, notes)"
				+ " values (?, ?, 1, 2, 3, 4, 5, ?), (?, ?, 0, 0, 0, 0, 0, ?)",
				new Object[] { 3, "03/04/2012", "old format", 4, "2012-05-06", "new format" });
		old.execSQL("create table favorites (_id integer primary key)");
		old.execSQL("insert into favorites values (?)", new Object[] { 3 });
		old.setVersion(45);
		old.close();

		TemplesDbAdapter db = db();
		assertEquals(13, db.allTemples().size());
		List<Attendance> attendances = AttendanceTest.attendances();
		// The May entry comes first because the list is newest first, not in insertion order.
		assertEquals("2012-05-06", date(attendances.get(0)));
		assertEquals("2012-03-04", date(attendances.get(1)));
		assertEquals("old format", attendances.get(1).notes);
		Cursor favorites = db.fetchFavorites();
		favorites.moveToFirst();
		// Favorite id 3 keeps pointing at St. George Utah; column 1 of the cursor is the temple
		// name.
		assertEquals("St. George Utah", favorites.getString(1));
	}

	@Test
	public void attendancesSinceLeaveOutTheGivenDay() throws Exception {
		TemplesDbAdapter db = db();
		addAttendance(db, 1, "2024-03-01", 1);
		long after = addAttendance(db, 1, "2024-03-02", 1);
		// The given day itself is left out: with visits on March 1 and 2, only March 2 is
		// returned.
		Cursor since = db.fetchAttendancesSince(TemplesDbAdapter.dispDateFormat.parse("03/01/2024"));
		assertEquals(1, since.getCount());
		since.moveToFirst();
		assertEquals(after, TemplesDbAdapter.createAttend(since).id.longValue());
	}

	@Test
	public void csvRecordsReadBackIntoAttendances() throws Exception {
		TemplesDbAdapter db = db();
		assertEquals("Temple,Date,Baptisms,Confirmations,Initiatories,Endowments,Sealings,Notes", Attendance.getCSVHeader());
		addAttendance(db, 2, "2012-03-04", 1);
		Attendance stored = AttendanceTest.attendances().get(0);
		// A missing ordinance is written as 0, hence the "0" in the third count.
		stored.ordinances.remove(TempleOrdinance.initiatory);
		Temple provo = db.fetchTemple(2);
		String record = stored.toCSVRecord(provo);
		// Name, date and notes are quoted, and the date is written month/day/year.
		assertEquals("\"Provo Utah\",\"03/04/2012\",1,2,0,4,5,\"note 2012-03-04\"", record);

		Attendance parsed = new Attendance(new CSVParser().parseLine(record), db);
		// A plain split on commas keeps the quotes. The constructor still has to give the same
		// values, and the check below makes sure no quote is left in the notes.
		Attendance quoted = new Attendance(record.split(","), db);
		for (Attendance a : new Attendance[] { parsed, quoted }) {
			assertEquals(Long.valueOf(2), a.templeId);
			assertEquals("2012-03-04", date(a));
			assertEquals("note 2012-03-04", a.notes);
			assertEquals(Integer.valueOf(0), a.ordinances.get(TempleOrdinance.initiatory));
			assertEquals(Integer.valueOf(5), a.ordinances.get(TempleOrdinance.sealing));
		}
		assertFalse(quoted.notes.contains("\""));

		Attendance unknown = new Attendance(new String[] { "Nowhere", "01/02/2020", "1", "1", "1", "1", "1", "" }, db);
		// A name matching no temple gives temple id 0.
		assertEquals(Long.valueOf(0), unknown.templeId);
	}
}
