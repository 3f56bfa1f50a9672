package com.renveno.bookmark.tabbar;

/**
 * Order of calls: onInterceptor first, then onSelected for a new index or onRepeat for the same
 * one.
 */
public interface OnTabItemSelectedListener {

    /**
     * 在页面切换之前会先回调这个函数
     * 当这个函数返回 true 的时候,那么 是不会发生页面切换的
     * 只会当返回 false 的时候才会发生页面切换
     *
     * @param index 下标
     * @return true 时拦截切换
     */
    boolean onInterceptor(int index);

    /**
     * 选择页面回调
     * 在选择的时候调用,决定了哪个 View 会获取焦点
     * @param index 新选中的下标
     * @param prePosition 之前选中的下标
     */
    void onSelected(int index, int prePosition);

    /**
     * 重复选择回调
     * 当重复按下同一个的时候会做的事情，根据传进的参数来决定
     * @param index
     */
    void onRepeat(int index);

}
