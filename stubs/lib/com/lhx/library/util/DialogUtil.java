// Stand-in for com.lhx.library.util.DialogUtil, written from the app's calls.
package com.lhx.library.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared modal loading dialog.
 */
public class DialogUtil {

    private static ProgressDialog sLoadingDialog;

    public static void showLoadingDialog(Context context) {
        dismissLoadingDialog();
        sLoadingDialog = new ProgressDialog(context);
        sLoadingDialog.setMessage("加载中...");
        sLoadingDialog.setCancelable(false);
        sLoadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (sLoadingDialog != null) {
            if (sLoadingDialog.isShowing()) {
                sLoadingDialog.dismiss();
            }
            sLoadingDialog = null;
        }
    }
}
