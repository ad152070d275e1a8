/*
 * Declares a single no-argument method that reports a boolean result.
 */
package dagger.hilt.android.i.e;

public interface a_2 {
  boolean a();
}
