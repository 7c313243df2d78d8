/*
 * Stand-in for Android-PickerView's IPickerViewData (com.contrarywind.interfaces), written from the app's callers:
 * an item of an options picker that supplies its own shown text.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    /** The text the picker shows for this item. */
    String getPickerViewText();
}
