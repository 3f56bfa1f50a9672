/*
 * View helpers that need no activity: they go through the view's own context or the system display
 * metrics.
 */
package com.renveno.bookmark.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UIUtil {

    /**
     * A null view is ignored.
     */
    public static void setViewVisibleOrGone(boolean visible, View view) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dp2px(float dp) {
        // Uses the system density, not the app's resources; +0.5 rounds to nearest, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
