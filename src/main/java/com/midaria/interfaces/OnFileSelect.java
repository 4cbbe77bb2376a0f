/*
 * Single-method callback that passes a selected image path string to its implementer.
 */
package com.midaria.interfaces;

public interface OnFileSelect {
    public void onImageSelect(String image_path);
}
