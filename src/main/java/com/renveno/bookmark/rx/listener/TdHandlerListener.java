package com.renveno.bookmark.rx.listener;

/**
 * 生命周期事件的监听句柄
 */
public interface TdHandlerListener {

    /**
     * 注册生命周期的监听
     * @param lifecycleListener
     */
    public void registerLifecycle(TdLifecycleListener lifecycleListener);

    /**
     *  移除生命周期监听
     * @param lifecycleListener
     */
    public void unregisterLifecycle(TdLifecycleListener lifecycleListener);

    /**
     *  判断该监听是否注册
     * @param lifecycleListener
     */
    public boolean isRegistered(TdLifecycleListener lifecycleListener);

}
