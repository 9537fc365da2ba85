/*
 * Shows one temple's details and its recorded visits in two tabs, and launches related screens.
 * The temple id in mRowId comes from saved state or the "_id" intent extra. populateFields reads
 * the temple through TemplesDbAdapter to fill the Overview tab and binds the Attendance tab's list
 * to a cursor of that temple's visits. Button handlers and the menu re-fetch the temple by mRowId
 * instead of caching it. populateFields runs again in onResume, so the list is re-queried each
 * time the activity returns to the foreground, such as after RecAttendance closes.
 */
package blink.apps.lds_temples.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import blink.apps.lds_temples.Config;
import blink.apps.lds_temples.R;
import blink.apps.lds_temples.db.TemplesDbAdapter;
import blink.apps.lds_temples.model.Temple;

import java.text.SimpleDateFormat;

public class TempleView extends TabActivity {
	
	/**
	 * Static and shared with Statistics: full month name, unpadded day, four-digit year.
	 */
	public static SimpleDateFormat dateFormatDisplay = new SimpleDateFormat("MMMM d, yyyy");
	
    /**
     * Menu item id matched in onMenuItemSelected.
     */
    private static final int REC_ATTEND_ID = Menu.FIRST;
	
    private TextView   mNameText;
    private TextView   mDedicationText;
    private TextView   mNameAttendText;
    private TextView   mPhoneText;
    private TextView   mAddressText;
    
    private Button setWallpaperButton;

    private Button addToFavButton;
    
    private Button mMapButton;
    private Button markAttendButton;
    
    private ListView mListView;    
    private ImageView mImage;
    
    /**
     * Primary key of the shown temple. While it is null, populateFields and the buttons that check
     * it do nothing.
     */
    private Long mRowId;
    private TemplesDbAdapter mDbHelper;
        
    private TabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mDbHelper = new TemplesDbAdapter(this, getResources().openRawResource(R.raw.lds_temples_new5));	        
        mDbHelper.open();
        
        setContentView(R.layout.temple_view);
        
        mTabHost = getTabHost();
        // The tab contents are views inside the temple_view layout, so setContentView must run
        // before these tabs are added.
        mTabHost.addTab(mTabHost.newTabSpec("tab_test1").setIndicator("Overview").setContent(R.id.temple_view_tab));
        mTabHost.addTab(mTabHost.newTabSpec("tab_test2").setIndicator("Attendance").setContent(R.id.attendance_tab));
        mTabHost.setCurrentTab(0);
        
        mNameText = (TextView) findViewById(R.id.name);
        mDedicationText = (TextView) findViewById(R.id.dedication_date);
        mAddressText = (TextView) findViewById(R.id.temple_address);
        mPhoneText = (TextView) findViewById(R.id.phone);
        mImage = (ImageView) findViewById(R.id.temple_image);
        
        mListView = (ListView)findViewById(R.id.temp_attendnace_list);
        // The empty view is shown in place of the list while the attendance cursor has no rows.
        mListView.setEmptyView(findViewById(R.id.temp_attendance_empty));        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Temple temple = mDbHelper.fetchTemple(mRowId);
				
		        Intent i = new Intent(TempleView.this, RecAttendance.class);
		        i.putExtra(RecAttendance.EXTRA_TEMPLE_ID, mRowId);
		        i.putExtra(RecAttendance.EXTRA_TEMPLE_NAME, temple.name);
		        // The id is the clicked row's _id from the attendance cursor, so RecAttendance
		        // receives an existing attendance, while the button and menu below send -1.
		        i.putExtra(RecAttendance.EXTRA_ATTEND_ID, id);
		        startActivity(i);
			}
        	
        });
        
        //	text to show "<temple> attendance"
        mNameAttendText = (TextView) findViewById(R.id.name_attend);

        mMapButton = (Button)findViewById(R.id.view_map_button);
        mMapButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			       if (mRowId != null) { 
			    	   Temple temple = mDbHelper.fetchTemple(mRowId);
					   String location = temple.formatedAddress();
			    	   // The formatted address is URL-encoded into the daddr parameter of a maps
			    	   // link, and ACTION_VIEW lets whichever app handles that URL open it.
			    	   String url = "http://maps.google.com/maps?daddr=" + Uri.encode(location);
			    	   Intent i  = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			    	   startActivity(i);
			       }
			}
        });
        
        
        markAttendButton = (Button)findViewById(R.id.attendance_button);
        markAttendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			       if (mRowId != null) { 
					   Temple temple = mDbHelper.fetchTemple(mRowId);
					   
				        Intent i = new Intent(TempleView.this, RecAttendance.class);
				        i.putExtra(RecAttendance.EXTRA_TEMPLE_ID, mRowId);
				        i.putExtra(RecAttendance.EXTRA_TEMPLE_NAME, temple.name);
			   			// -1 takes the place of an attendance row id, in contrast to the list
			   			// click, which passes a real one.
			   			i.putExtra(RecAttendance.EXTRA_ATTEND_ID, new Long(-1));
			   			startActivity(i);
			       }
			}
        });

        addToFavButton = (Button)findViewById(R.id.add_to_favorites);
        addToFavButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			       if (mRowId != null) { 
					   Temple temple = mDbHelper.fetchTemple(mRowId);
					   mDbHelper.createFavorite(temple.id);		
					   Toast
						.makeText(getApplicationContext(), "The " + temple.name + " temple has been added to your list of favorites.", Toast.LENGTH_LONG)
		                .show();					   
			       }
			}
        });
        
        setWallpaperButton = (Button)findViewById(R.id.set_wallpaper);
        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				   // Shows a prompt instead of setting a wallpaper. Buy opens the market listing
				   // for Config.PRO_PACKAGE, and Cancel just closes the dialog.
				   if (mRowId != null) {	
	        	(new AlertDialog.Builder(TempleView.this))
	        	.setMessage("Install LDS Temples Pro to enable this feature.")
	        	.setPositiveButton("Buy", 
	        			new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int which) {
			        	  Intent marketIntent = new Intent(Intent.ACTION_VIEW, 
	        		  Uri.parse("market://details?id=" + Config.PRO_PACKAGE));
		        	  	  startActivity(marketIntent);
	            }
	        	} )
	            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                }
	            })
	            .show();      					   
				   }
        	}
        });
        
        
        // Saved state wins over the intent. Bundle.getLong yields 0 for a missing key, so once
        // either bundle exists mRowId is non-null even without an "_id" entry.
        mRowId = (savedInstanceState == null) ? null :
            savedInstanceState.getLong("_id");
        if (mRowId == null) {
            Bundle extras = getIntent().getExtras();            
            mRowId = extras != null ? extras.getLong("_id") 
                							: null;
        }
        
        // Must run after the views and list above are looked up, since it writes into them.
        populateFields();
        
        Button sessionTimesButton = (Button)findViewById(R.id.session_times_button);
        sessionTimesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			       if (mRowId != null) { 
			    	   Temple temple = mDbHelper.fetchTemple(mRowId);
					   String sessionTimesUrl = temple.sessionTimes;
			    	   // The stored sessionTimes string is used as the URL as is and opened with
			    	   // ACTION_VIEW.
			    	   Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(sessionTimesUrl) );
			    	   startActivity(browse);
			       }
			}
        });
    }

    private void populateFields() 
    {
        if (mRowId != null) 
        {
        	Temple temple = mDbHelper.fetchTemple(mRowId);

            // Html.fromHtml decodes markup and entities in the stored name, and the string
            // concatenation turns the result back into plain text, dropping any styling.
            mNameText.setText(Html.fromHtml(temple.name) + " Temple");

            //	set dedication date
            String s = temple.dedication == null ? "" : dateFormatDisplay.format(temple.dedication);
            mDedicationText.setText("Dedicated " + s );
            mAddressText.setText(temple.formatedAddress());
            mPhoneText.setText(temple.phone);
            // Linkify scans the text already set, so it has to follow setText to make the number
            // tappable.
            Linkify.addLinks(mPhoneText, Linkify.PHONE_NUMBERS);
            
            // Uses the same "t" plus id drawable naming as the gallery; getIdentifier returns 0
            // when there is no match.
            int resID = getResources().getIdentifier("t" + mRowId, "drawable", Config.PACKAGE);
            mImage.setImageResource(resID);
            
            //	fill in the attendance label            
            mNameAttendText.setText(temple.name + " Attendance:");
            
            //	query attendance dates
            Cursor attCursor = mDbHelper.fetchAttendances(this.mRowId);
            // The activity manages the cursor's lifecycle, deactivating and requerying it along
            // with the activity, so it is not closed here.
            startManagingCursor(attCursor);

            // SimpleCursorAdapter needs an _id column in the cursor; each row shows its
            // attend_date value in row_text.
            String[] from = new String[] { "attend_date" };
            int[] to = new int[] { R.id.row_text };

            SimpleCursorAdapter cursorAdapter =
            	new SimpleCursorAdapter(this, R.layout.temple_row, attCursor, from, to);
            mListView.setAdapter(cursorAdapter);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate's own call, so the first start queries twice. Later
        // resumes pick up visits recorded in the meantime.
        populateFields();
    }
 
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "_id" key that onCreate reads back.
        outState.putLong("_id", mRowId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, REC_ATTEND_ID, 0, "Record Attendance").setIcon(android.R.drawable.ic_menu_add);
        return true;
    }
    
    @Override 
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // After handling, the call still goes to the superclass so its default handling runs.
        switch(item.getItemId()) {
        case REC_ATTEND_ID:
        	Temple temple = mDbHelper.fetchTemple(mRowId);
            Intent i = new Intent(this, RecAttendance.class);
            i.putExtra(RecAttendance.EXTRA_TEMPLE_ID, mRowId);
            i.putExtra(RecAttendance.EXTRA_TEMPLE_NAME, temple.name);
   			i.putExtra(RecAttendance.EXTRA_ATTEND_ID, new Long(-1));
            startActivity(i);
            break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDbHelper.close();
    }
}
