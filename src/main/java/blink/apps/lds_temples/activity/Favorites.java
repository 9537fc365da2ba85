package blink.apps.lds_temples.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import blink.apps.lds_temples.R;
import blink.apps.lds_temples.db.TemplesDbAdapter;

/**
 * Displays the list of favorite temples.
 */
public class Favorites extends ListActivity {
	// Context menu items
    private static final int VIEW_ID = Menu.FIRST;
    /**
     * Context menu ids only need to differ from each other; they are matched in
     * onContextItemSelected.
     */
    private static final int DELETE_ID = Menu.FIRST + 1;

    private TemplesDbAdapter mDbHelper;
    
    /**
     * Called when the activity is first created. This function will sets up the content view 
     * and do any necessary initialization. 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.browse);
        
        // Create and open a new TemplesDbAdaper to access the SQLite db 
        this.mDbHelper = new TemplesDbAdapter(this, this.getResources().openRawResource(R.raw.lds_temples_new5));
        this.mDbHelper.open();

        // Fill the list with favorite temples and register the context menu
        fillData();
        registerForContextMenu(getListView());
    }

    /**
     * Called when a favorite is clicked. Will pull up the detail details of the temple
     * so the user can view more information.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent i = new Intent(this, TempleView.class);
        // SimpleCursorAdapter supplies the cursor's _id as the row id. The same id goes to
        // TempleView here and to deleteFavorite in the context menu.
        i.putExtra("_id", id);
        startActivity(i);
    }

    /**
     * Called when a context menu item is selected for a temple. This function performs the work associated with
     * the context option that was selected.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean success = true;
    	// The menu was registered on this list view, so the cast holds and info.id is the id of
    	// the long-pressed row.
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
        case VIEW_ID:
            Intent i = new Intent(this, TempleView.class);
            i.putExtra("_id", info.id);
            startActivity(i);
            break;
        case DELETE_ID:
            this.mDbHelper.deleteFavorite(info.id);
            // A new cursor is fetched and the adapter replaced so the removed favorite leaves the
            // list.
            fillData();
            break;
        default:
        	// Item ids not added in onCreateContextMenu fall through to the default handler.
        	success = super.onContextItemSelected(item);
        }
        return success;
    }
    
    /*
     * Called when a temple long-click hold is activated. This function initializes the context menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	menu.add(0, VIEW_ID, 0, "Go to temple");
    	menu.add(0, DELETE_ID, 0, "Remove from favorites");
    }

    /**
     * Fill the list with the temples that have been added as favorites
     */
    private void fillData() {
        // Get all of the favorites from the database
    	Cursor cursor = this.mDbHelper.fetchFavorites();
        startManagingCursor(cursor);

        // Create an array to specify the fields we want to display in the list 
        String[] from = new String[]{"name"};

        // and an array of the fields we want to bind those fields to 
        int[] to = new int[]{R.id.row_text};

        // Now create an array adapter and set it to display using our row layout
        SimpleCursorAdapter adapter = 
            new SimpleCursorAdapter(this, R.layout.temple_row, cursor, from, to);
        setListAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mDbHelper.close();
    }
}
