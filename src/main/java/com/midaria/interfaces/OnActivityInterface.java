/*
 * Single-method callback that passes a string image path back to its implementer.
 */
package com.midaria.interfaces;

public interface OnActivityInterface {

    public void onImageSelectSucess(String image_path);
}
