/*
 * Scope annotation with CLASS retention, restricted to methods and types, unlike the other scopes
 * in this package.
 */
package dagger.hilt.android.n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Scope;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
@Scope
public @interface f_2 {}
