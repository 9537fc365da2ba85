/*
 * Drives the favorites list built from two stored favorites. It checks the row count and the two
 * context-menu entries, then checks that tapping a row and the menu's go-to entry open a temple,
 * and that the remove entry drops a row at once.
 */
package blink.apps.lds_temples;

import static org.junit.Assert.assertEquals;

import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import blink.apps.lds_temples.activity.Favorites;
import blink.apps.lds_temples.activity.TempleView;
import blink.apps.lds_temples.db.TemplesDbAdapter;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class FavoritesTest extends AppTest {

	/** The context menu's item, chosen on the list's row {@code position}. */
	private static RoboMenuItem contextItem(Favorites favorites, int itemId, int position) {
		final ListAdapter adapter = favorites.getListAdapter();
		// The menu item handler reads the chosen row from the item's menu info, so the fake item
		// carries an info with the row's position and the adapter's id for it, with no target
		// view.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
				null, position, adapter.getItemId(position));
		return new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	@Test
	public void favoritesListOpensAndRemovesTemples() {
		TemplesDbAdapter db = db();
		db.createFavorite(3);
		db.createFavorite(12);
		Favorites favorites = start(Favorites.class, null);
		ListAdapter adapter = favorites.getListAdapter();
		assertEquals(2, adapter.getCount());

		ContextMenuBuilder menu = new ContextMenuBuilder(favorites);
		favorites.onCreateContextMenu(menu, favorites.getListView(), null);
		assertEquals("Go to temple", menu.findItem(1).getTitle());
		assertEquals("Remove from favorites", menu.findItem(2).getTitle());

		// The second row holds temple 12 and the first row holds temple 3; the removal check below
		// relies on this order.
		tapRow(favorites.getListView(), 1);
		assertEquals(12L, next(favorites).getLongExtra("_id", 0));

		favorites.onContextItemSelected(contextItem(favorites, 1, 0));
		assertEquals(TempleView.class.getName(), next(favorites).getComponent().getClassName());

		// Removing row 0 drops temple 3, and the adapter is refreshed right away, leaving temple
		// 12 as the only row.
		favorites.onContextItemSelected(contextItem(favorites, 2, 0));
		assertEquals(1, favorites.getListAdapter().getCount());
		assertEquals(12L, favorites.getListAdapter().getItemId(0));
	}
}
