/*
 * Wraps one PuzzleResultsView that it creates itself, centered and invisible until shown, and
 * hands it to the puzzle screen through getResultsView. On each measure pass it caps the results
 * view at 90% of the offered height before the normal layout runs; for example, 1000 px gives a
 * maximum of 900.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ResultsViewLayout extends RelativeLayout {
    private PuzzleResultsView resultsView;

    public ResultsViewLayout(Context context) {
        super(context);
        resultsView = new PuzzleResultsView(context);
        addCenteredResultsView();
    }

    public ResultsViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        resultsView = new PuzzleResultsView(context);
        addCenteredResultsView();
    }

    private void addCenteredResultsView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        resultsView.setVisibility(View.INVISIBLE);
        addView(resultsView, layoutParams);
    }

    public final PuzzleResultsView getResultsView() {
        return resultsView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (resultsView != null) {
            resultsView.setMaxHeight(Math.round(MeasureSpec.getSize(heightMeasureSpec) * 0.9f));
        }
        // The cap is set before super.onMeasure so that the child is measured against the new
        // limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
