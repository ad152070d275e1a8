/*
 * Type-only marker annotation; with no Retention it defaults to CLASS.
 */
package dagger.hilt.android.k;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface a_2 {}
