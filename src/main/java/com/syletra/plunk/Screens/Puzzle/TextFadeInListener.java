/*
 * Animation callback that sets one text view VISIBLE when its fade ends, so a time label that
 * showResult hid stays shown after fadeInText runs. Start and repeat events are ignored.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

final class TextFadeInListener implements Animation.AnimationListener {
    final PuzzleResultsView resultsView;
    private final TextView textView;

    public TextFadeInListener(PuzzleResultsView puzzleResultsView, TextView _textView) {
        this.resultsView = puzzleResultsView;
        this.textView = _textView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.textView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
