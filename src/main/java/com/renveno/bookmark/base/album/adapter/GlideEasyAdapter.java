/*
 * Generic BaseAdapter base for ListView and GridView. Subclasses build a row in createNewView and
 * fill it in applyData, and each row view carries one GenericViewHolder in a view tag. getView
 * takes the holder from a recycled view, or builds a new view and attaches a holder. It then calls
 * applyData unless forceUpdate is off and the same item object was bound to that row last time.
 * The holder caches child lookups by id, keeps per-row params and offers text and click helpers.
 */
package com.renveno.bookmark.base.album.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renveno.bookmark.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对listView和GridView的适配器再次进行封装，不需要创建ViewHolder类，减少BaseView
 */
public abstract class GlideEasyAdapter<E> extends BaseAdapter {

    /**
     * Held by reference, so getCount and getItem see outside changes to the list; the view
     * refreshes only after notifyDataSetChanged.
     */
    private final List<E> items;

    /**
     * Created lazily from the first parent's context passed to createViewFromXml.
     */
    private LayoutInflater inflater;

    /**
     * When true (the default), applyData runs on every getView. When false, it runs only when the
     * item object at that row changes.
     */
    private boolean forceUpdate = true;

    public GlideEasyAdapter(List<E> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public E getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GenericViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (GenericViewHolder) convertView.getTag(R.id.glide_tag_id2);
        } else {
            viewHolder = new GenericViewHolder();
            // The holder's rootView is set only after createNewView returns, so child() and the
            // other lookup helpers cannot run inside createNewView unless it calls setRootView
            // itself.
            View newView = createNewView(position, parent, viewHolder);
            viewHolder.rootView = newView;
            newView.setTag(R.id.glide_tag_id2, viewHolder);
        }

        E data = getItem(position);
        // This compares by reference, not equals. A new object equal to the old one still triggers
        // applyData; the same object mutated in place does not when forceUpdate is false.
        if (forceUpdate || data != viewHolder.lastItem) {
            applyData(data, position, viewHolder);
        }

        // Recorded after binding, so the next getView for this row compares against it; the
        // holder's getItem() also returns it.
        viewHolder.lastItem = data;

        return viewHolder.rootView;
    }

    public abstract View createNewView(int position, ViewGroup parent, GenericViewHolder holder);

    public View createViewFromXml(int layoutRes, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // With a null root, layout_* attributes on the XML root are not turned into layout params.
        return inflater.inflate(layoutRes, null);
    }

    public abstract void applyData(E data, int position, GenericViewHolder holder);

    /**
     * 是否强制更新每次数据 可以避免数据刷新问题
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public List<E> getItems() {
        return items;
    }

    public static class GenericViewHolder {

        private View rootView;

        private Object lastItem;

        private Context context;
        /**
         * Children cached by id. An id that is not found is stored as null, so it is searched
         * again on every call.
         */
        private SparseArray<View> views = new SparseArray<>();

        public GenericViewHolder(){
            super();
        }

        public GenericViewHolder(View rootView){
            super();
            this.rootView = rootView;
        }

        /**
         * Unchecked cast: a wrong target type fails with ClassCastException where the caller
         * assigns the result.
         */
        public <T extends View> T child(int childViewId) {
            T childView = (T) views.get(childViewId);
            if (childView == null) {
                childView = rootView.findViewById(childViewId);
                views.put(childViewId, childView);
            }
            return childView;
        }

        public TextView getChildTextView(int childViewId) {
            TextView childView = (TextView) views.get(childViewId);//缓存这个view
            if (childView == null) {
                childView = rootView.findViewById(childViewId);
                views.put(childViewId, childView);
            }
            return childView;
        }

        public View getChildView(int childViewId) {
            View childView = views.get(childViewId);//缓存这个view
            if (childView == null) {
                childView = rootView.findViewById(childViewId);
                views.put(childViewId, childView);
            }
            return childView;
        }

        /**
         * 根据子视图id获得 ImageView 对象
         * @param childViewId 子视图id
         * @return ImageView 对象
         */
        public ImageView getChildImageView(int childViewId) {
            ImageView imageView = (ImageView) views.get(childViewId);
            if (imageView == null) {
                imageView = rootView.findViewById(childViewId);
                views.put(childViewId, imageView);
            }
            return imageView;
        }

        /**
         * 获取根布局的 View
         * @return 根布局的 View
         */
        public View getRootView() {
            return rootView;
        }

        /**
         * 设置根布局的 View
         * @param rootView 根布局 View 对象
         */
        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        //param是存这个holder绑定的一些临时参数，与生命周期一致，不用另外存其他Map类。
        private Map<String , Object> params = new HashMap<>();

        public void setParam(String key , Object param){
            params.put(key , param);
        }

        /**
         * A missing key and a stored null both return defaultValue.
         */
        public <T> T getParam(String key, T defaultValue){
            Object o = params.get(key);
            if(o != null)
                return (T)o;
            return defaultValue;
        }


        /**
         * TextView 显示文本
         * @param textViewChildId TextView 的 id
         * @param strResId 要显示的文本资源 id
         */
        public TextView showText(int textViewChildId, int strResId) {
            return showText(textViewChildId, getContext().getString(strResId));
        }

        /**
         * TextView 显示文本
         * @param textViewChildId TextView 的 id
         * @param strResId 要显示的文本资源 id
         * @param formatArgs 可变长的格式化参数
         */
        public TextView showText(int textViewChildId, int strResId , Object... formatArgs) {
            return showText(textViewChildId, getContext().getString(strResId , formatArgs));
        }

        /**
         * TextView 显示文本
         * @param textViewChildId TextView 的 id
         * @param content 要显示的文本
         */
        public TextView showText(int textViewChildId, CharSequence content) {
            // A null content clears the text. An id that is not found returns null without
            // touching anything.
            TextView t = getChildTextView(textViewChildId);
            if (t != null) {
                if (content != null) {
                    t.setText(content);
                } else {
                    t.setText("");
                }
            }
            return t;
        }

        /**
         * Item bound by the last getView; null before the first bind.
         */
        public <T> T getItem(){
            return (T)lastItem;
        }


        /**
         * 设置点击事件
         * @param childViewId 子视图 id
         * @param onClickListener 点击事件的回调接口
         */
        public View setOnClick(int childViewId, View.OnClickListener onClickListener) {
            // Unlike showText there is no null check, so the id must exist in the row.
            View childView = child(childViewId);
            childView.setOnClickListener(onClickListener);
            return childView;
        }

        /**
         * 获取上下文对象
         * @return 上下文对象
         */
        public Context getContext() {
            // Taken once from rootView and cached, so rootView must be set first.
            if (context == null) {
                context = rootView.getContext();
            }
            return context;
        }
    }
}
