/*
 * Opens the temple detail screen by temple id and checks its overview and its attendance tab. It
 * also checks the map and session-time links, adding a favorite, the pro-only wallpaper prompt,
 * and both ways to start recording an attendance. In the bundled data temple 1 is Salt Lake, 2 is
 * Provo Utah and 10 is London England.
 */
package blink.apps.lds_temples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import blink.apps.lds_temples.activity.RecAttendance;
import blink.apps.lds_temples.activity.TempleView;
import blink.apps.lds_temples.db.TemplesDbAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TempleViewTest extends AppTest {

	/**
	 * The screen takes the temple's row id in the _id extra.
	 */
	private static TempleView open(long templeId) {
		return start(TempleView.class, new Intent().putExtra("_id", templeId));
	}

	/**
	 * A new attendance is requested with the temple's id and name and -1 as the attendance id.
	 */
	private static void assertRecordsANewAttendance(Intent intent) {
		assertEquals(RecAttendance.class.getName(), intent.getComponent().getClassName());
		assertEquals(1L, intent.getLongExtra(RecAttendance.EXTRA_TEMPLE_ID, 0));
		assertEquals("Salt Lake", intent.getStringExtra(RecAttendance.EXTRA_TEMPLE_NAME));
		assertEquals(-1L, intent.getLongExtra(RecAttendance.EXTRA_ATTEND_ID, 0));
	}

	@Test
	public void overviewShowsTheTemple() {
		TempleView view = open(1);
		assertEquals("Salt Lake Temple", text(view, R.id.name));
		assertEquals("Dedicated April 6, 1893", text(view, R.id.dedication_date));
		// The address puts the street, then city with state and zip, then the country, on three
		// lines.
		assertEquals("50 West North Temple\nSalt Lake City, Utah 84150\nUnited States", text(view, R.id.temple_address));
		assertEquals("(801) 240-2640", text(view, R.id.phone));
		ImageView image = (ImageView) view.findViewById(R.id.temple_image);
		// Temple 1's picture is the t1 drawable.
		assertEquals(R.drawable.t1, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void attendanceTabListsTheTemplesAttendancesNewestFirst() throws Exception {
		TempleView empty = open(2);
		// A temple with no attendances still shows its title, and the empty-list view is visible.
		assertEquals("Provo Utah Attendance:", text(empty, R.id.name_attend));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.temp_attendance_empty).getVisibility());

		TemplesDbAdapter db = db();
		addAttendance(db, 1, "2024-01-05", 1);
		long newest = addAttendance(db, 1, "2024-06-01", 1);
		// The attendance at temple 2 must not appear in temple 1's list, so the count is 2.
		addAttendance(db, 2, "2024-07-01", 1);
		TempleView view = open(1);
		ListView list = (ListView) view.findViewById(R.id.temp_attendnace_list);
		assertEquals(2, list.getAdapter().getCount());
		Cursor first = (Cursor) list.getAdapter().getItem(0);
		// The newest attendance comes first; attend_date holds year-month-day text.
		assertEquals("2024-06-01", first.getString(first.getColumnIndexOrThrow("attend_date")));
		assertEquals(View.GONE, view.findViewById(R.id.temp_attendance_empty).getVisibility());

		tapRow(list, 0);
		Intent edit = next(view);
		assertEquals(RecAttendance.class.getName(), edit.getComponent().getClassName());
		// Tapping a row edits that attendance: the intent carries its row id and the temple's id.
		assertEquals(newest, edit.getLongExtra(RecAttendance.EXTRA_ATTEND_ID, 0));
		assertEquals(1L, edit.getLongExtra(RecAttendance.EXTRA_TEMPLE_ID, 0));
	}

	@Test
	public void mapAndSessionTimesOpenTheTemplesAddressAndUrl() {
		TempleView view = open(1);
		view.findViewById(R.id.view_map_button).performClick();
		Intent map = next(view);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The query is stripped to compare the base maps address; the destination parameter must
		// be the temple's formatted address.
		assertEquals("http://maps.google.com/maps", map.getDataString().replaceAll("\\?.*", ""));
		assertEquals(db().fetchTemple(1).formatedAddress(), map.getData().getQueryParameter("daddr"));

		view.findViewById(R.id.session_times_button).performClick();
		Intent times = next(view);
		assertEquals(Intent.ACTION_VIEW, times.getAction());
		// Session times open the temple's stored URL unchanged.
		assertEquals(db().fetchTemple(1).sessionTimes, times.getDataString());
	}

	@Test
	public void addToFavoritesStoresTheTemple() {
		TempleView view = open(10);
		view.findViewById(R.id.add_to_favorites).performClick();
		// The toast names temple 10, and the favorites cursor's second column holds that name.
		assertEquals("The London England temple has been added to your list of favorites.", toast());
		Cursor favorites = db().fetchFavorites();
		favorites.moveToFirst();
		assertEquals(1, favorites.getCount());
		assertEquals("London England", favorites.getString(1));
	}

	@Test
	public void setWallpaperAsksToBuyThePro() {
		TempleView view = open(1);
		view.findViewById(R.id.set_wallpaper).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Wallpaper on this screen also needs the paid app; the positive button opens only its
		// store page.
		assertEquals("Install LDS Temples Pro to enable this feature.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=blink.apps.lds_temples_pros", next(view).getDataString());
		// next returns null once the single store intent is used, so nothing else was started.
		assertNull(next(view));
	}

	@Test
	public void recordAttendanceFromTheButtonAndTheMenu() {
		TempleView view = open(1);
		view.findViewById(R.id.attendance_button).performClick();
		assertRecordsANewAttendance(next(view));
		// The options menu's first item starts the same new-attendance intent as the button.
		shadowOf(view).clickMenuItem(Menu.FIRST);
		assertRecordsANewAttendance(next(view));
	}
}
