/*
 * Annotation that carries an integer value on types, methods or fields; it is kept in class files
 * but cannot be read through reflection at runtime.
 */
package com.torbedor.iReader.reject;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS) @Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD })
@Documented
public @interface VersionCode {
    int value() default 17101456;
}
