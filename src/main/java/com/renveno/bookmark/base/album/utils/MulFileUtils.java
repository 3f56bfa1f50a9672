package com.renveno.bookmark.base.album.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * The file a camera shot is written into. Its folder is shared through the FileProvider
 * (res/xml/file_paths.xml).
 */
public class MulFileUtils {

    public static File createTmpFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getCacheDir(), "Pictures");
        }
        dir.mkdirs();
        return File.createTempFile("multi_image_" + System.currentTimeMillis(), ".jpg", dir);
    }
}
