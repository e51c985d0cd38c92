package com.zallafen.insurance.android.agentapp.components.forms;

import android.content.Context;
import android.widget.RadioGroup;

/**
 * Wrapper for android's radiogroup
 */
public class RadioGroupField extends RadioGroup {

    /**
     * Only this package or subclasses can create it.
     */
    protected RadioGroupField(Context context){
        super( context );
    }
}
