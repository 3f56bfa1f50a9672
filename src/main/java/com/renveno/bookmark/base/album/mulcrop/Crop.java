package com.renveno.bookmark.base.album.mulcrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

/**
 * Starts the crop screen (CropImageActivity) on a source image; the cropped image is written to
 * the destination Uri. The screen answers REQUEST_CROP with RESULT_OK and the output Uri, or with
 * RESULT_ERROR and the error.
 */
public class Crop {

    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;

    static final String ASPECT_X = "aspect_x";
    static final String ASPECT_Y = "aspect_y";
    static final String MAX_X = "max_x";
    static final String MAX_Y = "max_y";
    static final String AS_PNG = "as_png";
    static final String ERROR = "error";

    private final Intent intent = new Intent();

    private Crop(Uri source, Uri destination) {
        intent.setData(source);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /**
     * The width to height ratio of the crop frame; 0 for either leaves the frame free.
     */
    public Crop withAspect(int x, int y) {
        intent.putExtra(ASPECT_X, x);
        intent.putExtra(ASPECT_Y, y);
        return this;
    }

    /**
     * The largest size of the output; a larger crop is scaled down. 0 means no limit.
     */
    public Crop withMaxSize(int width, int height) {
        intent.putExtra(MAX_X, width);
        intent.putExtra(MAX_Y, height);
        return this;
    }

    public Crop asPng(boolean asPng) {
        intent.putExtra(AS_PNG, asPng);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(getIntent(context), REQUEST_CROP);
    }

    private Intent getIntent(Context context) {
        return new Intent(intent).setClass(context, CropImageActivity.class);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(ERROR);
    }
}
