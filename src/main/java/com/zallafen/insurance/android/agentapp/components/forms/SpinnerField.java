/*
 * A Spinner that lists the given strings in a one-line item layout when closed and a multiline
 * layout in the drop-down. It forwards each selection, as a string, to a SpinnerListener. The
 * spinner registers itself as its own selection listener, so setSpinnerValue must be called before
 * any selection is reported.
 */
package com.zallafen.insurance.android.agentapp.components.forms;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.emory.hubuddy.R;

import java.util.ArrayList;

/**
 * Spinner listener
 */
public class SpinnerField extends Spinner implements AdapterView.OnItemSelectedListener {

    private SpinnerListener listener;

    public SpinnerField(Context context, ArrayList<String> values, String prompt) {
        super(context);
        setPrompt(prompt);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, values);

        adapter.setDropDownViewResource( R.layout.multiline_spinner_dropdown_item );

        setAdapter(adapter);

        setOnItemSelectedListener(this);
    }

    public void onItemSelected(AdapterView<?> parent, View arg1, int position,
            long id) {
        // The selected item is the String from values at position, so toString returns it as
        // given.
        listener.onValueSelected(this.getSelectedItem().toString(), parent);

    }

    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Receives the chosen string and the spinner that reported it.
     */
    public static interface SpinnerListener {
        /**
         * Called with the selected value of the spinner
         * @param value
         * @param view
         */
        void onValueSelected(String value, AdapterView<?> view);
    }

    /**
     * Spinner Listener
     * @param listener
     */
    public void setSpinnerValue(SpinnerListener listener) {
        this.listener = listener;
    }

}
