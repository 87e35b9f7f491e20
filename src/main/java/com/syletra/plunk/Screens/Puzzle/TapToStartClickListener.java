/*
 * Click handler that passes its tap-to-start view to TapToStartView.notifySkipLevel without hiding
 * it.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.view.View;

final class TapToStartClickListener implements View.OnClickListener {
    final TapToStartView view;

    TapToStartClickListener(TapToStartView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        TapToStartView.notifySkipLevel(this.view);
    }
}
