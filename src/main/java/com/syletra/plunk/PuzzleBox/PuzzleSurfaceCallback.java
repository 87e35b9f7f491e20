/*
 * Starts the renderer and calls notifyStep on the physics world when the drawing surface appears,
 * and stops the renderer when the surface goes away, so drawing runs only while a surface exists.
 * Size changes are ignored.
 */
package com.syletra.plunk.PuzzleBox;

import android.view.SurfaceHolder;

final class PuzzleSurfaceCallback implements SurfaceHolder.Callback {

	final PuzzleBoxGame owner;
	
	PuzzleSurfaceCallback(final PuzzleBoxGame owner) {
		this.owner = owner;
	}
	
	@Override
	public final void surfaceChanged(final SurfaceHolder holder,
			final int format, final int width, final int height) {
		// Nothing
	}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder) {
		owner.resume();
	}

	@Override
	public final void surfaceDestroyed(final SurfaceHolder holder) {
		owner.pause();
	}
}
