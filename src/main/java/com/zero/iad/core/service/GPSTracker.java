package com.zero.iad.core.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import com.transsion.core.CoreUtil;
import com.zero.iad.core.utils.AdLogUtil;

import java.util.List;
import java.util.Locale;

/**
 * Device position for the geo part of an ad request. It reads the newest last known location of
 * the enabled providers once, in the constructor, and reverse geocodes it. It never asks for
 * updates, because it runs on pool threads that have no Looper. Without the location permission
 * or without a fix every value stays 0 or "", and nothing is thrown.
 */
public class GPSTracker {
    private static final String TAG = "GPSTracker";

    /**
     * OpenRTB geo type for a position from the device's location services.
     */
    private static final int TYPE_GPS = 1;

    /**
     * These stay at 0 and "" when no fix is read, and getType then reports 0.
     */
    private double latitude;
    private double longitude;
    private int accu;
    private int type;
    private String locality = "";
    private String countryCode = "";
    private String adminArea = "";

    public GPSTracker() {
        try {
            Context context = CoreUtil.getContext();
            if (context == null || !hasLocationPermission(context)) {
                AdLogUtil.Log().d(TAG, "no context or no location permission");
                return;
            }
            Location location = getLastLocation(context);
            if (location == null) {
                AdLogUtil.Log().d(TAG, "no last known location");
                return;
            }
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Accuracy is a float in meters, rounded to the nearest whole meter, so 12.5 becomes
            // 13.
            accu = location.hasAccuracy() ? Math.round(location.getAccuracy()) : 0;
            // type becomes 1 as soon as a fix is read. A failed geocode therefore still leaves
            // type 1 with empty address fields.
            type = TYPE_GPS;
            readAddress(context);
        } catch (Exception e) {
            AdLogUtil.Log().e(TAG, "read location failed: " + e.getMessage());
        }
    }

    private boolean hasLocationPermission(Context context) {
        // Either fine or coarse permission is enough. With coarse alone, some providers may throw
        // below and are skipped.
        int pid = Process.myPid();
        int uid = Process.myUid();
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The newest fix among the enabled providers, or null.
     */
    private Location getLastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        // true asks for enabled providers only, so a disabled provider contributes no old fix.
        List<String> providers = manager.getProviders(true);
        if (providers == null) {
            return null;
        }
        Location best = null;
        for (String provider : providers) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // Coarse permission alone does not cover every provider.
                continue;
            } catch (IllegalArgumentException e) {
                continue;
            }
            // The newest fix wins, not the most accurate one. On equal times, the first provider
            // listed is kept.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private void readAddress(Context context) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // getFromLocation blocks on a lookup, which is why the constructor must not run on the
            // main thread. At most one address is requested.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                locality = nonNull(address.getLocality());
                countryCode = nonNull(address.getCountryCode());
                adminArea = nonNull(address.getAdminArea());
            }
        } catch (Exception e) {
            AdLogUtil.Log().e(TAG, "geocode failed: " + e.getMessage());
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Accuracy radius in meters, 0 when unknown.
     */
    public int getAccu() {
        return accu;
    }

    /**
     * OpenRTB location type: 1 from location services, 0 when there is no fix.
     */
    public int getType() {
        return type;
    }

    public String getLocality() {
        return locality;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAdminArea() {
        return adminArea;
    }
}
