// Stand-in for com.lhx.library.util.SizeUtil, written from the app's calls.
package com.lhx.library.util;

import android.content.Context;

public class SizeUtil {

    public static int pxFormDip(float dip, Context context) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
