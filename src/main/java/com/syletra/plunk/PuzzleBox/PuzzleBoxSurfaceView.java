/*
 * A SurfaceView for the puzzle renderer that draws nothing itself. PuzzleBoxGame sets and clears
 * its renderer, and the layout request made after loading lets onMeasure pick up the renderer's
 * size.
 */
package com.syletra.plunk.PuzzleBox;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class PuzzleBoxSurfaceView extends SurfaceView {

	private PuzzleBoxController renderer = null;

	public PuzzleBoxSurfaceView(final Context context) {
		super(context);
	}

	public PuzzleBoxSurfaceView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setRenderer(final PuzzleBoxController renderer) {
		this.renderer = renderer;
	}

	@Override
	public void onDraw(final Canvas canvas) {
		// Nothing
	}

	// Once the renderer is ready, size the view to the area it uses
	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The super call still runs first, so a measured size is set even before the renderer is
		// ready.
		if (renderer != null && renderer.isReady()) {
			setMeasuredDimension(renderer.getUsedWidth(),
					renderer.getUsedHeight());
		}
	}
}
