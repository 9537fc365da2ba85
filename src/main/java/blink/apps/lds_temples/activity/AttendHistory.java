package blink.apps.lds_temples.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import blink.apps.lds_temples.R;
import blink.apps.lds_temples.db.TemplesDbAdapter;
import blink.apps.lds_temples.model.Attendance;
import blink.apps.lds_temples.model.Temple;

/**
 * List attendance history
 * 
 *
 */
public class AttendHistory extends ListActivity {
	private TemplesDbAdapter mDbHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.attend_history);

	    // Each activity builds its own adapter over the bundled raw database. It must be opened
	    // before fillData queries it.
	    mDbHelper = new TemplesDbAdapter(this, this.getResources().openRawResource(R.raw.lds_temples_new5));
	    mDbHelper.open();
	    fillData();
	    registerForContextMenu(getListView());
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The list id is the attendance row's _id, because SimpleCursorAdapter takes item ids from
		// that column.
		Cursor attendCursor = mDbHelper.fetchAttend(id);
		Attendance attend = TemplesDbAdapter.createAttend(attendCursor);
		attendCursor.close();
		Temple temple = mDbHelper.fetchTemple(attend.templeId);
		
		Intent i = new Intent(this, RecAttendance.class);
		i.putExtra(RecAttendance.EXTRA_TEMPLE_ID, attend.templeId);
		i.putExtra(RecAttendance.EXTRA_TEMPLE_NAME, temple.name);
		i.putExtra(RecAttendance.EXTRA_ATTEND_ID, id);
		startActivity(i);
	}
	
    private void fillData() {
        // Get all of the attendances from the database 
        Cursor attendCursor = mDbHelper.fetchAllAttendances();
        // Ties the cursor to the activity's lifecycle, so it is deactivated and requeried along
        // with it.
        startManagingCursor(attendCursor);
                
        // Create an array to specify the fields we want to display in the list (temple name and date)
        String[] from = new String[]{"name", "attend_date"};
        
        // and an array of the fields we want to bind those fields to 
        int[] to = new int[]{R.id.attend_row_temple, R.id.attend_row_date};
        
        // Now create a cursor adapter and set it to display using our row 
        SimpleCursorAdapter adapter = 
            new SimpleCursorAdapter(this, R.layout.attend_hist_row, attendCursor, from, to);
        
        setListAdapter(adapter);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
}
