/*
 * Groups static helpers used across the app: a styled bottom toast, opening the login screen and
 * restarting the main activity. It also holds shared intent-extra and preference key strings.
 */
package com.drararia.traveltoxinjiang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lhx.library.activity.AppBaseActivity;
import com.lhx.library.drawable.CornerBorderDrawable;
import com.lhx.library.util.SizeUtil;
import com.lhx.library.util.ToastUtil;
import com.drararia.traveltoxinjiang.me.fragment.LoginFragment;

public class Run {

    public static void alert(Context context, CharSequence tip) {
        Toast toast = ToastUtil.getToast(context);
        // The toast sits 120dp above the bottom edge, centred horizontally.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, SizeUtil.pxFormDip(120, context));
        // A custom TextView replaces the default toast view: a black background with an 8-unit
        // corner radius, white 15sp centred text, and 20dp padding on every side.
        TextView textView = new TextView(context);
        CornerBorderDrawable.setDrawable(textView, 8, Color.BLACK);
        textView.setText(tip);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        int padding = SizeUtil.pxFormDip(20, context);
        textView.setPadding(padding, padding, padding, padding);
        toast.setView(textView);
        toast.show();
    }

    public static void showLogin(Context context) {
        context.startActivity(AppBaseActivity.getIntentWithFragment(context, LoginFragment.class));
    }

    public static final String EXTRA_MOBILE = "com.drararia.EXTRA_MOBILE";
    public static final String EXTRA_TITLE = "com.drararia.EXTRA_TITLE";
    public static final String EXTRA_ID = "com.drararia.EXTRA_ID";
    public static final String EXTRA_VALUE = "com.drararia.EXTRA_VALUE";
    public static final String EXTRA_TYPE = "com.drararia.EXTRA_TYPE";
    /**
     * MainActivity also uses this as the preference key for the saved Bluetooth device address.
     */
    public static final String EXTRA_ADDRESS = "com.drararia.EXTRA_ADDRESS";
    public static final String EXTRA_SEARCH_KEY = "com.drararia.EXTRA_SEARCH_KEY";
    public static final String DEFAULT_BD_NUMBER = "425636";
    public static final String LOGOUT = "com.drararia.LOGOUT";

    public static void openMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a non-activity context start it, and CLEAR_TASK empties the existing task,
        // so MainActivity becomes its only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
