// stubs/: replacement for PhotoView 2.x (com.github.chrisbanes.photoview), which Maven Central does not serve; only the members the app calls.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * A tap on the shown image; x and y are fractions (0..1) of the image's width and height.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
