/*
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), written from the app's callers:
 * one to three linked columns (e.g. province, its cities, their areas); confirming hands the selected
 * positions to the OnOptionsSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<? extends T> items1;
    private List<? extends List<? extends T>> items2;
    private List<? extends List<? extends List<? extends T>>> items3;
    private WheelColumn column1;
    private WheelColumn column2;
    private WheelColumn column3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    /** Two linked levels: options2Items.get(i) belongs to options1Items.get(i). */
    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /** Three linked levels; a null level and the levels below it are not shown. */
    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options2Items == null ? null : options3Items;
        removeColumns();
        column1 = addColumn();
        column2 = items2 == null ? null : addColumn();
        column3 = items3 == null ? null : addColumn();
        column1.setItems(0, texts(items1), 0);
        column1.onChange = new Runnable() {
            @Override
            public void run() {
                linkColumn2();
            }
        };
        if (column2 != null) {
            column2.onChange = new Runnable() {
                @Override
                public void run() {
                    linkColumn3();
                }
            };
        }
        linkColumn2();
    }

    private void linkColumn2() {
        if (column2 != null) {
            column2.setItems(0, texts(at(items2, column1.getValue())), 0);
            linkColumn3();
        }
    }

    private void linkColumn3() {
        if (column3 != null) {
            List<? extends List<? extends T>> areas = at(items3, column1.getValue());
            column3.setItems(0, texts(at(areas, column2.getValue())), 0);
        }
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    private static String[] texts(List<?> items) {
        int size = items == null ? 0 : items.size();
        String[] texts = new String[size];
        for (int i = 0; i < size; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    @Override
    protected void onSubmit(View clickView) {
        if (options.optionsSelectListener != null && column1 != null) {
            options.optionsSelectListener.onOptionsSelect(column1.getValue(),
                    column2 == null ? 0 : column2.getValue(),
                    column3 == null ? 0 : column3.getValue(), clickView);
        }
    }
}
