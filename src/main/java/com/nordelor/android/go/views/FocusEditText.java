/*
 * Search bar with autocomplete suggestions. When the back key is released while the keyboard is
 * up, it gives up focus before the keyboard takes the key.
 */
package com.nordelor.android.go.views;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * FocusEditText
 * The search bar, with suggestions. Back pressed while the keyboard is up also gives up the
 * focus, so the title comes back.
 */
public class FocusEditText extends AppCompatAutoCompleteTextView {

    public FocusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key's release clears focus, so one press does not act twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            clearFocus();
        // The event still goes on to the default handling, so the keyboard closes as usual.
        return super.onKeyPreIme(keyCode, event);
    }
}
