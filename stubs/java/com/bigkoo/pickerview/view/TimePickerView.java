/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview), written from the app's callers:
 * year / month / day columns as chosen by setType (the app shows no time-of-day columns), starting at the
 * moment the picker is built; confirming hands the chosen Date, at that moment's time of day, to the
 * OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};
    private static final int[] LABELS = {R.string.pickerview_year, R.string.pickerview_month,
            R.string.pickerview_day};

    private final Calendar start = Calendar.getInstance();
    private final WheelColumn[] columns = new WheelColumn[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        start.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type != null && i < options.type.length && options.type[i]) {
                columns[i] = addColumn();
            }
        }
        setRange(0, START_YEAR, END_YEAR, start.get(Calendar.YEAR));
        setRange(1, 1, 12, start.get(Calendar.MONTH) + 1);
        linkDays(start.get(Calendar.DAY_OF_MONTH));
        Runnable relinkDays = new Runnable() {
            @Override
            public void run() {
                linkDays(columns[2].getValue());
            }
        };
        if (columns[2] != null) {
            if (columns[0] != null) {
                columns[0].onChange = relinkDays;
            }
            if (columns[1] != null) {
                columns[1].onChange = relinkDays;
            }
        }
    }

    private void setRange(int index, int min, int max, int value) {
        if (columns[index] != null) {
            String label = context.getString(LABELS[index]);
            String[] texts = new String[max - min + 1];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = (min + i) + label;
            }
            columns[index].setItems(min, texts, value);
        }
    }

    /** The day column offers the days of the chosen month, keeping the chosen day where it can. */
    private void linkDays(int day) {
        setRange(2, 1, chosenMonth().getActualMaximum(Calendar.DAY_OF_MONTH), day);
    }

    /** The first day of the chosen year and month, at the start moment's time of day. */
    private Calendar chosenMonth() {
        Calendar calendar = (Calendar) start.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, value(0));
        calendar.set(Calendar.MONTH, value(1));
        return calendar;
    }

    /** A column's Calendar value, or the start moment's when the column is not shown. */
    private int value(int index) {
        if (columns[index] == null) {
            return start.get(FIELDS[index]);
        }
        return index == 1 ? columns[index].getValue() - 1 : columns[index].getValue();
    }

    @Override
    protected void onSubmit(View clickView) {
        Calendar calendar = chosenMonth();
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(value(2), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(calendar.getTime(), clickView);
        }
    }
}
