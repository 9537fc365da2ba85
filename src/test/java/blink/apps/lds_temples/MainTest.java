/*
 * Starts the dashboard activity and checks four things. The first start fills the temple table
 * from the bundled raw list, and only one of three promotional buttons shows. Each dashboard
 * button and its caption start the matching screen, as does the first options-menu item. The
 * gallery is held behind a prompt to install the paid app.
 */
package blink.apps.lds_temples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import blink.apps.lds_temples.activity.AttendHistory;
import blink.apps.lds_temples.activity.Continents;
import blink.apps.lds_temples.activity.ExportImportAttend;
import blink.apps.lds_temples.activity.Favorites;
import blink.apps.lds_temples.activity.Main;
import blink.apps.lds_temples.activity.Preferences;
import blink.apps.lds_temples.activity.ScheduleAttendance;
import blink.apps.lds_temples.activity.Statistics;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainTest extends AppTest {

	@Test
	public void startBuildsTheDatabaseAndShowsTheDashboard() throws Exception {
		Main main = start(Main.class, null);
		assertEquals("LDS TEMPLES", text(main, R.id.title));

		BufferedReader list = new BufferedReader(new InputStreamReader(main.getResources().openRawResource(R.raw.lds_temples_new5)));
		// The raw list's first line is not a temple, so the expected row count is the line count
		// minus one; a 14-line file gives 13 temples.
		long rows = list.lines().count() - 1;
		assertEquals(rows, db().allTemples().size());
		assertEquals("Salt Lake", db().fetchTemple(1).name);

		// Of the three promotional buttons only the upgrade one is visible; the other two are
		// GONE, so they take no layout space either.
		assertEquals(View.VISIBLE, main.findViewById(R.id.goproButon).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iPhoneButton).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.primarySingAlongButon).getVisibility());
		main.findViewById(R.id.goproButon).performClick();
		assertEquals("market://details?id=blink.apps.lds_temples_pros", next(main).getDataString());
	}

	@Test
	public void eachDashboardButtonAndLabelOpensItsScreen() {
		Main main = start(Main.class, null);
		// Each row pairs an icon button and its text label with the activity that both must start.
		Object[][] buttons = {
				{ R.id.browse_temples, R.id.browse_temples_txt, Continents.class },
				{ R.id.favorite_temples, R.id.favorite_temples_txt, Favorites.class },
				{ R.id.attend_history, R.id.attend_history_txt, AttendHistory.class },
				{ R.id.preferences, R.id.preferences_txt, Preferences.class },
				{ R.id.statistics, R.id.statistics_txt, Statistics.class },
				{ R.id.export_attendance, R.id.export_attendance_txt, ExportImportAttend.class },
				{ R.id.scheduleReminder, R.id.schedule_txt, ScheduleAttendance.class } };
		for (Object[] button : buttons) {
			// Both the button and its label are clicked in turn, and each click must start a fresh
			// intent; a click that starts nothing makes the assertion fail.
			for (int i = 0; i < 2; i++) {
				main.findViewById((Integer) button[i]).performClick();
				assertEquals(((Class<?>) button[2]).getName(), next(main).getComponent().getClassName());
			}
		}
		// The options menu's first item opens the same export and import screen as the dashboard
		// button.
		shadowOf(main).clickMenuItem(android.view.Menu.FIRST);
		assertEquals(ExportImportAttend.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void galleryStaysBehindThePurchasePrompt() {
		Main main = start(Main.class, null);
		// Without the paid app, the gallery button shows a dialog instead of opening the gallery.
		main.findViewById(R.id.temples_gallery).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Install LDS Temples Pro to enable the Gallery feature.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The test idles before reading the started intent, so work the dialog click queued has
		// run.
		idle();
		Intent market = next(main);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=blink.apps.lds_temples_pros", market.getDataString());
		// Only the store intent is started; the gallery itself never opens.
		assertTrue(next(main) == null);
	}
}
