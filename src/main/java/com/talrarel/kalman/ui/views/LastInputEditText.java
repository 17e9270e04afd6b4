/*
 * An EditText that keeps the caret at the end of its text when it is disabled or unfocused or when
 * a selection starts at 0, and otherwise collapses a selection to its end.
 */
package com.talrarel.kalman.ui.views;

import android.content.Context;
import android.widget.EditText;
import android.util.AttributeSet;

public class LastInputEditText extends EditText {

    public LastInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSelection(getText().length());
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LastInputEditText(Context context) {
        this(context, null);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (!isEnabled() || !hasFocus() || !hasFocusable()) {
            setSelection(getText().length());
        } else if (selStart == 0) {
            setSelection(getText().length());
        } else {
            // A dragged range, say 2 to 5, collapses to a caret at 5.
            setSelection(selEnd);
        }
    }
}
