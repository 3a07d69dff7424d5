/*
 * Reads a position once, in the constructor, from the LocationManager's last known fixes, and the
 * getters return what was read. Nothing updates it later, so a fresh position needs a new
 * GpsTracker. canGetLocation reports only that a provider is enabled, not that a fix was found.
 * Callers can therefore see true with both coordinates at 0. showSettingsAlert offers to open the
 * system location settings.
 */
package com.prinetec.courierapp.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * Reads the last known position from the LocationManager's GPS provider, else its network
 * provider. The coordinates stay 0 when there is no fix.
 */
public class GpsTracker {
    private final Context mContext;
    boolean canGetLocation = false;
    double latitude;
    double longitude;

    public GpsTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off, canGetLocation stays false; that is the case showSettingsAlert
        // is meant for.
        if (!isGPSEnabled && !isNetworkEnabled) return;
        canGetLocation = true;
        try {
            Location location = null;
            if (isGPSEnabled)
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Falls back to the network provider both when GPS is off and when GPS is on but has
            // no last fix.
            if (location == null && isNetworkEnabled)
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // With no fix from either provider, latitude and longitude keep their default 0.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // no location permission: the position stays 0
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers the location settings when neither provider is on.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("تحديد الموقع");
        alertDialog.setMessage("خدمة تحديد الموقع غير مفعلة. هل تريد الذهاب الى الاعدادات ؟");
        // The positive button opens the system location source settings; this dialog does not read
        // the position again afterwards.
        alertDialog.setPositiveButton("الاعدادات", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
