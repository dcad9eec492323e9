/*
 * start begins network location updates, and stop ends them. For each fix, one address is looked
 * up with Geocoder and passed to the listener wrapped in a BDLocation. If updates cannot start,
 * the listener gets null at once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.io.IOException;
import java.util.List;

/**
 * Finds where the device is with Android's LocationManager and hands the Geocoder's address to
 * the listener; a null location when the position can't be had.
 */
public class LocationHelper implements LocationListener {
	private final Context context;
	private final BDLocationListener listener;
	private final LocationManager manager;

	public LocationHelper(Context context, BDLocationListener listener) {
		this.context = context;
		this.listener = listener;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Shows the position in the map the system picks. */
	public static void showLocation(Activity activity, String lat, String lng) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng)));
	}

	public void start() {
		try {
			// A minimum time of 0 and a distance of 0 ask for every update the provider gives, and
			// each one triggers a geocoder lookup.
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		} catch (SecurityException | IllegalArgumentException e) {
			// A missing location permission or network provider is reported as a null location
			// instead of being thrown.
			listener.onReceiveLocation(null);
		}
	}

	public void stop() {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		String address = null;
		try {
			List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			// Asks for 1 result and takes its first address line; no result leaves the address
			// null.
			if (found != null && !found.isEmpty()) {
				address = found.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
			address = null;
		}
		// The listener is told even when the address is null, so each fix gets exactly one call.
		listener.onReceiveLocation(new BDLocation(address));
	}
}
