/*
 * Marks fields with a runtime-retained annotation, readable through reflection, whose value
 * defaults to its own name.
 */
package com.zero.iad.core.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value={ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TranssionObject {
    String value() default "TranssionObject";
}
