/*
 * Declares two no-argument callbacks, onTapToStart and onTapToStartDone, for tap-to-start clients.
 */
package com.syletra.plunk.Screens.Puzzle;

interface TapToStartListener {
    void onTapToStart();

    void onTapToStartDone();
}
