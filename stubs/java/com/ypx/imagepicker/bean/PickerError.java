/*
 * Stand-in for YImagePicker's PickerError (com.ypx.imagepicker), written from the app's callers:
 * why a pick ended without an image.
 */
package com.ypx.imagepicker.bean;

public enum PickerError {
    /** The person left the picker without choosing. */
    CANCEL,
    /** No file types were allowed. */
    MIMETYPES_EMPTY,
    /** The chosen image could not be read. */
    OTHER
}
