/*
 * Shows a one-button alert dialog with the given title and message, whose OK button just closes
 * it.
 */
package com.obrovan.learn.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obrovan.learn.R;

public class AlertDialogBox {

    public static void show(final Context context, final String title, final String description) {
        // A null context shows nothing and raises no error.
        if (context != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(description);
            // The button label is read from the string resources of the given context.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.button_ok),
                    (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        }
    }
}
