// stubs/: replacement for PhotoView 2.x (com.github.chrisbanes.photoview), which Maven Central does not serve; only the members the app calls.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * A tap on the view outside the shown image.
 */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
