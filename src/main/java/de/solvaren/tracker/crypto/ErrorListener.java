/*
 * Callback that receives exceptions caught and reported by the crypto helpers.
 */
package de.solvaren.tracker.crypto;

public interface ErrorListener {

    void onError(Exception e);

}
