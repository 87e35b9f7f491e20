/*
 * Feeds the pack-select pager with one PackPageView for every six packs. Pages are created on
 * demand with fresh arrow listeners and removed when the pager discards them. Because every item
 * reports POSITION_NONE, each data-set change rebuilds all pages from the current global state.
 */
package com.syletra.plunk.Screens.PackSelect;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.reporting.ErrorReporter;

final class PackPagerAdapter extends PagerAdapter {
    final PackSelectActivity activity;

    PackPagerAdapter(PackSelectActivity activity) {
        this.activity = activity;
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
        } catch (Throwable t) {
            ErrorReporter.reportError(t, activity);
        }
    }

    public final int getCount() {
        int n = 0;
        try {
            if(Globals.isInitialized()) {
                // This is a ceiling division. Twelve packs give (11/6)+1 = 2 pages, and thirteen
                // give 3. With zero packs, integer truncation still gives 1.
                n = (Globals.getPackCount() - 1) / 6 + 1;
            } else {
                n = 1;
            }
        } catch (Throwable t) {
            ErrorReporter.reportError(t, activity);
        }
        // If an error occurs, it is reported and the count stays 0.
        return n;
    }

    public final int getItemPosition(Object object) {
        // Reporting POSITION_NONE makes the pager discard and recreate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    public final Object instantiateItem(ViewGroup container, int position) {
        PackPageView packPageView = null;
        try {
            packPageView = new PackPageView(activity, position, new PreviousPageListener(activity), new NextPageListener(activity));
            container.addView(packPageView, 0);
        } catch (Throwable t) {
            ErrorReporter.reportError(t, activity);
        }
        // If building the page fails, the error is reported and null is returned.
        return packPageView;
    }

    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
