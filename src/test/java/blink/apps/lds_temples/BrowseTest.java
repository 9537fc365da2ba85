/*
 * Walks the browse path, from the main screen through continents, countries, states and a temple
 * list to one temple. Each step taps the row with a given text and starts the screen from the
 * intent it sends, keeping its extras. At each level the test checks the rows shown, in order, and
 * it also covers a non-US country and a missing region.
 */
package blink.apps.lds_temples;

import static org.junit.Assert.assertEquals;

import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import blink.apps.lds_temples.activity.Continents;
import blink.apps.lds_temples.activity.Countries;
import blink.apps.lds_temples.activity.CountryStates;
import blink.apps.lds_temples.activity.Main;
import blink.apps.lds_temples.activity.TempleView;
import blink.apps.lds_temples.activity.TemplesList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BrowseTest extends AppTest {

	/** The rows as the list shows them. */
	private static List<String> rows(ListActivity screen) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = screen.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(((TextView) adapter.getView(i, null, screen.getListView())).getText().toString());
		return rows;
	}

	/** Taps the row that shows {@code text} and starts the screen it opens. */
	private static ListActivity open(ListActivity screen, String text, Class<? extends ListActivity> expected) {
		// Finds the row by its shown text, so the test does not depend on row positions.
		tapRow(screen.getListView(), rows(screen).indexOf(text));
		Intent intent = next(screen);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The expected screen is started with the intent the tap sent, so the next level gets the
		// same extras.
		return start(expected, intent);
	}

	@Test
	public void browseFromRegionToStateToTemple() {
		Main main = start(Main.class, null);
		main.findViewById(R.id.browse_temples).performClick();
		// Continents starts from the intent the browse button sent.
		ListActivity continents = start(Continents.class, next(main));
		assertEquals(Arrays.asList("Asia", "Europe", "North America"), rows(continents));

		ListActivity countries = open(continents, "North America", Countries.class);
		assertEquals(Arrays.asList("Canada", "Mexico", "United States"), rows(countries));

		ListActivity states = open(countries, "United States", CountryStates.class);
		assertEquals(Arrays.asList("Arizona", "California", "Idaho", "Utah"), rows(states));

		ListActivity utah = open(states, "Utah", TemplesList.class);
		assertEquals(Arrays.asList("Provo Utah", "Salt Lake", "St. George Utah"), rows(utah));

		// Row 1 is "Salt Lake", and its temple id 1 travels in the "_id" extra.
		tapRow(utah.getListView(), 1);
		Intent view = next(utah);
		assertEquals(TempleView.class.getName(), view.getComponent().getClassName());
		assertEquals(1L, view.getLongExtra("_id", -1));
	}

	@Test
	public void aCountryOtherThanTheUnitedStatesListsItsTemples() {
		// The "region" extra chooses the continent whose countries are listed.
		Intent europe = new Intent().putExtra("region", "Europe");
		ListActivity countries = start(Countries.class, europe);
		assertEquals(Arrays.asList("Germany", "United Kingdom"), rows(countries));
		ListActivity uk = open(countries, "United Kingdom", TemplesList.class);
		assertEquals(Arrays.asList("London England"), rows(uk));
	}

	@Test
	public void countriesWithNoRegionShowsNorthAmerica() {
		// With no region extra, a toast says North America is used, and its countries are listed.
		ListActivity countries = start(Countries.class, new Intent());
		assertEquals("Defaulting region selection to North America since one was not selected.", toast());
		assertEquals(Arrays.asList("Canada", "Mexico", "United States"), rows(countries));
	}
}
