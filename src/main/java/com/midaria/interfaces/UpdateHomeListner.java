/*
 * Callback that carries one boolean flag telling the implementer whether to update.
 */
package com.midaria.interfaces;

public interface UpdateHomeListner {
    public void onUpdateHome(boolean is_update);

}
