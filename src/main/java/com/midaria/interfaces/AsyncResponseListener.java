/*
 * Callback contract that hands an untyped result object back from asynchronous work.
 */
package com.midaria.interfaces;

public interface AsyncResponseListener {
    void onAsyncResponseListener(Object object);
}
