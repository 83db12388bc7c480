/*
 * Runtime-visible field annotation naming a target field; the map key and value classes default to
 * Object.class when not given.
 */
package com.garnovan.easytaxi.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EntityFieldMapping {

    String field();

    Class<?> mapKeyClass() default Object.class;

    Class<?> mapValueClass() default Object.class;

}
