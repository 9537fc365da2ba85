/*
 * Backs up attendance records to a CSV file at the root of external storage and restores them from
 * that same file. Export writes two header lines (a title carrying the database version, then the
 * column header), then walks every attendance row, looks up its temple and writes one record per
 * row. Import skips those two header lines, builds an Attendance from each remaining line and
 * inserts it, stopping at the first line that fails. Both buttons share one database helper opened
 * in onCreate and closed in onDestroy, and each reports its outcome in a toast.
 */
package blink.apps.lds_temples.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;

import blink.apps.lds_temples.R;
import blink.apps.lds_temples.db.TemplesDbAdapter;
import blink.apps.lds_temples.model.Attendance;
import blink.apps.lds_temples.model.Temple;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

/**
 * Exports the attendance history to a CSV file and imports it back.
 */
public class ExportImportAttend extends Activity {
    /**
     * Opened in onCreate before any listener is attached and closed in onDestroy; both the export
     * and import handlers read or write through it.
     */
    private TemplesDbAdapter mDbHelper;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_attend);
        
        // Setup the adapter
        this.mDbHelper = new TemplesDbAdapter(this, this.getResources().openRawResource(R.raw.lds_temples_new5));
    	// Must be open before the buttons are wired, since both click handlers use the helper
    	// without checking its state.
    	this.mDbHelper.open();
        
        // Set the link so when somebody hits the export button the attendance is backed up
        Button exportButton = (Button) findViewById(R.id.export_button);
        exportButton.setOnClickListener(new ExportListener());
        
        // Set the link so when somebody hits the import button the attendance is restored from the file
        Button importButton = (Button) findViewById(R.id.import_button);
        importButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	try {
                	File root = Environment.getExternalStorageDirectory();
	                FileReader fileReader = new FileReader(new File(root, "LDSTemplesHistory.csv"));
	                // Comma separator, double-quote quote character, and 2 lines skipped to match
	                // the title line and column header that export writes, so an exported file
	                // starts importing at its first data record.
	                CSVReader reader = new CSVReader(fileReader, ',', '"', 2); // skip the header lines written on export
	                String[] import_line = reader.readNext();
	                int numImported = 0;
	                boolean cont = true;
	                // Ends at end of file, when readNext returns null, or after the first failed
	                // line; records inserted before a failure stay in the database. Example: with
	                // 5 records where the third fails, 2 are imported, the error toast shows and
	                // no success toast follows.
	                while ((import_line != null) && (cont)) {
	                    try {
	                    	// The parsed fields and the helper go to the Attendance constructor;
	                    	// any exception from it or from the insert ends the loop.
	                    	Attendance attend = new Attendance(import_line, mDbHelper);
	                        mDbHelper.createAttendance(attend);
	                        numImported++;
	                    } catch (Exception e) {
		            	    e.printStackTrace();
		                    Toast.makeText(getApplicationContext(), "Unable to import attendance because: " + e.getMessage() + " for line: " + Arrays.toString(import_line), Toast.LENGTH_LONG).show();
		                    cont = false;
	                    }
	                    import_line = reader.readNext();
	                }
	                reader.close();
	                // cont is false only after a failed line, whose error toast was already shown.
	                if (cont)
	                    Toast.makeText(getApplicationContext(), "Successfully imported " + numImported + " attendance record(s)!", Toast.LENGTH_LONG).show();
            	} catch (FileNotFoundException e) {
            		// doesn't exist
                    Toast.makeText(getApplicationContext(), "The attendance file, LDSTemplesHistory.csv, could not be found.", Toast.LENGTH_LONG).show();
		        } catch (IOException e) {
		            Toast.makeText(getApplicationContext(), "Problem reading the attendance file: " + e.getMessage(), Toast.LENGTH_LONG).show();	
		        }
            }
        });
    }
    
    /**
     * Inner class that will handle the event when the export button is hit.
     */
    private class ExportListener implements View.OnClickListener {

		public void onClick(View v) {
		    try {
		    	int numExported = 0;
	    		File root = Environment.getExternalStorageDirectory();
	            // When storage is not writable, no file is created and only the failure toast is
	            // shown.
	            if (root.canWrite()) {
	            	File file = new File(root, "LDSTemplesHistory.csv");
	                // FileWriter without append truncates any existing file, so each export
	                // replaces the previous backup.
	                FileWriter fileWriter = new FileWriter(file);
	                BufferedWriter out = new BufferedWriter(fileWriter);
	                out.write("Attendance History (LDS Temples db version: " + TemplesDbAdapter.DATABASE_VERSION + ")\n");
	                out.write(Attendance.getCSVHeader() + "\n");
	            	Cursor cursor = mDbHelper.fetchAllAttendances();
	                // On an empty cursor moveToFirst leaves it after the last row, so the loop
	                // runs zero times and the file holds only the two header lines.
	                cursor.moveToFirst();
	                while(cursor.isAfterLast() == false) {
	                	Attendance attend = TemplesDbAdapter.createAttend(cursor);
	    				// The temple is looked up by id for every row and passed to toCSVRecord
	    				// along with the attendance.
	    				Temple temple = mDbHelper.fetchTemple(attend.templeId);
	                	out.write(attend.toCSVRecord(temple) + "\n");
	                	numExported++;
	                	cursor.moveToNext();
	                }
	                cursor.close();
	                // Closing the BufferedWriter flushes its buffer to the file, so the written
	                // records only reach the file here.
	                out.close();
		            Toast.makeText(getApplicationContext(), "Exported " + numExported + " attendance records to LDSTemplesHistory.csv.", Toast.LENGTH_LONG).show();
	            } else {
		            Toast.makeText(getApplicationContext(), "Unable to export attendance history.", Toast.LENGTH_LONG).show();	        	    
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	            Toast.makeText(getApplicationContext(), "Unable to export attendance history.", Toast.LENGTH_LONG).show();
	        }
		}
    }
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mDbHelper.close();
    }
}
