/*
 * Stand-in for Android-PickerView's PickerOptions (com.bigkoo.pickerview), written from the app's callers:
 * the settings the builders collect for the picker views.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String textContentTitle = "";
    public int textSizeTitle = 18;
    public int textSizeContent = 18;
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    /** 0 keeps the column's own colour. */
    public int textColorCenter = 0;
    /** 0 keeps the column's own divider. */
    public int dividerColor = 0;

    /** Shown time columns: year, month, day, hour, minute, second; the pickers offer only the first three. */
    public boolean[] type = {true, true, true, false, false, false};
    public int itemsVisibleCount = 5;
    public float lineSpacingMultiplier = 1.6f;
    /** Items fade out towards the top and bottom of a column. */
    public boolean isAlphaGradient = false;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
