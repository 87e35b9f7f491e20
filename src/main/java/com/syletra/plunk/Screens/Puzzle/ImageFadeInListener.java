/*
 * Animation callback that sets one image view VISIBLE when its animation ends, so an award icon
 * animated by PuzzleResultsView.animateAwardIn stays shown afterwards even if it was hidden
 * before. Start and repeat events are ignored.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class ImageFadeInListener implements Animation.AnimationListener {
    private final ImageView imageView;
    final PuzzleResultsView resultsView;

    public ImageFadeInListener(PuzzleResultsView puzzleResultsView, ImageView _imageView) {
        this.resultsView = puzzleResultsView;
        this.imageView = _imageView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
