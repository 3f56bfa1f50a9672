package com.renveno.bookmark.base.album;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Files of the album: the crop outputs, kept in their own cache folder, and the images saved to the
 * public pictures folder.
 */
public class MultiUtil {

    /**
     * A new file for a crop output, in the crop folder of the app's cache.
     */
    public static File getCacheFile(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return newFile(new File(dir, "crop"), "crop_", ".jpg");
    }

    /**
     * The files of a folder, oldest first.
     */
    public static List<File> getFileSort(String dir) {
        File[] files = new File(dir).listFiles();
        List<File> list = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return list;
    }

    /**
     * A new JPEG file in the public pictures folder, where saved images go.
     */
    public static File getDiskFile(Context context) {
        return newFile(picturesDir(context), "IMG_", ".jpg");
    }

    public static File getPngDiskFile(Context context) {
        return newFile(picturesDir(context), "IMG_", ".png");
    }

    private static File picturesDir(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getPackageName());
    }

    private static File newFile(File dir, String prefix, String suffix) {
        dir.mkdirs();
        File file = new File(dir, prefix + System.currentTimeMillis() + suffix);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, prefix + System.currentTimeMillis() + "_" + i + suffix);
        }
        return file;
    }
}
