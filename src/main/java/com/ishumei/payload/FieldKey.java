/*
 * Declares an annotation that tags a field with a short key name and optional and enabled flags,
 * readable through reflection at runtime.
 */
package com.ishumei.payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldKey {
    public String name();
    boolean optional() default false;
    boolean enabled() default true;
}
