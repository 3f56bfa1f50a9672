/*
 * Combines the FavLoadingToggle and SpiceHolder contracts with access to a FragmentActivity.
 */
package com.renveno.bookmark.rx;

import androidx.fragment.app.FragmentActivity;

import com.renveno.bookmark.base.loading.FavLoadingToggle;
import com.renveno.bookmark.base.net.SpiceHolder;

public interface UiFrame extends FavLoadingToggle, SpiceHolder {
    FragmentActivity getActivity();
}
