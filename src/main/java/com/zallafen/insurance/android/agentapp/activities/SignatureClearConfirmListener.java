/*
 * Clears a signature once the user confirms: it empties the field's value, removes the image from
 * the activity's current view, restores the button's stored background drawable and disables the
 * button.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.emory.hubuddy.R;

class SignatureClearConfirmListener implements DialogInterface.OnClickListener
{

    final SignatureClearClickListener clickListener;
    SignatureClearConfirmListener(SignatureClearClickListener clickListener)
    {
        this.clickListener = clickListener;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        clickListener.fields.setFieldValue(null);
        ((ImageView) clickListener.activity.currentView.findViewById(R.id.signature_image)).setImageDrawable(null);
        clickListener.button.setBackground(clickListener.drawable);
        clickListener.button.setEnabled(false);
    }
}
