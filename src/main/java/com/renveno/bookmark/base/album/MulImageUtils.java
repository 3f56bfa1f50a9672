/*
 * Saves images to the device's external storage and asks the media scanner to index them. A
 * network URL or a PNG Base64 data URI is first loaded into a Bitmap with Glide. That Bitmap is
 * handed to the matching Bitmap overload, which writes it on an AsyncTask background thread and
 * reports on the main thread, either by toast or through LongChartCallBack. Every write path
 * checks that storage is mounted, deletes the partial file when writing fails, and requests a
 * media scan of the file path in a finally block. Ordinary saves are JPEG at quality 100 and long
 * images are PNG, each into a file supplied by MultiUtil.
 */
package com.renveno.bookmark.base.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renveno.bookmark.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MulImageUtils {
    /**
     * Only two source kinds are handled: strings URLUtil accepts as http or https URLs, and
     * strings starting with the PNG data-URI prefix. Any other string does nothing and shows no
     * toast. Success and failure after loading are toasted by the Bitmap overload below.
     */
    public static void saveImageToPhoto(final Context context, String imgurl) {
        if (URLUtil.isNetworkUrl(imgurl)) {
            Glide.with(context)
                    .asBitmap()
                    .load(imgurl)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            MulUIToast.toast(context, context.getString(R.string.save_pictrue_fail));
                            // Returning false lets Glide continue its normal failure handling
                            // after the toast.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            saveImageToPhoto(context, resource);
                            return false;
                        }
                    })
                    .submit();
        } else if (imgurl.startsWith("data:image/png;base64,")) {
            byte[] bytes = decodeDataImage(context, imgurl);
            // decodeDataImage has already shown the failure toast, so this returns quietly.
            if (bytes == null) {
                return;
            }
            Glide.with(context)
                    .asBitmap()
                    .load(bytes)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            MulUIToast.toast(context, context.getString(R.string.save_pictrue_fail));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            saveImageToPhoto(context, resource);
                            return false;
                        }
                    })
                    .submit();
        }
    }

    /**
     * The anonymous AsyncTask captures context, which is what the StaticFieldLeak lint check
     * flags. The file is written in doInBackground off the main thread, and the toast is shown
     * from onPostExecute on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public static void saveImageToPhoto(final Context context, final Bitmap bitmap) {
        // existSDCard shows its own toast when storage is not mounted, so nothing else is reported
        // on this path.
        if (!existSDCard(context)) {
            return;
        }
        new AsyncTask<Integer, Integer, File>() {
            @Override
            protected File doInBackground(Integer... params) {
                FileOutputStream outChannel = null;
                File imgFile = MultiUtil.getDiskFile(context);
                // result starts as the target file and becomes null on any failure; onPostExecute
                // reads null as failure.
                File result = imgFile;
                try {
                    try {
                        outChannel = new FileOutputStream(imgFile);
                        // compress signals failure by returning false rather than throwing, so it
                        // is turned into an IOException to reach the same cleanup as a failed
                        // open.
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outChannel)) throw new IOException("compress failed");
                    } catch (Exception e) {
                        // Removes the empty or partial file. If the stream never opened,
                        // outChannel stays null and the close below is skipped.
                        imgFile.delete();
                        result = null;
                    }
                } finally {
                    if (outChannel != null) {
                        try {
                            outChannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Because this is in finally, the scan is requested whether the write
                    // succeeded or the file was just deleted.
                    scannerByMedia(context, imgFile.getAbsolutePath());
                }

                return result;
            }

            @Override
            protected void onPostExecute(File imageFile) {
                MulUIToast.toast(context, context.getString(imageFile != null ? R.string.save_pictrue_success : R.string.save_pictrue_fail));
            }
        }.execute(0);
    }

    /**
     * The image bytes of a data URI, or null, after a save-failed toast, when they are not Base64.
     * Everything after the first comma is the Base64 payload. Spaces are turned back into '+',
     * which URL handling can turn into spaces. For example, "data:image/png;base64,ab c" decodes
     * "ab+c".
     */
    private static byte[] decodeDataImage(Context context, String imgurl) {
        String base64Url = imgurl.substring(imgurl.indexOf(",") + 1).replaceAll(" ", "+");
        try {
            return Base64.decode(base64Url, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            MulUIToast.toast(context, context.getString(R.string.save_pictrue_fail));
            return null;
        }
    }

    /**
     * Handles sources the same way as saveImageToPhoto(Context, String), but passes the saved file
     * to callBack. Glide load failures and bad Base64 only show a toast; callBack is not called
     * for them.
     */
    public static void saveImageForCallBack(final Context context, String imgurl, final LongChartCallBack callBack) {
        if (URLUtil.isNetworkUrl(imgurl)) {
            Glide.with(context)
                    .asBitmap()
                    .load(imgurl)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            MulUIToast.toast(context, context.getString(R.string.save_pictrue_fail));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            saveImageForCallBack(context, resource, callBack);
                            return false;
                        }
                    })
                    .submit();
        } else if (imgurl.startsWith("data:image/png;base64,")) {
            byte[] bytes = decodeDataImage(context, imgurl);
            if (bytes == null) {
                return;
            }
            Glide.with(context)
                    .asBitmap()
                    .load(bytes)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            MulUIToast.toast(context, context.getString(R.string.save_pictrue_fail));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            saveImageForCallBack(context, resource, callBack);
                            return false;
                        }
                    })
                    .submit();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static void saveImageForCallBack(final Context context, final Bitmap bitmap, final LongChartCallBack callBack) {
        // When storage is not mounted, the toast is the only signal; callBack gets neither
        // onSucceed nor onFailed.
        if (!existSDCard(context)) {
            return;
        }
        new AsyncTask<Integer, Integer, File>() {
            @Override
            protected File doInBackground(Integer... params) {
                FileOutputStream outChannel = null;
                File imgFile = MultiUtil.getDiskFile(context);
                File result = imgFile;
                try {
                    try {
                        outChannel = new FileOutputStream(imgFile);
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outChannel)) throw new IOException("compress failed");
                    } catch (Exception e) {
                        imgFile.delete();
                        result = null;
                    }
                } finally {
                    if (outChannel != null) {
                        try {
                            outChannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    scannerByMedia(context, imgFile.getAbsolutePath());
                }

                return result;
            }

            @Override
            protected void onPostExecute(File imageFile) {
                // Runs on the main thread, so either callback may touch the UI.
                if (imageFile == null) {
                    callBack.onFailed();
                } else {
                    callBack.onSucceed(imageFile);
                }
            }
        }.execute(0);
    }

    @SuppressLint("StaticFieldLeak")
    public static void saveLongImageToPhoto(final Context context, final Bitmap bitmap, final LongChartCallBack callBack) {
        // Uses checkSDCardAvailable rather than existSDCard, so an unmounted card is reported
        // through onFailed with no toast.
        if (!checkSDCardAvailable()) {
            callBack.onFailed();
            return;
        }
        new AsyncTask<Integer, Integer, File>() {
            @Override
            protected File doInBackground(Integer... params) {
                FileOutputStream outChannel = null;
                File imgFile = MultiUtil.getPngDiskFile(context);
                File result = imgFile;
                try {
                    try {
                        outChannel = new FileOutputStream(imgFile);
                        // PNG is lossless, so the quality value 100 has no effect for this format.
                        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outChannel)) throw new IOException("compress failed");
                    } catch (Exception e) {
                        imgFile.delete();
                        result = null;
                    }
                } finally {
                    if (outChannel != null) {
                        try {
                            outChannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The bitmap is recycled in both outcomes, before onPostExecute runs. The
                    // caller must not draw or reuse it once it has been passed here.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    scannerByMedia(context, imgFile.getAbsolutePath());
                }

                return result;
            }

            @Override
            protected void onPostExecute(File imageFile) {
                if (imageFile == null) {
                    callBack.onFailed();
                } else {
                    callBack.onSucceed(imageFile);
                }
            }
        }.execute(0);
    }

    /**
     * Uses the application context, with no MIME type and no completion listener. The scan runs
     * asynchronously and its outcome is not observed.
     */
    public static void scannerByMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{path}, null, null);
    }

    /**
     * Works like checkSDCardAvailable, but also shows the check_sd_exist toast when the answer is
     * false.
     */
    public static boolean existSDCard(Context context) {
        if (checkSDCardAvailable()) {
            return true;
        } else {
            MulUIToast.toast(context, context.getString(R.string.check_sd_exist));
            return false;
        }
    }

    public static boolean checkSDCardAvailable() {
        // True only for MEDIA_MOUNTED; MEDIA_MOUNTED_READ_ONLY and every other state count as
        // unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * onSucceed receives the written file. onFailed comes from onPostExecute, or directly on the
     * calling thread when saveLongImageToPhoto finds storage unavailable.
     */
    public interface LongChartCallBack {
        void onSucceed(@NonNull File imageFile);

        void onFailed();
    }
}
