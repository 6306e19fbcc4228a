// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiSearch (place search). The places
// are those the app's backend (the server setting AppContext.getCurrentDomain()) holds: a nearby
// search asks its /map/nearbyPlaces for the places within the radius of the point that match the
// keyword, and reports them (up to the page size) to the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welronia.guestmgr.AppContext;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /** Starts the search; the result comes to the listener later. Returns whether it started. */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        new Thread("PoiSearch") {
            @Override
            public void run() {
                final List<PoiInfo> pois = nearby(option);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetPoiResult(new PoiResult(pois));
                        }
                    }
                });
            }
        }.start();
        return true;
    }

    private static List<PoiInfo> nearby(PoiNearbySearchOption option) {
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        try {
            URL url = new URL(String.format(Locale.US, "%s/map/nearbyPlaces?lat=%f&lng=%f&radius=%d&keyword=%s",
                    AppContext.getInstance().getCurrentDomain(), option.location.latitude, option.location.longitude,
                    option.radius > 0 ? option.radius : 1000, option.keyword == null ? "" : URLEncoder.encode(option.keyword, "UTF-8")));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                JsonObject answer = JsonParser.parseReader(reader).getAsJsonObject();
                if (answer.has("data") && answer.get("data").isJsonArray()) {
                    for (JsonElement e : answer.getAsJsonArray("data")) {
                        // A page capacity of zero or less keeps every place the server sends; the
                        // Baidu SDK takes ten per page by default.
                        if (option.pageCapacity > 0 && pois.size() >= option.pageCapacity) break;
                        JsonObject place = e.getAsJsonObject();
                        PoiInfo info = new PoiInfo();
                        info.name = place.get("name").getAsString();
                        info.address = place.get("address").getAsString();
                        info.location = new LatLng(place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
                        pois.add(info);
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // A failed request or unreadable answer is only logged, and the places gathered so far
            // are returned, so the listener cannot tell it from a search with fewer or no hits;
            // the Baidu SDK reports it with its own error code.
            Log.e("PoiSearch", "nearby search failed", e);
        }
        return pois;
    }

    /** Releases the search; no result is reported after this. */
    public void destroy() {
        mListener = null;
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
