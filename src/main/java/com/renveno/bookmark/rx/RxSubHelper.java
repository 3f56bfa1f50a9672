/*
 * Reflection side of the event bus: it finds the methods marked with the RxSubscribe annotation on
 * a subscriber's class and invokes them when an event's tag and payload type fit.
 */
package com.renveno.bookmark.rx;

import android.util.Log;

import androidx.annotation.NonNull;

import com.renveno.rx.EventInfo;
import com.renveno.rx.RxSubscribe;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

public class RxSubHelper {

    public final static String DEFAULT_TAG = "rxbus_default_tag";

    public RxSubHelper() {
    }

    /**
     * 查找RxSubscribe,注解
     */
    public static CopyOnWriteArrayList<Method> findAnnotations(@NonNull Object object) {
        CopyOnWriteArrayList<Method> methodInfos = new CopyOnWriteArrayList<>();
        Class clazz = object.getClass();
        // A generated subclass whose name ends in an underscore and that implements the
        // AndroidAnnotations HasViews interface is searched through its superclass instead.
        if (isUsingAndroidAnnotations(object)) {
            clazz = clazz.getSuperclass();
        }
        // getDeclaredMethods covers this one class only, so annotated methods declared further up
        // the hierarchy are not found.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(RxSubscribe.class)) {
                methodInfos.add(method);
            }
        }
        return methodInfos;
    }

    /**
     * Default-tag events reach every annotated method. Any other tag matches when the subscriber's
     * own tag equals it, or when a default-tagged subscriber has a method whose annotation value
     * equals it. Example: an event tagged "save" reaches a default subscriber's method annotated
     * "save" and skips its other methods.
     */
    public static void subscribeHandle(SubscriberInfo subscriber, EventInfo eventInfo) {
        for (Method method : subscriber.methodList) {
            if (!strEqual(eventInfo.tag, DEFAULT_TAG)) {
                RxSubscribe ann = method.getAnnotation(RxSubscribe.class);
                if (strEqual(subscriber.rxTag, eventInfo.tag)
                        || (strEqual(subscriber.rxTag, DEFAULT_TAG) && strEqual(eventInfo.tag, ann.value()))) {
                    startMethod(method, subscriber, eventInfo);
                }
            } else {
                startMethod(method, subscriber, eventInfo);
            }
        }
    }

    private static void startMethod(Method method, SubscriberInfo subscriber, EventInfo eventInfo) {
        try {
            Class<?>[] params = method.getParameterTypes();
            if (!method.isAccessible()) method.setAccessible(true);
            // A method with no parameters runs for any matching event. A one-parameter method runs
            // when the payload is null or assignable to its type; any other method is skipped
            // without notice.
            if (params.length == 0) {
                method.invoke(subscriber.object);
            } else if (params.length == 1 && (eventInfo.object == null || params[0].isAssignableFrom(eventInfo.object.getClass()))) {
                method.invoke(subscriber.object, eventInfo.object);
            }
        } catch (Exception e) {
            Log.e("RxSubscribe", "runDefaultMethod", e);
            e.printStackTrace();
        }
    }

    private static boolean isUsingAndroidAnnotations(Object object) {
        if (!object.getClass().getSimpleName().endsWith("_")) {
            return false;
        }
        try {
            Class<?> clazz = Class.forName("org.androidannotations.api.view.HasViews");
            return clazz.isInstance(object);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean strEqual(String tag1, String tag2) {
        if (tag1 == tag2) {
            return true;
        } else if (tag1 != null) {
            return tag1.equals(tag2);
        }
        return tag2.equals(tag1);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

}
