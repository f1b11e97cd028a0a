// Stand-in for com.lhx.library.util.FileUtil, written from the app's calls.
package com.lhx.library.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /**
     * The image loader's disk cache folder, ending with a separator.
     */
    public static String getImageCacheFolder(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + "imageCache" + File.separator;
    }

    /**
     * The public downloads folder, ending with a separator.
     */
    public static String getDownLoadDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
    }

    /**
     * Deletes everything inside the folder; the folder itself stays.
     */
    public static void deleteAllFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAllFiles(file);
            }
            file.delete();
        }
    }

    public static void createNewFileIfNotExist(File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.createNewFile();
        }
    }
}
