/*
 * Exercises the attendance export and import screen against one CSV file in external storage. The
 * first test exports two attendances, deletes them and imports them back. The second covers a
 * missing file and a file with a malformed row. Both tests check the toast text, and the second
 * relies on the rows before the bad one staying imported.
 */
package blink.apps.lds_temples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import blink.apps.lds_temples.activity.ExportImportAttend;
import blink.apps.lds_temples.model.Attendance;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ExportImportTest extends AppTest {

	/**
	 * The one file name the screen exports to and imports from, looked up again on each call so
	 * each test sees the current storage directory.
	 */
	private static File csv() {
		return new File(Environment.getExternalStorageDirectory(), "LDSTemplesHistory.csv");
	}

	@Test
	public void exportThenImportRestoresTheAttendances() throws Exception {
		long first = addAttendance(db(), 1, "2024-01-05", 1);
		long second = addAttendance(db(), 10, "2024-06-01", 2);
		Attendance quoted = AttendanceTest.attendances().get(0);
		// Notes holding quotes and a comma check the CSV escaping: the expected line below wraps
		// the field in quotes and doubles each inner quote.
		quoted.notes = "He said \"hi\", then left";
		db().updateAttendance(second, quoted);
		ExportImportAttend screen = start(ExportImportAttend.class, null);
		screen.findViewById(R.id.export_button).performClick();
		assertEquals("Exported 2 attendance records to LDSTemplesHistory.csv.", toast());
		List<String> lines = Files.readAllLines(csv().toPath(), StandardCharsets.UTF_8);
		// Rows come out newest first, after a title line and a column header. Dates are written
		// month/day/year, counts are bare, and every text field is quoted.
		assertEquals(Arrays.asList("Attendance History (LDS Temples db version: 72)",
				"Temple,Date,Baptisms,Confirmations,Initiatories,Endowments,Sealings,Notes",
				"\"London England\",\"06/01/2024\",2,3,4,5,6,\"He said \"\"hi\"\", then left\"",
				"\"Salt Lake\",\"01/05/2024\",1,2,3,4,5,\"note 2024-01-05\""), lines);

		// With the table emptied, the import's count and the restored values can only come from
		// the file.
		db().deleteAttendance(first);
		db().deleteAttendance(second);
		screen.findViewById(R.id.import_button).performClick();
		assertEquals("Successfully imported 2 attendance record(s)!", toast());
		List<Attendance> restored = AttendanceTest.attendances();
		assertEquals(2, restored.size());
		// After the import the newest attendance is again first, so index 0 is the temple-10 row,
		// with its notes unescaped back to the original text.
		assertEquals(Long.valueOf(10), restored.get(0).templeId);
		assertEquals("He said \"hi\", then left", restored.get(0).notes);
		assertEquals(Integer.valueOf(6), restored.get(0).ordinances.get(blink.apps.lds_temples.model.TempleOrdinance.sealing));
		assertEquals(Long.valueOf(1), restored.get(1).templeId);
	}

	@Test
	public void importReportsAMissingFileAndStopsAtABadLine() throws Exception {
		ExportImportAttend screen = start(ExportImportAttend.class, null);
		// Removes any file an earlier test left so the not-found branch runs; the assertion fails
		// only if an existing file can't be deleted.
		assertTrue(!csv().exists() || csv().delete());
		screen.findViewById(R.id.import_button).performClick();
		assertEquals("The attendance file, LDSTemplesHistory.csv, could not be found.", toast());

		// The first two lines are skipped as title and header. The fourth line's date is
		// year-first instead of month/day/year.
		Files.write(csv().toPath(), Arrays.asList("title", "header",
				"\"Salt Lake\",\"01/05/2024\",1,2,3,4,5,\"ok\"",
				"\"Salt Lake\",\"2024-02-01\",1,2,3,4,5,\"bad date\"",
				"\"Salt Lake\",\"03/05/2024\",1,2,3,4,5,\"after\""), StandardCharsets.UTF_8);
		// Clearing the recorded toasts lets the count below show that the failing import shows
		// exactly one message.
		ShadowToast.reset();
		screen.findViewById(R.id.import_button).performClick();
		assertTrue(toast(), toast().startsWith(
				"Unable to import attendance because: Date format must be MM/dd/yyyy, but found: 2024-02-01."));
		assertEquals(1, ShadowToast.shownToastCount());
		// The row before the bad line stays in the database and the row after it is not imported,
		// so one attendance remains.
		assertEquals(1, AttendanceTest.attendances().size());
		assertEquals("ok", AttendanceTest.attendances().get(0).notes);
	}
}
