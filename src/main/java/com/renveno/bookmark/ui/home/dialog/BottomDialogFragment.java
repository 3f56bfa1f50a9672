/*
 * Dialog fragment base that pins its window to the bottom edge at full width, with an adjustable
 * dim and a slide-up helper for content views.
 */
package com.renveno.bookmark.ui.home.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.trello.rxlifecycle3.components.support.RxDialogFragment;

public class BottomDialogFragment extends RxDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.dimAmount = getBackgroundAlpha();
        window.setAttributes(params);
        // A transparent window background leaves only the content view's own background visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Subclasses override this to change how dark the area behind the dialog becomes; the default
     * is 0.6.
     */
    protected float getBackgroundAlpha() {
        return 0.6f;
    }

    protected void slideToUp(View view) {
        // Moves the view from one of its own heights below its place up to its place in 100 ms.
        // Fill-after keeps it at the end position.
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slide.setDuration(100);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        view.startAnimation(slide);
    }
}
