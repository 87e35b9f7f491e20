/*
 * Builds a plain dialog announcing a free key, using a layout whose image view shows the key
 * bitmap loaded through Images. OnOkayClicked, attached to the root view, cancels the dialog on
 * any tap inside it. setCanceledOnTouchOutside covers taps outside it.
 */
package com.syletra.plunk.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.syletra.plunk.drawable.LayoutIds;
import com.syletra.plunk.drawable.StringIds;
import com.syletra.plunk.drawable.ViewIds;
import com.syletra.plunk.Utilities.Images;

public class WinKeyDialog
{

 public static Dialog create(Context context)
 {
  Dialog dialog = new Dialog(context);
  dialog.setContentView(LayoutIds.free_key_awarded_dialog);
  dialog.setCanceledOnTouchOutside(true);
  dialog.setTitle(StringIds.DIALOG_FREE_KEY_AWARDED_TITLE);
  // Both view lookups depend on the ids existing in free_key_awarded_dialog, since the results are
  // used without null checks.
  View root_layout = dialog.findViewById(ViewIds.win_key_dialog);

  // Tapping anywhere will dismiss the dialog
  root_layout.setOnClickListener(new OnOkayClicked(dialog));

  // Setup image view with the key
  Bitmap key_bitmap = Images.getBitmap(Images.Image.level_select_key);
  ImageView key_image = (ImageView) dialog.findViewById(ViewIds.win_key_key_image);
  key_image.setImageBitmap(key_bitmap);

  return dialog;
 }

 /**
  * Holds the dialog it closes. Being a static nested class, it keeps no reference to an enclosing
  * instance.
  */
 private static class OnOkayClicked implements View.OnClickListener
 {
  private Dialog _dialog;

  public OnOkayClicked(Dialog dialog)
  {
   _dialog = dialog;
  }

  @Override
  public void onClick(View view) {
   // Uses cancel rather than dismiss, so any cancel listener the caller sets on the dialog also
   // fires.
   _dialog.cancel();
  }
 }
}
