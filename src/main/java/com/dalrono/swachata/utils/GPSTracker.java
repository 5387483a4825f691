/*
 * The constructor registers this object as a location listener and takes a starting fix. After
 * that, onLocationChanged keeps the location field current and the getters read it. Without any
 * fix the coordinates read as 0.0, so canGetLocation is the way to tell a missing fix from a real
 * 0,0.
 */
package com.dalrono.swachata.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The device's location: the GPS provider's last known fix, else the network provider's. Updates
 * are requested from the provider in use, so later reads see newer fixes.
 */
public class GPSTracker implements LocationListener {
    /**
     * Updates are asked for at most about once a minute (60,000 ms) and only after a move of 10
     * metres.
     */
    private static final long MIN_TIME_MS = 1000 * 60;
    private static final float MIN_DISTANCE_M = 10;

    private final Context context;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first, and the network provider is used only while no fix has been found.
        // Example: if GPS is on but has no last fix, both providers are registered and the network
        // fix fills location.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (location == null && manager.isProviderEnabled(provider)) {
                try {
                    manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                    // A registered provider with no cached fix still delivers later updates to
                    // onLocationChanged.
                    location = manager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    // Location permission not granted: no fix.
                }
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }

    /**
     * Offers the location settings screen, where the user can turn location on.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("GPS settings");
        alert.setMessage("Location is not available. Do you want to go to the settings menu?");
        alert.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // This only opens the settings screen; the location changes only when a new update
                // arrives.
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Takes the fix from whichever provider reports, so the latest update wins.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
