/*
 * Runtime-retained field annotation carrying a name, readable by reflection from the annotated
 * field.
 */
package com.calrifen.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表单属性名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FormProperty {
	String name();
}
