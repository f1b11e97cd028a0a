// Stand-in for AMap's AMapLocationClientOption: how AMapLocationClient looks for the location.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    boolean mOnceLocation = false;
    boolean mLocationCacheEnable = true;

    /**
     * Hight_Accuracy (sic), the one mode there is, is what the client always does: it asks every
     * enabled provider.
     */
    public void setLocationMode(AMapLocationMode locationMode) {
    }

    public void setOnceLocation(boolean onceLocation) {
        mOnceLocation = onceLocation;
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
        mLocationCacheEnable = locationCacheEnable;
    }
}
