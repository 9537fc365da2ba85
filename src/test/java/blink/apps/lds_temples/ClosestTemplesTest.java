/*
 * Tests finding the nearest temples. Main takes a location, from GPS or network listener fixes or
 * from cached last-known fixes, and sends every temple id sorted by distance to ClosestTemples.
 * That screen shows names, mileage and opens a temple on tap. Further tests check the precedence
 * between fix sources, fixes after Main comes back to the front, the case with no fix, the
 * distance estimate and findClosestTemples.
 */
package blink.apps.lds_temples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import blink.apps.lds_temples.activity.ClosestTemples;
import blink.apps.lds_temples.activity.Main;
import blink.apps.lds_temples.activity.TempleView;
import blink.apps.lds_temples.model.Temple;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

public class ClosestTemplesTest extends AppTest {

	private static Location fix(String provider, double lat, double lon) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// Each simulated fix is stamped with the current time.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private static ArrayList<Integer> closestIdsFrom(Main main) {
		// Clicks the find button and returns the id list it sends, after checking the intent
		// targets ClosestTemples.
		main.findViewById(R.id.find_temple).performClick();
		Intent intent = next(main);
		assertEquals(ClosestTemples.class.getName(), intent.getComponent().getClassName());
		return intent.getIntegerArrayListExtra(ClosestTemples.EXTRA_CLOSEST_TEMPS);
	}

	@Test
	public void findListsTheNearestTemplesFirst() {
		Main main = start(Main.class, null);
		LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// Near Idaho Falls, by GPS.
		shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 43.49, -112.03));
		// The label next to the find button also opens the list.
		main.findViewById(R.id.find_temple_txt).performClick();
		Intent intent = next(main);
		ArrayList<Integer> ids = intent.getIntegerArrayListExtra(ClosestTemples.EXTRA_CLOSEST_TEMPS);
		// Every temple is sent, not just a few nearest.
		assertEquals(db().allTemples().size(), ids.size());
		assertEquals(Integer.valueOf(4), ids.get(0));
		assertEquals(Integer.valueOf(1), ids.get(1));

		ClosestTemples closest = start(ClosestTemples.class, intent);
		ListView list = closest.getListView();
		View row = list.getAdapter().getView(0, null, list);
		// Long names are cut to 15 characters followed by "...".
		assertEquals("Idaho Falls Ida...", ((TextView) row.findViewById(R.id.row_temple_name)).getText().toString());
		double miles = db().fetchTemple(4).distanceFrom(43.49, -112.03);
		// The mileage is the same distanceFrom value with " mi." appended.
		assertEquals(miles + " mi.", ((TextView) row.findViewById(R.id.row_mileage)).getText().toString());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Salt Lake", ((TextView) second.findViewById(R.id.row_temple_name)).getText().toString());

		tapRow(list, 1);
		Intent view = next(closest);
		assertEquals(TempleView.class.getName(), view.getComponent().getClassName());
		assertEquals(1L, view.getLongExtra("_id", 0));
	}

	@Test
	public void fixesAreTakenInTheCodesOrder() {
		Main main = start(Main.class, null);
		LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// Only a cached network fix, in Tokyo.
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 35.6, 139.7));
		// Ids 12, 10, 11 and 5 are the temples nearest Tokyo, London, Frankfurt and Mesa.
		assertEquals(Integer.valueOf(12), closestIdsFrom(main).get(0));
		// A network listener fix in London comes before the cached one.
		shadowOf(locations).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 51.2, 0.0));
		assertEquals(Integer.valueOf(10), closestIdsFrom(main).get(0));
		// A cached GPS fix in Frankfurt comes before both.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 50.2, 8.6));
		assertEquals(Integer.valueOf(11), closestIdsFrom(main).get(0));
		// The GPS listener's fix in Mesa comes first of all.
		shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 33.4, -111.8));
		assertEquals(Integer.valueOf(5), closestIdsFrom(main).get(0));
	}

	@Test
	public void fixesKeepComingAfterMainReturnsFromAnotherScreen() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		ShadowLocationManager locations = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 33.4, -111.8));
		idle();
		// Leaving and coming back must not stop updates. The London fix sent afterwards replaces
		// the earlier Mesa one.
		controller.pause().stop().restart().resume();
		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 51.2, 0.0));
		idle();
		assertEquals(Integer.valueOf(10), closestIdsFrom(main).get(0));
	}

	@Test
	public void noFixAtAllSaysTheGpsIsOff() {
		Main main = start(Main.class, null);
		main.findViewById(R.id.find_temple).performClick();
		assertEquals("Your GPS is turned off. Please enable your GPS to find the temple nearest you.", toast());
		// Without a fix, only the toast appears and no screen is started.
		assertEquals(null, next(main));
	}

	@Test
	public void distanceIsAFlatEarthEstimateRoundedToATenth() {
		Temple temple = new Temple();
		temple.microLat = 0;
		temple.microLong = 0;
		// One degree of latitude or longitude at the equator is 69.1 miles.
		assertEquals(69.1, temple.distanceFrom(1, 0), 1e-9);
		assertEquals(69.1, temple.distanceFrom(0, -1), 1e-9);
		// Offsets combine as a straight-line distance: 3 and 4 degrees give 5 × 69.1 = 345.5.
		assertEquals(345.5, temple.distanceFrom(3, 4), 1e-9);
		// 60 degrees, stored as degrees × 1E6.
		temple.microLat = 60000000;
		// At latitude 60, one degree of longitude counts by the cosine, 0.5, giving 34.55, which
		// is expected as 34.6.
		assertEquals(34.6, temple.distanceFrom(60, 1), 1e-9);
	}

	@Test
	public void findClosestTemplesGivesTheNearestNumOrAllWhenFewer() {
		// Asking for more temples than exist returns them all, nearest first.
		List<Temple> all = db().findClosestTemples(40.7, -111.9, 40);
		assertEquals(db().allTemples().size(), all.size());
		for (int i = 1; i < all.size(); i++)
			assertTrue(all.get(i - 1).distanceFrom(40.7, -111.9) <= all.get(i).distanceFrom(40.7, -111.9));
		assertEquals("Salt Lake", all.get(0).name);

		List<Temple> three = db().findClosestTemples(40.7, -111.9, 3);
		assertEquals(3, three.size());
		// The nearest three match the first three of the full sorted list.
		assertEquals(all.subList(0, 3).toString(), three.toString());
	}
}
