package com.zallafen.insurance.android.agentapp.components.forms;

import android.widget.RadioGroup;

/**
 * Wrapper for android's radiogroup
 */
public class RadioGroupField extends RadioGroup {

    /**
     * Built with a null Context, and only this package or subclasses can create it.
     */
    protected RadioGroupField(){
        super( null );
    }
}
