/*
 * Formats millisecond durations as seconds text and shows a toast when a level is unlocked.
 */
package com.syletra.plunk.Utilities;

import android.content.Context;
import android.widget.Toast;

import com.syletra.plunk.drawable.StringIds;

public final class UiHelper
{
  public static String formatSeconds(long duration)
  {
    // Shows one decimal below 100 seconds and adds an s suffix.
    return formatDuration(duration, 100000L, true);
  }

  /**
   * Takes milliseconds. Whole seconds come from integer division: 12345 gives 12, then the tenths
   * digit 345/100 = 3 makes 12.3s. At 100000 ms and above the decimal is dropped, so 123456 gives
   * 123s.
   */
  public static String formatDuration(long duration, long minTimeNoDecimal, boolean addSuffix)
  {
    String formattedDuration = Long.toString(duration / 1000L);

    // Tenths of a second are shown only below 100 seconds
    if (duration < 100000L) {
      formattedDuration = new StringBuilder(String.valueOf(formattedDuration)).append(".").toString();
      formattedDuration = new StringBuilder(String.valueOf(formattedDuration)).append(Long.toString(duration % 1000L / 100L)).toString();
    }

    if (addSuffix) {
      formattedDuration = new StringBuilder(String.valueOf(formattedDuration)).append("s").toString();
    }

    return formattedDuration;
  }

  /**
   * Uses the singular message for exactly one key and the plural format filled with the key count
   * otherwise, including zero. The text comes from the global context's resources, but the toast
   * is shown on the given context, for the long duration, as "title - message".
   */
  public static void showLevelUnlockedToast(Context context)
  {
    int keyCount = Globals.getGameState().getNumKeys();
    String message = keyCount == 1 ? Globals.getContext().getResources().getString(StringIds.DIALOG_LEVEL_UNLOCKED_MESSAGE_SINGULAR) : String.format(Globals.getContext().getResources().getString(StringIds.DIALOG_LEVEL_UNLOCKED_MESSAGE_PLURAL), new Object[] { Integer.valueOf(keyCount) });

    Toast toast = Toast.makeText(context, String.format("%s - %s", new Object[] { Globals.getContext().getResources().getString(StringIds.DIALOG_LEVEL_UNLOCKED_TITLE), message }), Toast.LENGTH_LONG);
    toast.show();
  }
}
