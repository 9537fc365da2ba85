/*
 * Builds the app's home screen: it opens the temples database, starts location updates from the
 * network and GPS providers, and wires each menu tile to another activity, a store page or a
 * background refresh. Each tile is an image plus a caption that share one listener. Each
 * MyLocationListener keeps the newest fix from its provider. The closest-temple tile tries those
 * fixes, then the providers' last known locations, queries the database for nearby temples and
 * hands their ids and the reference point to ClosestTemples. Location updates are removed in
 * onStop and requested again in onRestart.
 */
package blink.apps.lds_temples.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import blink.apps.lds_temples.Config;
import blink.apps.lds_temples.R;
import blink.apps.lds_temples.client.TemplesJerseyClient;
import blink.apps.lds_temples.db.TemplesDbAdapter;
import blink.apps.lds_temples.model.Temple;

import java.util.ArrayList;
import java.util.List;

/**
 * Main Activity for program, contains all the main temples functionality buttons
 * 
 */
public class Main extends Activity {
	/**
	 * Opened in onCreate and shared by the closest-temple query and the background refresh, which
	 * both go through it.
	 */
	private TemplesDbAdapter mDbHelper;
    /**
     * Id of the single options-menu item; onMenuItemSelected matches it to open
     * ExportImportAttend.
     */
    private static final int EXPORT_ID = Menu.FIRST;
    /**
     * Both managers come from the same LOCATION_SERVICE; separate fields keep the GPS and network
     * registrations paired with their own listeners so onStop can remove each one.
     */
    private LocationManager mGpsLocManager; 
    private LocationManager mNetworkLocManager; 
    private MyLocationListener mGpsLocListener;
    private MyLocationListener mNetworkLocListener;
    
    /**
     * Caches the newest fix pushed by the provider it is registered with, so a click can read a
     * location without waiting for a fresh update.
     */
    public class MyLocationListener implements LocationListener {
    	/**
    	 * Stays null until the first update arrives, which the closest-temple listener reads as
    	 * "no fix yet".
    	 */
    	private Location currLoc = null;
    	private boolean enabled = false;
    	
    	public Location getLastLoc() {
    		return currLoc;
    	}

    	public boolean isEnabled() {
    		return enabled;
    	}
    	
		@Override
		public void onLocationChanged(Location loc) {
			currLoc = loc;
		}

		@Override
		public void onProviderDisabled(String provider) {
			// Only the GPS provider name, matched case-insensitively, changes the flag, so the
			// listener registered with the network provider keeps it false.
			if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider))
				enabled = false;
		}

		@Override
		public void onProviderEnabled(String provider) {
			if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider))
				enabled = true;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}    	
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.main);
        this.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.new_a);
        
        // The adapter is given a stream over the bundled raw database resource and must be opened
        // before any query below runs.
        mDbHelper = new TemplesDbAdapter(this, getResources().openRawResource(R.raw.lds_temples_new5));
        mDbHelper.open();
        
        TextView msgView = (TextView) findViewById(R.id.title);
        msgView.setText("LDS TEMPLES");
        
        mNetworkLocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	mNetworkLocListener = new MyLocationListener();
    	// Network fixes are requested at most every 600000 ms (ten minutes) and only after moving
    	// at least 100 metres; the GPS request below uses the same thresholds.
    	mNetworkLocManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 600000, 100, mNetworkLocListener);
        
    	mGpsLocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	mGpsLocListener = new MyLocationListener();
    	mGpsLocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 600000, 100, mGpsLocListener);
    	
    	// Getting references to buttons
        View.OnClickListener browseListener = new View.OnClickListener() {
        	public void onClick(View v) {
        		startActivity(new Intent(Main.this, Continents.class));
        	}
        };
        
    	// The image and its caption get the same listener, so a tap on either one does the same
    	// thing.
    	ImageView browseButton = (ImageView) findViewById(R.id.browse_temples);
		browseButton.setOnClickListener(browseListener);
        TextView btnTxt = (TextView) findViewById(R.id.browse_temples_txt);
        btnTxt.setOnClickListener(browseListener);
        
        // Setup click listeners
        View.OnClickListener closestTempleListener = new View.OnClickListener() {
            
        	// Cached listener fixes are tried before the managers' last known locations for each
        	// provider, so a fix delivered while this screen was running wins over an older stored
        	// one. The first non-null source is used.
        	public void onClick(View v) {
        		// Prefer GPS, then fall back to the network provider
        		Location loc = mGpsLocListener.getLastLoc();
        		if (loc == null)
        			loc = mGpsLocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        		
        		if (loc == null)
        			loc = mNetworkLocListener.getLastLoc();
        		
        		if (loc == null)
        			loc = mNetworkLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        		
        		if (loc != null) {
        			// Asks the adapter for Config.NUM_CLOSE_TEMPLES temples nearest this point.
        			List<Temple> temples = mDbHelper.findClosestTemples(loc.getLatitude(), loc.getLongitude(), Config.NUM_CLOSE_TEMPLES);
        			// Only the ids travel in the intent, and putIntegerArrayListExtra needs an
        			// ArrayList, hence the copy. The latitude and longitude are passed as well so
        			// ClosestTemples can measure from the same point.
        			ArrayList<Integer> ids = new ArrayList<Integer>();
        			for (Temple temple : temples) {
        				ids.add(temple.id);
        			}
        			Intent i = new Intent(Main.this, ClosestTemples.class);
    				i.putIntegerArrayListExtra(ClosestTemples.EXTRA_CLOSEST_TEMPS, ids);
    				i.putExtra(ClosestTemples.EXTRA_REF_LAT, loc.getLatitude());
    				i.putExtra(ClosestTemples.EXTRA_REF_LON, loc.getLongitude());
    				Main.this.startActivity(i);
        		} else {
        			// Reached when all four sources returned null, whether GPS is off or simply
        			// has no fix yet.
        			Toast.makeText(getApplicationContext(),
        					"Your GPS is turned off. Please enable your GPS to find the temple nearest you.",
        					Toast.LENGTH_LONG).show();
        		}
        	}
        };

    	ImageView find = (ImageView) findViewById(R.id.find_temple);
    	find.setOnClickListener(closestTempleListener);
        
        TextView findBtnTxt = (TextView) findViewById(R.id.find_temple_txt);
        findBtnTxt.setOnClickListener(closestTempleListener);
        
        // Setup click listener
        View.OnClickListener favoriteListener = new View.OnClickListener() {
            
            public void onClick(View v) {
    			startActivity(new Intent(Main.this, Favorites.class));
            }
        };
        
        ImageView favoriteListButton = (ImageView) findViewById(R.id.favorite_temples);
        favoriteListButton.setOnClickListener(favoriteListener);
        TextView favBtnTxt = (TextView) findViewById(R.id.favorite_temples_txt);
        favBtnTxt.setOnClickListener(favoriteListener);
        
        View.OnClickListener attendList = new View.OnClickListener() {
        	public void onClick(View v) {
        		startActivity(new Intent(Main.this, AttendHistory.class));
        	}
        };
        
    	ImageView attendListButton = (ImageView) findViewById(R.id.attend_history);
    	attendListButton.setOnClickListener(attendList);
    	
        TextView attendListTxt = (TextView) findViewById(R.id.attend_history_txt);
        attendListTxt.setOnClickListener(attendList);
        
        View.OnClickListener preferencesListener = new View.OnClickListener() {
        	public void onClick(View v) {
        		startActivity(new Intent(Main.this, Preferences.class));
        	}        	
        };
        
        ImageView preferencesButton = (ImageView) findViewById(R.id.preferences);
        preferencesButton.setOnClickListener(preferencesListener);
        TextView preferencesTxt = (TextView) findViewById(R.id.preferences_txt);
        preferencesTxt.setOnClickListener(preferencesListener);
 
        View.OnClickListener galleryListener = new View.OnClickListener() {
        	// The gallery is offered only as an upgrade. OK opens the store listing for
        	// Config.PRO_PACKAGE through a market: URI, and Cancel just dismisses the dialog.
        	public void onClick(View v) {
        		// Display alert
            	new AlertDialog.Builder(Main.this)
    	    	.setMessage("Install LDS Temples Pro to enable the Gallery feature.")
    	    	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int whichButton) {
    		    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Config.PRO_PACKAGE)));
    				}
    	    	}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    	    			// do nothing
    				}
    			}).show();
        	}        	
        };
        
        ImageView galleryButton = (ImageView) findViewById(R.id.temples_gallery);
        galleryButton.setOnClickListener(galleryListener);
        TextView galleryTxt = (TextView) findViewById(R.id.temples_gallery_txt);
        galleryTxt.setOnClickListener(galleryListener);
        
        View.OnClickListener exportListener = new View.OnClickListener() {
        	public void onClick(View v) {
        		startActivity(new Intent(Main.this, ExportImportAttend.class));
        	}        	
        };
        
        ImageView exportButton = (ImageView) findViewById(R.id.export_attendance);
        exportButton.setOnClickListener(exportListener);
        TextView exportTxt = (TextView) findViewById(R.id.export_attendance_txt);
        exportTxt.setOnClickListener(exportListener);
        
        View.OnClickListener statsListener = new View.OnClickListener() {
        	public void onClick(View v) {
        		startActivity(new Intent(Main.this, Statistics.class));
        	}
        };
        
        ImageView statsButton = (ImageView) findViewById(R.id.statistics);
        statsButton.setOnClickListener(statsListener);
        TextView statsTxt = (TextView) findViewById(R.id.statistics_txt);
        statsTxt.setOnClickListener(statsListener);
        
        View.OnClickListener scheduleAttendanceListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Main.this, ScheduleAttendance.class));
			}        	
        };
        
        ImageView scheduleButton = (ImageView) findViewById(R.id.scheduleReminder);
        scheduleButton.setOnClickListener(scheduleAttendanceListener);        
        TextView scheduleText = (TextView) findViewById(R.id.schedule_txt);
        scheduleText.setOnClickListener(scheduleAttendanceListener);



        // Opens the store page for Config.PRO_PACKAGE.
        Button goProButton = (Button) findViewById(R.id.goproButon);
        goProButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Config.PRO_PACKAGE)));
        	}
        });
        // This button stays visible while the next two are set to GONE, which also frees their
        // layout space; their listeners are still attached.
        goProButton.setVisibility(View.VISIBLE);

        Button iPhoneButton = (Button) findViewById(R.id.iPhoneButton);
        iPhoneButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://itunes.apple.com/us/app/lds-temples-pro/id633250527?ls=1&mt=8")));
        	}
        });
        iPhoneButton.setVisibility(View.GONE);

        Button primarySingAlongButton = (Button) findViewById(R.id.primarySingAlongButon);
        
        primarySingAlongButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Config.SING_ALONG_PACKAGE)));
        	}
        });
        primarySingAlongButton.setVisibility(View.GONE);

        Button refreshTemplesButton = (Button) findViewById(R.id.refreshTemplesButton);
        
        refreshTemplesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Syncing starts only when isNetworkAvailable finds a connected active network;
				// otherwise a toast explains why nothing happens.
				if(! isNetworkAvailable()){
					Toast.makeText(getApplicationContext(), "No network connection.", Toast.LENGTH_LONG).show();
				}
				else{
					(new TemplesJerseyClient()).refreshTempleListInBackground(getApplicationContext(), mDbHelper);
					// Shown as soon as the refresh call returns, so it announces that the sync has
					// started rather than its result.
					Toast.makeText(getApplicationContext(), "Syncing in progress..", Toast.LENGTH_LONG).show();					
				}
			}
        });
        // This is the same view id as scheduleButton, so this listener replaces the earlier one on
        // the image and opens the same ScheduleAttendance screen; the caption keeps the earlier
        // listener.
        ImageView reminderButton = (ImageView) findViewById(R.id.scheduleReminder);
        reminderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
        		startActivity(new Intent(Main.this, ScheduleAttendance.class));
			}
        });
    }
    
    /**
     * True only when there is an active network and it reports isConnected; getActiveNetworkInfo
     * gives null when no network is active.
     */
    private boolean isNetworkAvailable() {
       ConnectivityManager connectivityManager 
             = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
   }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);        
        // Returning true below makes the menu show with this one item.
        menu.add(0, EXPORT_ID, 0, "Export Attendance").setIcon(android.R.drawable.ic_menu_save);
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case EXPORT_ID:
                startActivity(new Intent(this, ExportImportAttend.class));
                break;
        }
        // Every selection is passed on to super, so items this switch does not match keep their
        // default handling.
        return super.onMenuItemSelected(featureId, item);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Updates stop while Main is out of sight; onRestart asks for them again.
    	mGpsLocManager.removeUpdates(mGpsLocListener);
    	mNetworkLocManager.removeUpdates(mNetworkLocListener);
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	// onCreate does not run again on restart, so the same listeners are registered again with
    	// the same thresholds, and the fixes they cached before the stop are kept.
    	mNetworkLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 600000, 100, mNetworkLocListener);
    	mGpsLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 600000, 100, mGpsLocListener);
    }
    
}
