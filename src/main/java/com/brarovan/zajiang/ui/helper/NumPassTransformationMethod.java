/*
 * Makes a view show its text through a NumPassCharSequence wrapping the source, and focus changes
 * leave that display as it is.
 */
package com.brarovan.zajiang.ui.helper;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public class NumPassTransformationMethod implements TransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new NumPassCharSequence(source);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {}

}
