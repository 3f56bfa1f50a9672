/*
 * A loading indicator. The constructor inflates the loading layout, keeps its image and root view,
 * and starts hidden with a transparent background. startCover and startNormal both build the
 * animation on first use, show the view and run the animation on the image. startCover also paints
 * the root white and sets isCover. stop only undoes that cover state.
 */
package com.renveno.bookmark.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renveno.bookmark.R;

public class LoadingView extends FrameLayout {
    private ImageView imageView;
    private View mRoot;
    /**
     * Loaded on the first start call and reused by every later start, so the animation resource is
     * read once per view.
     */
    private Animation circle_anim;
    /**
     * True only from startCover until the next stop; tells stop whether the white background must
     * be reset.
     */
    private boolean isCover = false;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.loading_view, this);
        this.imageView = findViewById(R.id.loading_image);
        this.mRoot = findViewById(R.id.loading_jif);
        // Transparent by default so startNormal overlays the content behind it; only startCover
        // switches to white.
        this.mRoot.setBackgroundColor(Color.TRANSPARENT);
        // Stays hidden until startCover or startNormal is called.
        setVisibility(View.GONE);
    }

    public final void startCover() {
        if (circle_anim == null) {
            circle_anim = createRefreshAnim();
        }

        if (circle_anim != null) {
            mRoot.setBackgroundColor(Color.WHITE);
            isCover = true;
            setVisibility(View.VISIBLE);
            imageView.startAnimation(circle_anim);
        }
    }

    public final void startNormal() {
        if (circle_anim == null) {
            circle_anim = createRefreshAnim();
        }
        if (circle_anim != null) {
            setVisibility(View.VISIBLE);
            imageView.startAnimation(circle_anim);
        }
    }

    public final void stop() {
        if (isCover) {
            mRoot.setBackgroundColor(Color.TRANSPARENT);
            isCover = false;
        }
    }

    public Animation createRefreshAnim() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.circle_loading_anm);
        // The linear interpolator keeps the animation's rate constant over each run, instead of
        // the accelerate/decelerate curve used when no interpolator is set.
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        return anim;
    }
}
