/*
 * Callback that asks the implementer to refresh, given an integer position.
 */
package com.midaria.interfaces;

public interface OnHistoryRefresh {
    public void onRefresh(int position);
}
