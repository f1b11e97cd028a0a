// Stand-in for com.lhx.library.App, written from the app's calls.
package com.lhx.library;

import android.content.Context;

import com.lhx.library.util.FileUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Library settings the app sets at start-up, then init.
 */
public class App {

    // drawable ids: the navigation bar's back button and the image placeholders
    public static int NavigationBarBackButtonIcon;
    public static int ImagePlaceHolderCircle;
    public static int ImagePlaceHolder;

    // the page number that list fragments start at
    public static int HttpFirstPage = 1;

    /**
     * Sets up the image loader, with its disk cache in FileUtil.getImageCacheFolder.
     */
    public static void init(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .diskCache(new UnlimitedDiskCache(new File(FileUtil.getImageCacheFolder(context))))
                .build();
        ImageLoader.getInstance().init(config);
    }
}
