/*
 * Stand-in for YImagePicker's IPickerPresenter (com.ypx.imagepicker), written from the app's callers:
 * the app's hooks into the picker; here only how a message is shown to the person.
 */
package com.ypx.imagepicker.presenter;

import android.content.Context;

public interface IPickerPresenter {
    void tip(Context context, String msg);
}
