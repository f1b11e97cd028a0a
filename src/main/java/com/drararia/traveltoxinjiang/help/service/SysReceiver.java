/*
 * Reacts to system broadcasts: boot completion starts SysService, and the help-key broadcast is
 * debounced through a static timestamp.
 */
package com.drararia.traveltoxinjiang.help.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SysReceiver extends BroadcastReceiver {

    /**
     * Static, so the debounce window holds across receiver instances.
     */
    private static long mSendTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.compareTo(GlobalDef.ACTION_BD) == 0) {
        } else if (action.compareTo("android.intent.action.BOOT_COMPLETED") == 0) {
            Intent svrIntent = new Intent(context, SysService.class);
            context.startService(svrIntent);
        } else if (action.compareTo("com.android.internal.policy.HELP") == 0) { //func help key
            Log.d("receiver", "receive help key");
            long curTime = System.currentTimeMillis();
            // A press within 2000 ms of the last accepted one is ignored and does not move the
            // timestamp; for example, presses at 0, 1500 and 2500 ms accept only 0 and 2500.
            if (curTime - mSendTime > 2000) {
                Log.d("now-last", curTime + "-" + mSendTime);
                Log.d("help key", "key down");
                mSendTime = curTime;
            }
        }
    }
}
