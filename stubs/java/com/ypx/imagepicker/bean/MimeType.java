/*
 * Stand-in for YImagePicker's MimeType (com.ypx.imagepicker), written from the app's callers:
 * the file types a pick may be limited to; only the image types the app names, so there are no video types.
 */
package com.ypx.imagepicker.bean;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    WEBP("image/webp");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public String getMimeTypeName() {
        return mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.noneOf(MimeType.class);
    }
}
