/*
 * Qualifier for methods, parameters and fields, with default CLASS retention.
 */
package dagger.hilt.android.m;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
@Qualifier
public @interface b_2 {}
