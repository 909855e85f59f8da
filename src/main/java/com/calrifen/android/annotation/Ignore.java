/*
 * Runtime-retained field annotation. Every element has a default (enabled false, resId -1,
 * description empty), so a bare @Ignore is valid.
 */
package com.calrifen.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需忽略的字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
    boolean enabled() default false;
    int resId() default -1;
    String description() default "";
}
