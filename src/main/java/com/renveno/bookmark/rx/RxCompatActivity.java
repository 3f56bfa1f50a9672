/*
 * Base activity that gives subclasses an event bus bound to its lifecycle: objects passed to
 * register get their annotated methods called for events sent with postSubscribe.
 */
package com.renveno.bookmark.rx;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

public class RxCompatActivity extends RxAppCompatActivity {

    RxBusHelper rxBusHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created only in onCreate, so calling postSubscribe or register before
        // super.onCreate runs would hit a null helper.
        rxBusHelper = new RxBusHelper();
    }

    // post 发送事件
    public void postSubscribe(Object o) {
        rxBusHelper.postSubscribe(RxSubHelper.DEFAULT_TAG, o);
    }

    // post 发送事件
    public void postSubscribe(String rxTag, Object o) {
        rxBusHelper.postSubscribe(rxTag, o);
    }

    // 注册rxSubscriber 到rxSubscriberList
    public void register(@Nullable Object... rxSubscriber) {
        rxBusHelper.register(this, rxSubscriber);
    }

}
