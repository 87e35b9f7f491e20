/*
 * Moves the pack pager one page to the left when a page's left arrow is tapped. Any failure is
 * reported together with the activity.
 */
package com.syletra.plunk.Screens.PackSelect;

import android.view.View;

import com.syletra.plunk.reporting.ErrorReporter;

final class PreviousPageListener implements View.OnClickListener {
    final PackSelectActivity activity;

    PreviousPageListener(PackSelectActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        try {
            int prevIndex = activity.viewPager.getCurrentItem() - 1;
            if(prevIndex >= 0) { // don't allow trying to go off the left end of the list.
                activity.viewPager.setCurrentItem(prevIndex);
            }
        } catch (Throwable t) {
            ErrorReporter.reportError(t, activity);
        }
    }
}
