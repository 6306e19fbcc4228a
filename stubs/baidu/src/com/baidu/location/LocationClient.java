// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. It reports the device's
// location from Android's LocationManager (the newest last-known fix of the enabled providers the
// options allow: GPS and/or network) to the registered listeners, on the main thread. The address
// comes from Android's Geocoder where one gives it; else from the app's server (the setting
// AppContext.getCurrentDomain(), whose /map/address names the place it holds nearest the point),
// and where neither knows the point, the coordinates are the address text. Coordinates are the
// device's own (no conversion to Baidu's system).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welronia.guestmgr.AppContext;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    /** locType of a failed fix: no provider had a location. */
    private static final int TYPE_NO_LOCATION = 62;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    /** Bumped on stop(), so a fix still under way from an earlier start() is dropped. */
    private int mRun;

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        requestFix(mRun);
    }

    public void stop() {
        mStarted = false;
        mRun++;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /** Locates off the main thread (the address lookup may block), then reports on it. */
    private void requestFix(final int run) {
        new Thread("LocationClient") {
            @Override
            public void run() {
                final BDLocation location = locate();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(run, location);
                    }
                });
            }
        }.start();
    }

    private void deliver(final int run, BDLocation location) {
        if (!mStarted || run != mRun) {
            return;
        }
        for (BDLocationListener listener : mListeners) {
            listener.onReceiveLocation(location);
        }
        // A listener may have stopped the client; otherwise fixes repeat every scan span.
        if (mStarted && run == mRun && mOption.scanSpan >= 1000) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mStarted && run == mRun) {
                        requestFix(run);
                    }
                }
            }, mOption.scanSpan);
        }
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        // Only the providers' cached last-known fixes are read and no new fix is requested, so a
        // result may be old, and where nothing is cached the listeners get TYPE_NO_LOCATION even
        // with a provider switched on; the Baidu SDK locates afresh.
        Location fix = lastKnownFix();
        if (fix == null) {
            result.locType = TYPE_NO_LOCATION;
            return result;
        }
        result.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.radius = fix.getAccuracy();
        result.direction = fix.getBearing();
        // The address and place description are looked up for every fix here, whatever the options
        // say; the Baidu SDK fills them only when the option asks for them (setIsNeedAddress,
        // setIsNeedLocationDescribe).
        fillAddress(result);
        return result;
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        List<String> providers = new ArrayList<String>();
        LocationClientOption.LocationMode mode = mOption.locationMode;
        if (mOption.openGps && mode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        Location best = null;
        for (String provider : providers) {
            try {
                if (!manager.isProviderEnabled(provider)) {
                    continue;
                }
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            } catch (SecurityException e) {
                // no location permission
            } catch (IllegalArgumentException e) {
                // provider not on this device
            }
        }
        return best;
    }

    private void fillAddress(BDLocation location) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(location.latitude, location.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        text.append(address.getAddressLine(i));
                    }
                    if (text.length() > 0) {
                        location.addrStr = text.toString();
                        location.locationDescribe = address.getFeatureName() != null
                                ? address.getFeatureName() : location.addrStr;
                        return;
                    }
                }
            } catch (Exception e) {
                // no address service reachable: ask the server
            }
        }
        try {
            URL url = new URL(String.format(Locale.US, "%s/map/address?lat=%f&lng=%f",
                    AppContext.getInstance().getCurrentDomain(), location.latitude, location.longitude));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                JsonObject answer = JsonParser.parseReader(reader).getAsJsonObject();
                if (answer.has("data") && answer.get("data").isJsonObject()) {
                    JsonObject place = answer.getAsJsonObject("data");
                    location.addrStr = place.get("address").getAsString();
                    location.locationDescribe = place.get("name").getAsString();
                    return;
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // server not reachable: fall back to the coordinates
        }
        location.addrStr = String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude);
        location.locationDescribe = location.addrStr;
    }
}
