package com.renveno.bookmark.ui.application;

import com.renveno.bookmark.base.constant.JohnUser;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The App that Robolectric starts for each test (it picks Test + the application's name). All
 * tests share one class loader, while a process starts with no EventBus default bus and no user:
 * what the last test left there is dropped first, then App.onCreate runs whole. Every area's
 * Robolectric tests rely on it: without it, each test after the first fails in App.onCreate.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        JohnUser.sharedUser = null;
        super.onCreate();
    }
}
