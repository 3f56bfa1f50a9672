/*
 * Adapts a GlideEasyAdapter to a ViewPager. Pages are built with the proxy's createNewView and
 * filled with its applyData, and their holders are stored under glide_tag_id. Page views are kept
 * in soft references, and one with no parent is reused for the next instantiated page.
 * getItemPosition always returns POSITION_NONE, so every notifyDataSetChanged rebuilds all pages
 * and also notifies the proxy.
 */
package com.renveno.bookmark.base.album.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.renveno.bookmark.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class GlideEasyPagerAdapter<E> extends PagerAdapter {
    /**
     * Soft references let the GC reclaim idle pages. Cleared entries stay in the list and are just
     * skipped.
     */
    private ArrayList<SoftReference<View>> viewCache = new ArrayList<>();
    private GlideEasyAdapter<E> proxyAdapter;

    public GlideEasyPagerAdapter(GlideEasyAdapter<E> proxyAdapter) {
        this.proxyAdapter = proxyAdapter;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //查找TempView缓存
        View view = null;
        GlideEasyAdapter.GenericViewHolder holder = null;
        for (SoftReference<View> ref : viewCache) {
            View cached = ref.get();
            // No parent means destroyItem has removed it, so it is free to be rebound to this
            // position.
            if (cached != null && cached.getParent() == null) {
                view = cached;
                holder = (GlideEasyAdapter.GenericViewHolder) view.getTag(R.id.glide_tag_id);
                break;
            }
        }

        //如果没找到，新建
        if (view == null) {
            holder = new GlideEasyAdapter.GenericViewHolder();
            view = proxyAdapter.createNewView(position, container, holder);
            holder.setRootView(view);
            view.setTag(R.id.glide_tag_id, holder);
            viewCache.add(new SoftReference<>(view));
        }

        //更新数据
        proxyAdapter.applyData(proxyAdapter.getItem(position), position, holder);
        container.addView(view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        proxyAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so the pager destroys and re-instantiates them after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return proxyAdapter.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
