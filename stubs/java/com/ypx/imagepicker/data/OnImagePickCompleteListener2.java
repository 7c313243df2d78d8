/*
 * Stand-in for YImagePicker's OnImagePickCompleteListener2 (com.ypx.imagepicker), written from the app's callers:
 * also told when a pick ends without an image.
 */
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.PickerError;

public interface OnImagePickCompleteListener2 extends OnImagePickCompleteListener {
    void onPickFailed(PickerError error);
}
