/*
 * Marks a method with a free-form type string, such as "batch" on bulk operations, and keeps it at
 * runtime so reflection can read it.
 */
package com.taltatro.common.annotaion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法类型标注，如批量方法标为"batch"
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodTypeAnnotation {
    String getMethodType() default "";
}
