/*
 * Base fragment that offers the same tagged event bus as the activity, bound to the fragment's
 * lifecycle.
 */
package com.renveno.bookmark.rx;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.components.support.RxFragment;

public class RxSupportFragment extends RxFragment {

    RxBusHelper rxBusHelper;

    /**
     * Created lazily, so the helper exists on the first post or register call without relying on a
     * lifecycle callback.
     */
    private RxBusHelper getRxBusHelper() {
        if (rxBusHelper == null) {
            rxBusHelper = new RxBusHelper();
        }
        return rxBusHelper;
    }

    // post 发送事件
    public void postSubscribe(Object o) {
        getRxBusHelper().postSubscribe(RxSubHelper.DEFAULT_TAG, o);
    }

    // post 发送事件
    public void postSubscribe(String rxTag, Object o) {
        getRxBusHelper().postSubscribe(rxTag, o);
    }

    // 注册rxSubscriber
    public void register(@Nullable Object... rxSubscriber) {
        getRxBusHelper().register(this, rxSubscriber);
    }
}
