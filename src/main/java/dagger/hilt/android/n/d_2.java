/*
 * Scope annotation with CLASS retention and unrestricted declaration targets.
 */
package dagger.hilt.android.n;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Retention(RetentionPolicy.CLASS)
@Scope
public @interface d_2 {}
