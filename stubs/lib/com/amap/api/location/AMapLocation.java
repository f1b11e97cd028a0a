// Stand-in for AMap's AMapLocation: an Android Location with an error code (0 when it is a fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int mErrorCode;

    AMapLocation(Location location, int errorCode) {
        super(location);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
