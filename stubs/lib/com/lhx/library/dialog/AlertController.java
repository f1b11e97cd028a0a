// Stand-in for com.lhx.library.dialog.AlertController, written from the app's calls.
package com.lhx.library.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert with a title and up to three buttons. A tap dismisses it and reports the button's index
 * in the order the titles were given.
 */
public class AlertController {

    private final AlertDialog mDialog;
    private OnItemClickListener mOnItemClickListener;

    private AlertController(Context context, String title, String... buttonTitles) {
        mDialog = new AlertDialog.Builder(context).setTitle(title).create();
        for (int i = 0; i < buttonTitles.length; i++) {
            // the last button is the positive one, the first of several the negative one
            int which = i == buttonTitles.length - 1 ? DialogInterface.BUTTON_POSITIVE
                    : i == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
            final int index = i;
            mDialog.setButton(which, buttonTitles[i], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(AlertController.this, index);
                    }
                }
            });
        }
    }

    public static AlertController buildAlert(Context context, String title, String... buttonTitles) {
        return new AlertController(context, title, buttonTitles);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public interface OnItemClickListener {

        void onItemClick(AlertController controller, int index);
    }
}
