/*
 * Static helpers that start Glide loads into an ImageView or a caller-supplied target. Each one
 * picks a crop transform (center crop, fit center, circle or rounded corners), optional
 * placeholder and error images, and either a cross-fade or no animation. Every Glide call first
 * passes isContextUsable, so nothing is requested for an activity that is destroyed or finishing.
 * Every Glide call also sits in a try/catch that only prints the stack trace, so load setup
 * failures never reach the caller. The ImageView-first overloads take the context from the view
 * and delegate to the context-first versions.
 */
package com.renveno.bookmark.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

public class GlideImageLoader {

    /**
     * Pauses the requests of the Glide request manager bound to this context; resumeRequests with
     * the same context undoes it.
     */
    public static void pauseRequests(Context context) {
        try {
            if (isContextUsable(context)) {
                Glide.with(context).pauseRequests();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resumeRequests(Context context) {
        try {
            if (isContextUsable(context)) {
                Glide.with(context).resumeRequests();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片
     */
    public static <T> void display(ImageView imageView, T str) {
        // Delegates to the center-crop, no-animation overload with no placeholder. A null
        // imageView throws here, outside any try/catch.
        display(imageView.getContext(), str, imageView);
    }

    /**
     * @param imageView
     * @param str
     * @param holderResourceId 占位图
     */
    public static <T> void display(ImageView imageView, T str, @DrawableRes int holderResourceId) {
        // Delegates to the overload that uses holderResourceId as both the placeholder and the
        // error image.
        display(imageView.getContext(), str, imageView, holderResourceId);
    }

    /**
     * @param context
     * @param str
     * @param errResId 加载失败时显示的图片
     * @param imageView
     */
    public static <T> void display(Context context, T str, @DrawableRes int errResId, ImageView imageView) {
        // The int comes before the ImageView, which is what separates this error-only overload
        // from the placeholder-and-error one that takes the int last. No placeholder is shown
        // while loading, and a successful load cross-fades in.
        try {
            if (isContextUsable(context)) {
                Glide.with(context).load(str)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.centerCropTransform()
                                .error(errResId))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T> void display(Context context, T str, ImageView imageView) {
        try {
            if (isContextUsable(context)) {
                // dontAnimate turns off any transition, so the image appears at once instead of
                // cross-fading.
                Glide.with(context).load(str)
                        .apply(RequestOptions.centerCropTransform()
                                .dontAnimate()).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The load goes into the given DrawableImageViewTarget rather than a bare ImageView, so a
     * subclass of that target can override its callbacks to react when the drawable is ready.
     */
    public static <T> void displayWithCompleteListener(Context context, T str, DrawableImageViewTarget imageViewTarget) {
        try {
            if (isContextUsable(context)) {
                Glide.with(context).load(str)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.centerCropTransform())
                        .into(imageViewTarget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * asGif asks Glide for a GifDrawable, so the source has to decode as a GIF for the load to
     * succeed.
     */
    public static <T> void displayGif(Context context, T str, ImageView imageView) {
        try {
            if (isContextUsable(context)) {
                Glide.with(context).asGif().load(str)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.centerCropTransform())
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as displayGif but fit-centered, so the whole frame stays visible instead of being
     * cropped to fill the view.
     */
    public static <T> void displayFitcenterGif(Context context, T str, ImageView imageView) {
        try {
            if (isContextUsable(context)) {
                Glide.with(context).asGif().load(str)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.fitCenterTransform())
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One resource serves as both placeholder and error image, with no animation, so the view
     * shows that image until and unless the load succeeds.
     */
    public static <T> void display(Context context, T str, ImageView imageView, @DrawableRes int holderResourceId) {
        try {
            if (isContextUsable(context)) {
                Glide.with(context).load(str)
                        .apply(RequestOptions.centerCropTransform()
                                .dontAnimate()
                                .placeholder(holderResourceId)
                                .error(holderResourceId))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片
     */
    public static <T> void displayFitCenter(Context context, T str, ImageView imageView, @DrawableRes int holderResourceId) {
        // fitCenter scales the image to fit inside the view without cropping, unlike the
        // centerCrop overloads above.
        try {
            if (isContextUsable(context)) {
                Glide.with(context).load(str)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.fitCenterTransform()
                                .placeholder(holderResourceId)
                                .error(holderResourceId))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a Drawable instance instead of a resource id and uses it as both the placeholder and
     * the error image.
     */
    public static <T> void display(Context context, T str, ImageView imageView, Drawable
            holderDrawable) {
        try {
            if (isContextUsable(context)) {
                Glide.with(context).load(str)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(holderDrawable)
                                .error(holderDrawable))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the context from the view and delegates to the circle-crop overload with a resource
     * placeholder.
     */
    public static <T> void displayCircle(ImageView iv, T str, @DrawableRes int drawableID) {
        displayCircle(iv.getContext(), str, iv, drawableID);
    }

    /**
     * circleCrop clips the image to a circle; with no placeholder set, the view keeps its previous
     * content until the load finishes.
     */
    public static <T> void displayCircle(Context context, T str, ImageView iv) {
        try {
            if (isContextUsable(context)) {
                Glide.with(context).load(str)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.circleCropTransform())
                        .into(iv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T> void displayCircle(@NonNull Context context, T str, ImageView iv, @DrawableRes int drawableID) {
        try {
            if (isContextUsable(context)) {
                Glide.with(context).load(str)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.circleCropTransform()
                                .placeholder(drawableID)
                                .error(drawableID))
                        .into(iv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T> void displayCircle(@NonNull Context context, T str, ImageView iv, Drawable drawable) {
        try {
            if (isContextUsable(context)) {
                Glide.with(context).load(str)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.circleCropTransform()
                                .placeholder(drawable)
                                .error(drawable))
                        .into(iv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The rounded-corner radius goes to RoundedCorners as its pixel rounding radius. The
     * RoundedCorners object is built inside the try, so any exception from building it is caught
     * and printed as well. No transition is set.
     */
    public static <T> void displayRound(Context context, T url, ImageView iv, int radius, @DrawableRes int drawableID) {
        try {
            if (isContextUsable(context)) {
                Glide.with(context).load(url)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))
                                .placeholder(drawableID)
                                .error(drawableID))
                        .into(iv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The thumbnail URL is built from the view's measured size, so this should run after layout;
     * before measurement both values are 0.
     */
    public static void display7NiuThumbnailByViewDimen(Context context, ImageView imageView, String url, @DrawableRes int defaultRes) {
        // For example, url "a.jpg" and a view measured at 200x100 give
        // "a.jpg?imageView2/1/w/200/h/100". That string then goes to the placeholder-and-error
        // overload with defaultRes.
        display(context, url + "?imageView2/1/w/" + imageView.getMeasuredWidth() + "/h/" + imageView.getMeasuredHeight(), imageView, defaultRes);
    }

    /**
     * Returns true when the context is still usable for loading, false if its activity is destroyed or finishing.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isContextUsable(Context context) {
        // Activity.isDestroyed needs API 17, so on older devices both checks are skipped and the
        // context always counts as usable. Application contexts, wrapped contexts and a null
        // context are not Activity instances, so they also return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                    return false;
                }
            }
            if (context instanceof FragmentActivity) {
                //noinspection RedundantIfStatement
                if (((FragmentActivity) context).isDestroyed() || ((FragmentActivity) context).isFinishing()) {
                    return false;
                }
            }
        }
        return true;
    }
}
