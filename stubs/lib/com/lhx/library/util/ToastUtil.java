// Stand-in for com.lhx.library.util.ToastUtil, written from the app's calls.
package com.lhx.library.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * A new toast with no text; the caller sets its view and shows it.
     */
    public static Toast getToast(Context context) {
        return new Toast(context);
    }
}
