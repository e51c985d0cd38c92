/*
 * Asks for confirmation before clearing a captured signature. A click does nothing while the field
 * holds no value; otherwise it shows a Yes/No dialog. The Yes handler is
 * SignatureClearConfirmListener, which reads this listener's activity, field, button and drawable.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

import com.zallafen.insurance.common.metadata.Fields;

class SignatureClearClickListener implements View.OnClickListener
{

    final DynamicPageActivity activity;
    final Fields fields;
    final Button button;
    final GradientDrawable drawable;

    SignatureClearClickListener(DynamicPageActivity activity, Fields fields, Button button, GradientDrawable drawable)
    {

        this.activity = activity;
        this.fields = fields;
        this.button = button;
        this.drawable = drawable;
    }

    @Override
    public void onClick(View v)
    {
        // No stored signature means there is nothing to clear, so no dialog appears.
        if (this.fields.getFieldValue() == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(
                this.activity);
        builder.setMessage("You want to remove the signature?");
        builder.setPositiveButton("Yes", new SignatureClearConfirmListener(this));
        // No only closes the dialog and leaves the signature as it is.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
