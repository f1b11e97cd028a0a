// Stand-in for com.lhx.library.widget.OnSingleClickListener, written from the app's calls.
package com.lhx.library.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second tap within 500 ms of the last one it passed on.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
