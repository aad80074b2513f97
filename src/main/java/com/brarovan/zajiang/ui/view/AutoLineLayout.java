package com.brarovan.zajiang.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wrapping container for tag views: children flow left to right and wrap onto new lines, as in
 * AutoLinearLayout.
 */
public class AutoLineLayout extends AutoLinearLayout {

    public AutoLineLayout(Context context) {
        super(context);
    }

    public AutoLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
