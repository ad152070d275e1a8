/*
 * Qualifier kept in class files but not at runtime, usable on methods, parameters and fields to
 * separate bindings of the same type.
 */
package dagger.hilt.android.m;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
@Qualifier
public @interface a_2 {}
