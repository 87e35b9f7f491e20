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
    public final void onAnimationEnd(Animation arg0) {
        this.textView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public final void onAnimationStart(Animation arg0) {
    }
}
