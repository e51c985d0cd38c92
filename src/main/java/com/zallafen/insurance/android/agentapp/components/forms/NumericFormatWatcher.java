package com.zallafen.insurance.android.agentapp.components.forms;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a numeric field to at most the given number of decimal places, dropping the digits typed
 * past them. The text stays a plain number, since callers store it as it is.
 */
public class NumericFormatWatcher implements TextWatcher {

    private EditText editText;
    private int decimals;

    public NumericFormatWatcher(EditText editText, int decimals) {
        this.editText = editText;
        this.decimals = decimals;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        int point = s.toString().indexOf('.');
        if (point >= 0 && s.length() - point - 1 > decimals) {
            // Changes the field's text, which calls this watcher again with the shorter text.
            s.delete(point + 1 + decimals, s.length());
        }
    }
}
