/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): the row at the
 * end of a paged list, showing loading, failed (tap to retry) or the end.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1, STATUS_LOADING = 2, STATUS_FAIL = 3, STATUS_END = 4;

    private int status = STATUS_DEFAULT;

    public void setLoadMoreStatus(int status) {
        this.status = status;
    }

    public int getLoadMoreStatus() {
        return status;
    }

    public void convert(BaseViewHolder holder) {
        holder.setGone(getLoadingViewId(), status == STATUS_LOADING || status == STATUS_DEFAULT);
        holder.setGone(getLoadFailViewId(), status == STATUS_FAIL);
        holder.setGone(getLoadEndViewId(), status == STATUS_END && !isLoadEndGone());
    }

    /** Whether the row is dropped, rather than showing the end view, when all is loaded. */
    public boolean isLoadEndGone() {
        return false;
    }

    public abstract @LayoutRes int getLayoutId();

    protected abstract @IdRes int getLoadingViewId();

    protected abstract @IdRes int getLoadFailViewId();

    protected abstract @IdRes int getLoadEndViewId();

    public View getFailView(BaseViewHolder holder) {
        return holder.getView(getLoadFailViewId());
    }
}
