/*
 * Shows a sign-up form that collects an email address and comments, pre-fills the address from the
 * device's first account when its name contains "@", and shows a day count until a fixed release
 * date. Submitting builds a plain-text body and hands it to an AsyncTask, which shows a
 * non-cancelable progress dialog, sends the message off the UI thread, then toasts the outcome and
 * finishes the activity. The activity's result is set to OK as soon as the send starts, before its
 * outcome is known.
 */
package blink.apps.lds_temples.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import blink.apps.lds_temples.R;

import java.util.Calendar;
import java.util.Date;

/**
 * This activity will send an email to the developer in order to make a list of
 * possible interested users for a future iPhone version
 */
public class IphoneInfo extends Activity
{
	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000, used to turn the millisecond gap
	 * into whole days.
	 */
	private final long DAY_IN_MILLIS = 86400000;
	
	/**
	 * Built once in the static initializer from the current calendar with only year, month and day
	 * replaced, so its time of day is the moment the class loads.
	 */
	private static final Date RELEASE_DATE;
	static {
		Calendar cal = Calendar.getInstance();
		cal.set(2013, Calendar.APRIL, 18);
		RELEASE_DATE = cal.getTime();
	}
	
	/**
	 * Called when the activity is first created. This function will render the sign-up form
	 * and show the days left until the release date.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iphone);
        
        final EditText comments = (EditText)findViewById(R.id.comments);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        AccountManager cm = AccountManager.get(getApplicationContext());
        Account[] accounts = cm.getAccounts();
        String emailDefault = "";
        // Only the first account is checked; with no accounts or a name lacking "@", the email
        // field starts empty.
        if ((accounts.length > 0) && (accounts[0].name != null) && (accounts[0].name.contains("@")))
        	emailDefault = accounts[0].name;
        final EditText emailAddressEntered = (EditText)findViewById(R.id.emailAddress);
        emailAddressEntered.setText(emailDefault);
        // Integer division truncates toward zero, so a gap of 2.9 days shows 2, and after the
        // release date the count becomes negative.
        int diffInDays = (int)((IphoneInfo.RELEASE_DATE.getTime() - (new Date()).getTime()) / DAY_IN_MILLIS );
        TextView releaseDateText = (TextView) this.findViewById(R.id.releaseDateText);
        releaseDateText.setText(diffInDays + " days ...");

        Button submitButton = (Button)findViewById(R.id.submitEmailButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	String emailEntered = emailAddressEntered.getText().toString();
                String body = "Email: " + emailEntered + "\nComments: " + comments.getText().toString() + "\n";
                new SendMail(body).execute();
    			setResult(Activity.RESULT_OK, null);
            }

        });
    }
    
    private void killActivity(){
        finish();

    }
    
	/**
	 * Returns 1 when the message was sent and 2 when sending threw; onPostExecute maps these codes
	 * to toasts.
	 */
	private class SendMail extends AsyncTask<String, Void, Integer> {
		ProgressDialog pd = null;
		Integer result;
		String error = null;

		private String body;

		public SendMail(String body) {
			this.body = body;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(IphoneInfo.this);

			pd.setTitle("Adding you to the list");

			pd.setMessage("Please wait...");

			// Non-cancelable so the back key cannot dismiss it while the send runs; onPostExecute
			// dismisses it.
			pd.setCancelable(false);

			pd.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				// The account's password comes from the mail.smtp.password setting, not from the app.
				GMailSender sender = new GMailSender("signup@mail.example", System.getProperty("mail.smtp.password", "YOUR_PASSWORD"));
				sender.sendMail("LDS Temples iPhone sign-up",body, "signup@mail.example", "developer@mail.example");

			} catch (Exception e) {
				// Any exception from creating the sender or sending is logged and turned into code
				// 2 rather than escaping the background thread.
				Log.e("SendMail", e.getMessage(), e);
				return 2;
			}
			System.out.println("Message sent");
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			pd.dismiss();

			if (result == 1)

				Toast.makeText(IphoneInfo.this, "You have been added to the list..", Toast.LENGTH_LONG).show();
			else if (result == 2)
				Toast.makeText(IphoneInfo.this, "An error occured adding you to the list.", Toast.LENGTH_LONG).show();
			else if (result == 3)

				Toast.makeText(IphoneInfo.this, "There was a problem adding you to the list.", Toast.LENGTH_LONG).show();
			// Finishes the activity whatever the outcome, after the result toast has been shown.
			killActivity();
		}

	}


}
