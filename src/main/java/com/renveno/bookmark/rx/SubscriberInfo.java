/*
 * Pairs a registered object with its tag and the annotated methods found once at construction, so
 * dispatch avoids repeated reflection scans.
 */
package com.renveno.bookmark.rx;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriberInfo {

    public String rxTag;
    public Object object;
    public CopyOnWriteArrayList<Method> methodList;

    public SubscriberInfo(String rxTag, Object object) {
        this.rxTag = rxTag;
        this.object = object;
        this.methodList = RxSubHelper.findAnnotations(object);
    }
}
