/*
 * Decodes the image at the intent's data Uri into one bitmap and hands it to CropImageView with
 * the aspect from Crop's extras. The done button cuts the view's frame out of that bitmap, scales
 * it down when both max limits are set, and compresses it to the EXTRA_OUTPUT Uri. The bitmap
 * field is the full decoded source, so the frame's image-pixel coordinates apply to it directly.
 * Each path ends with setResult and finish: RESULT_OK with the Uri, RESULT_CANCELED, or
 * Crop.RESULT_ERROR with the Throwable.
 */
package com.renveno.bookmark.base.album.mulcrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.renveno.bookmark.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen that Crop starts: shows the source image with a frame to move and resize, and
 * writes the framed part to the output Uri.
 */
public class CropImageActivity extends Activity {

    private CropImageView cropView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        cropView = findViewById(R.id.crop_image);
        // A failed open or decode is only logged here; either way bitmap stays null and the check
        // below turns that into an error result.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            MulLog.e("Error reading image", e);
        }
        if (bitmap == null) {
            // The exception is built here because decodeStream returns null for unreadable data
            // without throwing, so there may be no caught exception to pass on.
            fail(new FileNotFoundException("Can't read " + getIntent().getData()));
            return;
        }
        cropView.setImage(bitmap, getIntent().getIntExtra(Crop.ASPECT_X, 0), getIntent().getIntExtra(Crop.ASPECT_Y, 0));
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        Rect r = cropView.getCrop();
        int maxX = getIntent().getIntExtra(Crop.MAX_X, 0);
        int maxY = getIntent().getIntExtra(Crop.MAX_Y, 0);
        float scale = 1f;
        // Scales only when both limits are set and one is exceeded; the smaller ratio keeps both
        // sides in bounds, e.g. a 2000x1000 crop with max 800x800 gives min(0.4, 0.8) = 0.4, so
        // 800x400.
        if (maxX > 0 && maxY > 0 && (r.width() > maxX || r.height() > maxY)) {
            scale = Math.min((float) maxX / r.width(), (float) maxY / r.height());
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        if (scale < 1f) {
            // Math.max(1, …) keeps each side at least one pixel when a thin crop scales down.
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(r.width() * scale)), Math.max(1, Math.round(r.height() * scale)), true);
        }
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        boolean png = getIntent().getBooleanExtra(Crop.AS_PNG, false);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            // Quality 90 applies to JPEG; PNG is lossless and ignores it.
            cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            MulLog.e("Cannot write cropped image", e);
            fail(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        finish();
    }

    private void fail(Throwable error) {
        setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.ERROR, error));
        finish();
    }
}
