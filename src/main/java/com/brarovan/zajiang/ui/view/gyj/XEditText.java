package com.brarovan.zajiang.ui.view.gyj;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * EditText that groups what is typed with a separator, e.g. a bank card number shown as
 * "1234 5678 9012 3456 789" with setSeparator(" ") and setPattern(new int[]{4, 4, 4, 4, 3}).
 * The pattern also caps the length. getNonSeparatorText returns the input without separators.
 * Text changes are reported to the OnTextChangeListener after the grouping has been applied.
 */
public class XEditText extends AppCompatEditText {

    private String separator = "";
    private int[] pattern;
    private boolean formatting = false;
    private OnTextChangeListener onTextChangeListener;

    public XEditText(Context context) {
        super(context);
        init();
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!formatting && onTextChangeListener != null) {
                    onTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!formatting && onTextChangeListener != null) {
                    onTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                format(s);
                if (onTextChangeListener != null) {
                    onTextChangeListener.afterTextChanged(s);
                }
            }
        });
    }

    public void setSeparator(String separator) {
        this.separator = separator == null ? "" : separator;
        updatePattern();
    }

    /**
     * Group sizes in order; their sum is the most characters that can be entered.
     */
    public void setPattern(int[] pattern) {
        this.pattern = pattern;
        updatePattern();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }

    /**
     * The input with every separator removed.
     */
    public String getNonSeparatorText() {
        String text = getText() == null ? "" : getText().toString();
        if (separator.isEmpty()) {
            return text;
        }
        return text.replace(separator, "");
    }

    private void updatePattern() {
        if (pattern == null || pattern.length == 0) {
            setFilters(new InputFilter[0]);
            return;
        }
        int sum = 0;
        for (int size : pattern) {
            sum += size;
        }
        int maxLength = sum + (pattern.length - 1) * separator.length();
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (getText() != null) {
            format(getText());
        }
    }

    /**
     * Rewrites the text as plain characters with a separator after each full group, except the
     * last, and puts the cursor at the end.
     */
    private void format(Editable s) {
        if (pattern == null || pattern.length == 0 || separator.isEmpty()) {
            return;
        }
        String raw = s.toString().replace(separator, "");
        StringBuilder sb = new StringBuilder();
        int group = 0;
        int inGroup = 0;
        for (int i = 0; i < raw.length(); i++) {
            if (group < pattern.length && inGroup == pattern[group]) {
                if (group < pattern.length - 1) {
                    sb.append(separator);
                }
                group++;
                if (group == pattern.length) {
                    break;
                }
                inGroup = 0;
            }
            sb.append(raw.charAt(i));
            inGroup++;
        }
        String formatted = sb.toString();
        if (!formatted.equals(s.toString())) {
            formatting = true;
            // The length filter would otherwise cut text that is being re-grouped.
            InputFilter[] filters = s.getFilters();
            s.setFilters(new InputFilter[0]);
            s.replace(0, s.length(), formatted);
            s.setFilters(filters);
            formatting = false;
            setSelection(s.length());
        }
    }

    public interface OnTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
