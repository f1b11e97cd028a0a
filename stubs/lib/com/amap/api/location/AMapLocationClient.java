// Stand-in for AMap's AMapLocationClient: hands on to Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient implements LocationListener {

    /**
     * Error codes of a result without a fix: no provider is enabled, or the app may not locate.
     */
    private static final int ERROR_NO_PROVIDER = 1;
    private static final int ERROR_NO_PERMISSION = 2;
    /**
     * Milliseconds between updates when the option asks for more than one.
     */
    private static final long INTERVAL = 2000;

    private LocationManager mLocationManager;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AMapLocationClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    /**
     * Results reach the listener on the main thread. With the cache on, the newest last known fix
     * is reported first; a once-only client stops there. Otherwise every enabled provider is asked
     * for updates, and a once-only client stops at the first fix.
     */
    public void startLocation() {
        mLocationManager.removeUpdates(this);
        List<String> providers = mLocationManager.getProviders(true);
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty()) {
            report(new Location(""), ERROR_NO_PROVIDER);
            return;
        }
        try {
            if (mOption.mLocationCacheEnable) {
                Location last = null;
                for (String provider : providers) {
                    Location location = mLocationManager.getLastKnownLocation(provider);
                    if (location != null && (last == null || location.getTime() > last.getTime())) {
                        last = location;
                    }
                }
                if (last != null) {
                    report(last, 0);
                    if (mOption.mOnceLocation) {
                        return;
                    }
                }
            }
            for (String provider : providers) {
                mLocationManager.requestLocationUpdates(provider, INTERVAL, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            report(new Location(""), ERROR_NO_PERMISSION);
        }
    }

    public void onDestroy() {
        mLocationManager.removeUpdates(this);
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }

    private void report(Location location, int errorCode) {
        final AMapLocation result = new AMapLocation(location, errorCode);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationChanged(result);
                }
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mOption.mOnceLocation) {
            mLocationManager.removeUpdates(this);
        }
        if (mListener != null) {
            mListener.onLocationChanged(new AMapLocation(location, 0));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}
}
