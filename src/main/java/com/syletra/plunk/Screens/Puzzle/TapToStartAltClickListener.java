/*
 * Click handler that hides the tap-to-start view first, then passes that view to
 * TapToStartView.notifyTapped.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.view.View;

final class TapToStartAltClickListener implements View.OnClickListener {
    final TapToStartView view;

    TapToStartAltClickListener(TapToStartView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.view.hide();
        TapToStartView.notifyTapped(this.view);
    }
}
