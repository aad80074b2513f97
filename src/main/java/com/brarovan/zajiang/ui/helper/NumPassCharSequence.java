package com.brarovan.zajiang.ui.helper;

/**
 * Masks every character of the wrapped text with a dot at once, with no last-character preview.
 * Only the shown text changes; the wrapped text is left as it is.
 */
public class NumPassCharSequence implements CharSequence {
    private static final char DOT = '\u2022';
    private CharSequence source;

    public NumPassCharSequence(CharSequence source) {
        this.source = source;
    }

    @Override
    public int length() {
        return source.length();
    }

    @Override
    public char charAt(int index) {
        return DOT;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return new NumPassCharSequence(source.subSequence(start, end));
    }

    @Override
    public String toString() {
        char[] chars = new char[length()];
        java.util.Arrays.fill(chars, DOT);
        return new String(chars);
    }
}
