/*
 * Builds a titled dialog that lists the rate-for-fun choices from resources, passing each tap to
 * the caller's listener with the item's index.
 */
package com.syletra.plunk.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syletra.plunk.R;

public class RateForFunDialog
{

    public static Dialog create(Context context, DialogInterface.OnClickListener rate_for_fun_listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.rate_for_fun_title);
        builder.setItems(R.array.rate_for_fun_choices, rate_for_fun_listener);

        AlertDialog dialog = builder.create();
        return dialog;
    }
}
