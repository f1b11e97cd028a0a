// Stand-in for PhotoView's Info (com.bm.library): where an ImageView shows its image on screen.
package com.bm.library;

import android.graphics.RectF;

public class Info {

    RectF mImageRect;

    Info(RectF imageRect) {
        mImageRect = imageRect;
    }
}
