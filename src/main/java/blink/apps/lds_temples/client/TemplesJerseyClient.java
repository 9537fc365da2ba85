package blink.apps.lds_temples.client;

import android.content.Context;
import android.util.Log;

import blink.apps.lds_temples.db.TemplesDbAdapter;
import blink.apps.lds_temples.dto.TempleDto;
import blink.apps.lds_temples.util.TempleConverter;

import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.InvocationCallback;
import javax.ws.rs.core.MediaType;

/**
 * Fetches the temple list from the temples web service and replaces the temples in the database
 * with it.
 */
public class TemplesJerseyClient {

	private static final String TAG = "TemplesJerseyClient";

	/** System property that holds the service's address. */
	public static final String SERVICE_URL_PROPERTY = "temples.service.url";

	/** The service's address when the property is not set: a server on this machine. */
	public static final String DEFAULT_SERVICE_URL = "http://127.0.0.1:8080/temples";

	/**
	 * Asks for the list as JSON without blocking: the call runs on the client's asynchronous
	 * executor, and the temples are replaced there once the list has come.
	 */
	public void refreshTempleListInBackground(final Context context, final TemplesDbAdapter dbAdapter) {
		Client client = ClientBuilder.newClient();
		String url = System.getProperty(SERVICE_URL_PROPERTY, DEFAULT_SERVICE_URL);
		client.target(url).request(MediaType.APPLICATION_JSON).async().get(new InvocationCallback<List<TempleDto>>() {
			@Override
			public void completed(List<TempleDto> dtos) {
				dbAdapter.replaceTemplesWith(TempleConverter.convertTempleList(dtos));
				Log.i(TAG, "Replaced the temples with the " + dtos.size() + " the service sent");
			}

			@Override
			public void failed(Throwable throwable) {
				Log.e(TAG, "Unable to refresh the temple list", throwable);
			}
		});
	}
}
