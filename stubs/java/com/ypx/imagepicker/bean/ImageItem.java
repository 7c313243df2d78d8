/*
 * Stand-in for YImagePicker's ImageItem (com.ypx.imagepicker), written from the app's callers: a picked image.
 */
package com.ypx.imagepicker.bean;

public class ImageItem {
    /** Path of a readable file holding the image. */
    public String path;
}
