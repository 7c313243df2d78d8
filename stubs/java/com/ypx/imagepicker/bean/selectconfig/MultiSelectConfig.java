/*
 * Stand-in for YImagePicker's MultiSelectConfig (com.ypx.imagepicker), written from the app's callers:
 * the settings of a pick. This stand-in picks one image through the system's picker, limited to mimeTypes;
 * the other fields are kept as set.
 */
package com.ypx.imagepicker.bean.selectconfig;

import com.ypx.imagepicker.bean.MimeType;

import java.util.HashSet;
import java.util.Set;

public class MultiSelectConfig {
    public Set<MimeType> mimeTypes = new HashSet<>();
    public int maxCount = 1;
    public int onceNeedCount;
    public int selectMode;
    public boolean isVideoSinglePick;
    public boolean singleOriginal;
    public boolean originalMenu;
    public boolean showVideo;
    public boolean showCamera;
    public boolean needCameraVideoAfterTake;
    public boolean isSinglePick;
    public boolean isSinglePickAutoComplete;
    public boolean hasCameraAndVideo;
    public boolean hasCameraAndImg;
}
