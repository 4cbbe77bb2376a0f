/*
 * Callback that receives a dialog's boolean choice together with an attached object.
 */
package com.midaria.interfaces;

public interface DialogResponseListener {
    void onDialogResponse(boolean selected_option,Object object);
}
