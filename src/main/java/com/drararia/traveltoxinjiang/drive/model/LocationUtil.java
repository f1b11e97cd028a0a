/*
 * Gets a single device location on behalf of a Fragment and reports it through OnLocationHandler.
 * location() checks runtime permission first; if a request is needed it returns, and the host
 * fragment must forward its onRequestPermissionsResult and onActivityResult here so that
 * startLocation runs once access is granted. startLocation uses the last known fix when it is
 * usable, otherwise it registers this object for updates, and onLocationChanged reports the first
 * valid fix and unregisters. mGranted and mSuccess carry state between these calls.
 */
package com.drararia.traveltoxinjiang.drive.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.lhx.library.dialog.AlertController;
import com.drararia.traveltoxinjiang.Run;

import java.util.ArrayList;
import java.util.List;

public class LocationUtil implements LocationListener {

    /**
     * Request codes passed to requestPermissions and startActivityForResult; the forwarded results
     * are matched against them.
     */
    public static final int REQUEST_PERMISSION_CODE = 110;
    public static final int OPEN_SETTING_CODE = 101;

    Fragment mFragment;
    LocationManager mLocationManager;
    OnLocationHandler mOnLocationHandler;
    /**
     * mSuccess makes sure only the first valid update is reported; mGranted caches a granted
     * permission so later calls skip the check.
     */
    boolean mSuccess, mGranted;
    boolean mRequestGPS = false;

    public LocationUtil(Fragment fragment){
        this.mFragment = fragment;
    }

    public void setOnLocationHandler(OnLocationHandler onLocationHandler){
        this.mOnLocationHandler = onLocationHandler;
    }

    /**
     * When checkPermission starts a request it returns false, and location then begins only from
     * onRequestPermissionsResult.
     */
    public void location(){
        if (mGranted){
            startLocation();
        }else {
            if (checkPermission()){
                startLocation();
            }
        }
    }

    @SuppressWarnings("MissingPermission")
    private void startLocation(){
        // Reset so that the next valid update after this call is reported again.
        mSuccess = false;
        mLocationManager = (LocationManager) mFragment.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            // The network provider is preferred whenever it is enabled, otherwise GPS is used.
            String provider = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            Location location = mLocationManager.getLastKnownLocation(provider);
            // A zero latitude or longitude counts as no fix; updates are then requested at most
            // every 100 ms and after 10 m of movement.
            if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0){
                mLocationManager.requestLocationUpdates(provider, 100, 10, this);
            }else {
                if (mOnLocationHandler != null){
                    mOnLocationHandler.onGetLocation(location);
                }
            }
        }catch (SecurityException e){
            e.printStackTrace();
            if (mOnLocationHandler != null){
                mOnLocationHandler.onGetLocationFail();
            }
        }
    }

    /**
     * Nulling the manager makes a second call do nothing.
     */
    public void stopLocation(){
        if (mLocationManager != null){
            mLocationManager.removeUpdates(this);
            mLocationManager = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only strictly positive latitude and longitude count as a fix; any other value, e.g.
        // longitude -0.5, reports failure and leaves the updates registered.
        if (location!=null&&location.getLongitude()>0&&location.getLatitude()>0){
            // An update that arrives before removal takes effect is ignored here rather than
            // reported twice.
            if(!mSuccess){
                mSuccess = true;
                stopLocation();
                if (mOnLocationHandler != null){
                    mOnLocationHandler.onGetLocation(location);
                }
            }
        }else{
            if (mOnLocationHandler != null){
                mOnLocationHandler.onGetLocationFail();
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    private boolean isOpenGPS(){
        boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps){
            return true;
        }
        if (!mRequestGPS){
            mRequestGPS = true;
            AlertController alert = AlertController.buildAlert(mFragment.getContext(), "GPS未打开，是否要打开GPS?", "取消", "打开");
            alert.setOnItemClickListener(new AlertController.OnItemClickListener() {
                @Override
                public void onItemClick(AlertController alert, int position) {
                    if (position == 1){
                        // 转到手机设置界面，用户设置GPS
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mFragment.startActivityForResult(intent, OPEN_SETTING_CODE); // 设置完成后返回到原来的界面
                    }
                }
            });
            alert.show();
        }
        return false;
    }

    private boolean checkPermission(){
        // Below Android M permissions are granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = findNeedRequestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissions.size() > 0){
                mFragment.requestPermissions(permissions.toArray(new String[0]), REQUEST_PERMISSION_CODE);
                return false;
            }
        }
        mGranted = true;
        return true;
    }

    private List<String> findNeedRequestPermissions(String... permissions) {
        List<String> needRequestPermissions = new ArrayList<>();
        if (permissions != null){
            for (String permission: permissions){
                // A permission is requested when it is not granted, or when the system says a
                // rationale should be shown.
                if (ContextCompat.checkSelfPermission(mFragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.shouldShowRequestPermissionRationale(mFragment.getActivity(), permission)) {
                    needRequestPermissions.add(permission);
                }
            }
        }
        return needRequestPermissions;
    }

    /**
     * Returns true only when every result is granted; a null or empty array also counts as
     * granted.
     */
    private boolean validateResults(int[] grantResults){
        if (grantResults != null) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Results with other request codes are ignored; a denial reports failure and shows an alert
     * pointing the user to settings.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (validateResults(grantResults)) {
                mGranted = true;
                startLocation();
            }else{
                if (mOnLocationHandler != null){
                    mOnLocationHandler.onGetLocationFail();
                }
                Run.alert(mFragment.getContext(), "缺少定位权限，请在设置中打开所需权限");
            }
        }
    }

    /**
     * Only RESULT_OK with OPEN_SETTING_CODE restarts location; every other result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case OPEN_SETTING_CODE:
                    startLocation();
                    break;
            }
        }
    }

    /**
     * onGetLocationFail can be called more than once per location() call, since each invalid
     * update reports it.
     */
    public interface OnLocationHandler{
        void onGetLocation(Location location);
        void onGetLocationFail();
    }
}
