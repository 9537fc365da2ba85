/*
 * Shared base for the app's Robolectric tests, which inherit its runner. It gives helpers to open
 * the database the way the activities do, start an activity, tap a list row, read a view's text,
 * take the next started intent, run the main looper and read toasts. It also has a helper that
 * stores an attendance whose ordinance counts and notes can be predicted from its arguments.
 */
package blink.apps.lds_temples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import blink.apps.lds_temples.db.TemplesDbAdapter;
import blink.apps.lds_temples.model.Attendance;
import blink.apps.lds_temples.model.TempleOrdinance;

import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the app's tests share: the database as the activities open it, and a user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Each call builds a new adapter over the application context and an input stream on the raw
	 * resource, then opens it, so a test may call this as often as it likes.
	 */
	protected static TemplesDbAdapter db() {
		return new TemplesDbAdapter(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.lds_temples_new5)).open();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible. The
		// intent may be null.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps row {@code position} of the list, as a user does. */
	protected static void tapRow(ListView list, int position) {
		// The row view is built fresh with no view to reuse, so the click carries a real row and
		// the adapter's own id, as a user's tap would.
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static Intent next(Activity activity) {
		// Hands back the next intent the activity started and removes it from the queue. It is
		// null when none was started, which the test for no location fix relies on.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void idle() {
		// Runs the tasks queued on the main looper, such as work posted by a dialog's button
		// click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		// The latest toast's text, or null if no toast has shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until a toast shows, for at most ten seconds. */
	protected static String awaitToast() throws InterruptedException {
		// 200 rounds of 50 ms give the ten seconds. The loop stops early once a toast exists, and
		// the method returns null if none shows in time.
		for (int i = 0; i < 200 && toast() == null; i++) {
			idle();
			Thread.sleep(50);
		}
		return toast();
	}

	/** A port that nothing on this machine listens on. */
	protected static int freePort() throws Exception {
		// Port 0 lets the system choose a free port. The socket closes before the method returns,
		// so the port is free again when the caller uses it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	protected static long addAttendance(TemplesDbAdapter db, long templeId, String date, int baptisms) throws Exception {
		Attendance a = new Attendance();
		a.templeId = templeId;
		// The date string must be in the database format, yyyy-MM-dd.
		a.date = TemplesDbAdapter.dbDateFormat.parse(date);
		a.notes = "note " + date;
		// Each ordinance gets baptisms plus its ordinal. With baptisms 4, the first ordinance gets
		// 4 and sealing, the fifth, gets 8. This is why the edit test reads "8" in the sealing
		// field.
		a.ordinances = new HashMap<TempleOrdinance, Integer>();
		for (TempleOrdinance o : TempleOrdinance.values())
			a.ordinances.put(o, baptisms + o.ordinal());
		// The returned id is the one createAttendance gives the new row.
		return db.createAttendance(a);
	}
}
