/*
 * Opens the app's own store listing through a market details link built from the package name.
 * Once the activity starts, the game state records that rating was accepted.
 */
package com.syletra.plunk.b;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.drawable.StringIds;
import com.syletra.plunk.strings.StringResources;

public final class StoreRater extends RateAction {
   public final String getStoreName() {
      return Globals.getContext().getResources().getString(StringResources.APP_STORE_GOOGLE);
   }

   public final void openStore(Context context) {
      String packageName = context.getPackageName();
      Uri uri = Uri.parse("market://details?id=" + packageName);
      Intent intent = new Intent("android.intent.action.VIEW", uri);

      try {
         context.startActivity(intent);
         // Runs only if startActivity did not throw, so a failed launch never marks rating as
         // accepted.
         Globals.getGameState().setRatingAccepted(true);
      } catch (ActivityNotFoundException e) {
         // When no app can handle the link, a long toast names the store taken from the configured
         // rate action.
         Toast.makeText(context, String.format(Globals.getContext().getResources().getString(StringIds.SCREEN_MULTIPLE_UNABLE_TO_OPEN_APP_STORE), new Object[]{Globals.getConfig().rateAction.getStoreName()}), Toast.LENGTH_LONG).show();
      }
   }
}
