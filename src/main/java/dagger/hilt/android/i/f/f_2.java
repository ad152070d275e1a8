/*
 * Empty class whose annotations reference a_2, pulling it in via includes.
 */
package dagger.hilt.android.i.f;

import e.h_2;

@h_2(includes = a_2.class)
@e.m.e_2(dagger.hilt.android.h.a_2.class)
@e.m.f.a_2(topLevelClass = a_2.class)
public final class f_2 {}
