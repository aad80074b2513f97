// Stand-in for the WheelPicker library: only what this app calls.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A wheel over a list of items (shown by their toString), built on the platform's NumberPicker:
 * scroll or fling to an item; the item in the middle is the current one. The selected position
 * may be set before or after the data; it is kept within the list (a position below 0 gives the
 * first item, one past the end the last).
 */
public class WheelPicker extends NumberPicker {

    private int mSelectedPosition;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Items are only scrolled to, never typed in.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setData(List data) {
        String[] items = new String[data == null ? 0 : data.size()];
        for (int i = 0; i < items.length; i++) {
            Object item = data.get(i);
            items[i] = item == null ? "" : item.toString();
        }
        // The old labels must go before the range changes, or a shorter range than the labels fails.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.length - 1));
        setDisplayedValues(items.length == 0 ? null : items);
        setWrapSelectorWheel(false);
        setSelectedItemPosition(mSelectedPosition);
    }

    public void setSelectedItemPosition(int position) {
        mSelectedPosition = Math.max(0, position);
        setValue(Math.min(mSelectedPosition, getMaxValue()));
    }

    public int getCurrentItemPosition() {
        return getValue();
    }
}
