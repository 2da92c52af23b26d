/*
 * Has no screen of its own: on creation it picks the newest last-known fix across the enabled
 * providers, returns it as the activity result and finishes at once.
 */
package com.ralreno.oncon.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import unnamed.PermissionUtils;

/** Sends the device's last known location back ("latitude", "longitude"); cancelled when there is none. */
public class LocInfoActivity extends BaseActivity {

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Location location = null;
        // Without fine location permission no lookup is made and the result is cancelled.
        if (PermissionUtils.granted("android.permission.ACCESS_FINE_LOCATION")) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers. A fix replaces the current one only
            // when its time is later, so given fixes at times 100 and 250 the one at 250 wins.
            for (String provider : lm.getProviders(true)) {
                Location last = lm.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        }
        if (location == null) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            setResult(Activity.RESULT_OK, new Intent().putExtra("latitude", location.getLatitude()).putExtra("longitude", location.getLongitude()));
        }
        finish();
    }
}
