package com.renveno.bookmark.base.loading;

/**
 * Implemented by whatever shows a loading indicator; true turns it on, false off.
 */
public interface LoadingToggle {

    void showLoading(boolean on);
}
