/*
 * Method annotation kept at runtime, carrying an int progress that reads as -1 when left unset.
 */
package org.apache.mina.statemachine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface AProgressDialog {
    int progress() default -1;
}
