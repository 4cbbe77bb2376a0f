/*
 * Contract through which fragments receive pause and resume notifications as separate calls.
 */
package com.midaria.interfaces;

public interface FragmentLifecycle {
    void onPauseFragment();
    void onResumeFragment();
}
