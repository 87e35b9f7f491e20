/*
 * Builds the buy-keys dialog. When billing is supported it shows a list of purchase choices wired
 * to the caller's listener, which receives the tapped item's index. Otherwise it shows a message
 * asking the user to connect to the market. The back key dismisses either variant.
 */
package com.syletra.plunk.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syletra.plunk.R;
import com.syletra.plunk.Utilities.Globals;

public class GetMoreKeysDialog
{

    public static final String[] PRODUCT_IDS = {"one_key", "ten_keys", "thirty_keys"};

    public static Dialog create(Context context, DialogInterface.OnClickListener click_listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.buy_keys_title);

        // Only offer purchase choices when billing is supported; otherwise ask the user to connect to the market.
        if (Globals.getBilling().isBillingSupported()) {
            builder.setItems(R.array.buy_keys_choices, click_listener);
        } else {
            builder.setMessage(R.string.connect_to_market);
        }
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        return dialog;
    }
}
