/*
 * Moves the pack pager one page to the right when a page's right arrow is tapped. It reads the
 * pager and adapter fields directly from the pack-select activity.
 */
package com.syletra.plunk.Screens.PackSelect;

import android.view.View;

import com.syletra.plunk.reporting.ErrorReporter;

final class NextPageListener implements View.OnClickListener {
    final PackSelectActivity activity;

    NextPageListener(PackSelectActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        try {
        int nextIndex = activity.viewPager.getCurrentItem() + 1;
            // On the last page nextIndex equals getCount(), so the tap does nothing.
            if(nextIndex < activity.pagerAdapter.getCount()) {
                activity.viewPager.setCurrentItem(nextIndex);
            }
        } catch (Throwable t) {
            ErrorReporter.reportError(t, activity);
        }
    }
}
