// Stand-in for MobSDK (com.mob), the init call of the Mob sharing service.
package com.mob;

import android.content.Context;

public class MobSDK {

    /**
     * The sharing service is not rebuilt (see cn.sharesdk.framework.Platform), so there is no app
     * key or server to register with.
     */
    public static void init(Context context) {
    }
}
