/*
 * Package-private empty interface that carries only the j_2 annotation.
 */
package dagger.hilt.android.k;

import h.a.j_2;

@j_2
interface c_2 {}
