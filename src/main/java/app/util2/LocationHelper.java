/*
 * Finds the device location once and resolves it to a city name. requestLocation picks a provider
 * and checks location permission. It uses the most accurate last-known fix, or waits for a live
 * fix from locationListener. Either way the coordinates go into AppsDeviceParameters.minValue
 * (longitude) and maxValue (latitude), and a GeocodeTask starts. That task looks up an address on
 * a background thread, stores the locality, removes the update listener and uploads a login record
 * for a non-guest user. locationManager is set only in requestLocation, which every GeocodeTask
 * relies on.
 */
package app.util2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.cloud.UploadUserLoginTask;
import log.Logger2;
import app.logic.ShaPreferLogic;
import android.os.AsyncTask;

import com.ellelor.aijiakang.AppsDeviceParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationHelper {
    private LocationManager locationManager;
    private String tag = "GetWeatherLocation";
    private Context context;
    private String provider = null;

    public LocationHelper(Context context) {
        this.context = context;
    }

    public void requestLocation() {
        // The manager is kept in a field because GeocodeTask later uses it to unregister the
        // listener.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //获取可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        //网络定位优先
        if (providers.contains(android.location.LocationManager.NETWORK_PROVIDER)) {
            // The network provider is preferred. GPS is used only when the network provider is not
            // enabled.
            provider = android.location.LocationManager.NETWORK_PROVIDER;
            Logger2.e("TAG", "定位方式Network");
        } else if (providers.contains(android.location.LocationManager.GPS_PROVIDER)) {
            provider = android.location.LocationManager.GPS_PROVIDER;
            Logger2.e("TAG", "定位方式GPS");
        } else {
            Logger2.e("TAG", "没有可用的位置提供器");
            // With no enabled provider, nothing is requested and no geocoding or upload takes
            // place.
            return;
        }

        // The method stops quietly only when both fine and coarse location are denied. Either
        // permission on its own is enough to go on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location bestLocation = null;
        // This loop variable hides the provider field. It checks the last-known fix of every
        // enabled provider, not just the chosen one.
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A smaller getAccuracy value is a tighter radius, so the fix with the smallest value
            // wins. Providers with no cached fix are skipped.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                // 找到更精确的位置提供器
                bestLocation = l;
                Logger2.e("TAG", "定位方式" + provider);
            }
        }
        if (bestLocation != null) {
            // Longitude goes into minValue and latitude into maxValue. MeasureRecordFactory reads
            // them back in that same pairing.
            AppsDeviceParameters.minValue = bestLocation.getLongitude();
            AppsDeviceParameters.maxValue = bestLocation.getLatitude();
            Logger2.e("TAG", "获取上次地址信息：" + bestLocation.toString());
            new GeocodeTask(bestLocation.getLatitude(),bestLocation.getLongitude(),context).execute();
        } else {
            // With no cached fix, updates are requested from the provider chosen above, with zero
            // minimum time and distance, so each new fix reaches the listener.
            locationManager.requestLocationUpdates(provider,0,0,locationListener);
        }

    }

    /**
     * Each fix that arrives stores the coordinates and starts a new GeocodeTask. The listener
     * stays registered until a task's onPostExecute removes it.
     */
    private LocationListener locationListener = new LocationListener(){

        @Override
        public void onLocationChanged(@NonNull Location location) {
            AppsDeviceParameters.minValue = location.getLongitude();
            AppsDeviceParameters.maxValue = location.getLatitude();
            Logger2.e("TAG", "获取地址信息：" + location.toString());
            new GeocodeTask(location.getLatitude(),location.getLongitude(),context).execute();

        }

    };
    /**
     * Inner class so that onPostExecute can reach the outer locationManager and locationListener.
     */
    private  class GeocodeTask extends AsyncTask<Void, Void, List<Address>> {
        private final double latitude;
        private final double longitude;
        private final Context context;

        public GeocodeTask(double latitude, double longitude, Context context) {

            this.latitude = latitude;
            this.longitude = longitude;
            this.context = context;
        }

        @Override
        protected List<Address> doInBackground(Void... voids) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = null;

            try {
                // Asks for at most one address for the coordinates.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
                // A lookup failure gives an empty list, so onPostExecute skips the city but still
                // unregisters and uploads.
                addresses = new ArrayList<>();
            }

            return addresses;
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {
            super.onPostExecute(addresses);
            // Only the first address is used, and unitText changes only when an address came back.
            if (addresses != null && !addresses.isEmpty()) {
                // 取得所在城市
                AppsDeviceParameters.unitText = addresses.get(0).getLocality();
                Logger2.e("TAG", "获取地址信息：" + addresses.get(0).toString());
                Logger2.e("TAG", "城市：" + AppsDeviceParameters.unitText);
            }
            // Updates are removed whether or not a city was found. This also runs on the
            // last-known path, where the listener was never registered.
            locationManager.removeUpdates(locationListener);
            String userName = ShaPreferLogic.getCurrentUser(this.context);
            // A login upload starts only for a user other than "Guest".
            if (!userName.equals("Guest")) {
                new UploadUserLoginTask(this.context, ShaPreferLogic.getCurrentUserId(this.context), userName).start();
            }
        }
    }
}
