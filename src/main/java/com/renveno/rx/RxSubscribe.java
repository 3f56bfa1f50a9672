/*
 * Marks handler methods. Runtime retention lets reflection read the tag value, which defaults to
 * DEFAULT_TAG when left out.
 */
package com.renveno.rx;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RxSubscribe {
    String DEFAULT_TAG = "rxbus_default_tag";

    String value() default DEFAULT_TAG;
}
