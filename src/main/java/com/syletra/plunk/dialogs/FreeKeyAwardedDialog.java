/*
 * Builds a plain Dialog from a layout resource announcing a free key, showing the level-select key
 * bitmap and closing on any tap.
 */
package com.syletra.plunk.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.drawable.LayoutIds;
import com.syletra.plunk.drawable.StringIds;
import com.syletra.plunk.drawable.ViewIds;

public final class FreeKeyAwardedDialog {
	public static Dialog create(Context ctx) {
		Dialog d = new Dialog(ctx);
	    d.setContentView(LayoutIds.free_key_awarded_dialog);
	    // Both an outside tap and a tap on the root layout view (set below) cancel the dialog, so
	    // the user can close it without a button.
	    d.setCanceledOnTouchOutside(true);
	    d.setTitle(StringIds.DIALOG_FREE_KEY_AWARDED_TITLE);
	    
	    // These lookups must come after setContentView, since before that the dialog has no views
	    // to find.
	    View layout = d.findViewById(ViewIds.win_key_dialog);
	    layout.setOnClickListener(new CancelOnClickListener(d));
	    
	    Bitmap b = BitmapLoader.getBitmap(ImageAsset.level_select_key);
	    
	    ImageView image = (ImageView) d.findViewById(ViewIds.win_key_key_image);
	    image.setImageBitmap(b);
	    return d;
	}
}
