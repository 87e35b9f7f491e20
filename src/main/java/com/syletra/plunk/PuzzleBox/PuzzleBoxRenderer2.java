package com.syletra.plunk.PuzzleBox;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.board.hole.Hole;
import com.syletra.plunk.board.wall.Wall;
import com.syletra.plunk.theme.Theme;

/**
 * PuzzleBoxRenderer2 is a class that can render a puzzle box onto a canvas. It needs to be
 * provided a puzzle box object containing all puzzle box data.
 * 
 * {@see PuzzleBoxRenderer}
 *
 */
public final class PuzzleBoxRenderer2 extends PuzzleBoxRenderer {

	// attributes
	private Paint fillPaint = null;
	private Paint alphaPaint = null;
	private Rect padding = null;
	private RectF boxRect = null;
	private RectF marbleBounds = null;
	private RectF dirtyRect = null;
	
	/**
	 * Create a new PuzzleBoxRenderer and provide it with the puzzle box to render.
	 */
	public PuzzleBoxRenderer2(int width, int height, int boardWidth, int boardHeight, Theme theme, Wall[] walls, Hole[] obstacles, Marble[] marbles) {
		// call super
		super(width, height, boardWidth, boardHeight, theme, walls, obstacles, marbles);
		
		fillPaint = new Paint();
		alphaPaint = new Paint();
		alphaPaint.setAlpha(128);
		padding = new Rect();
		float scale = this.scale;
		// Expands the dirty rectangle by the marble sprite and shadow: left and top by -radius,
		// right and bottom by the shadow extent at this scale.
		padding.left = Marble.getOffsetX();
		padding.top = Marble.getOffsetY();
		padding.bottom = Marble.toScreenY(scale);
		padding.right = Marble.toScreenX(scale);
		boxRect = new RectF(0, 0, widthPx-1, heightPx-1);
		marbleBounds = new RectF();
		dirtyRect = new RectF();
	}
	
	/**
	 * Draw the background, the marble shadows and the marbles onto the canvas.
	 */
	@Override
	public final void draw(Canvas c, MarbleState state) {
		Assert.assertTrue(c != null);
		
		// draw background onto whole canvas.
		c.drawBitmap(bitmap, bounds, bounds, fillPaint);
		
		// render marble shadows
		float scale = this.scale;
		for (int i = 0; i < marbles.length; ++i) {
			// Positions are marble top-left corners. Adding 16 (half the 32 diameter) gives the
			// centre before scaling, e.g. (100, 50) at scale 1.5 gives (174, 99).
			Marble.drawShadow(c, scale * (state.positions[i][0] + 16.0f), scale * (state.positions[i][1] + 16.0f), state.visible[i]);
		}
		
		// render marbles
		for (int i = 0; i < marbles.length; ++i) {
			marbles[i].draw(c, scale * (state.positions[i][0] + 16.0f), scale * (state.positions[i][1] + 16.0f), state.visible[i]);
		}
		
	} /* draw() */
	
	/**
	 * Recompute the dirty rectangle, which describes the updated area.
	 * @param state
	 */
	@Override
	protected final void onBoundsRequested(MarbleState state) {
		// Needs at least one marble: an empty positions array throws here.
		marbleBounds.left = state.positions[0][0]; 
		marbleBounds.top = state.positions[0][1];
		marbleBounds.right = marbleBounds.left;
		marbleBounds.bottom = marbleBounds.top;
		
		for (int i = 1; i < state.positions.length; i++) {
			float x = state.positions[i][0];
			float y = state.positions[i][1];
			if (x < marbleBounds.left)
				marbleBounds.left = x;
			if (y < marbleBounds.top)
				marbleBounds.top = y;
			if (x > marbleBounds.right)
				marbleBounds.right = x;
			if (y > marbleBounds.bottom)
				marbleBounds.bottom = y;
		}
		
		// The union of the current and previous marble bounds, so the area marbles just left is
		// repainted too.
		dirtyRect.left = (marbleBounds.left < boxRect.left) ? marbleBounds.left : boxRect.left;
		dirtyRect.top = (marbleBounds.top < boxRect.top) ? marbleBounds.top : boxRect.top;
		dirtyRect.right = (marbleBounds.right > boxRect.right) ? marbleBounds.right : boxRect.right;
		dirtyRect.bottom = (marbleBounds.bottom > boxRect.bottom) ? marbleBounds.bottom : boxRect.bottom;
		
		// compute screen bounds
		final float scale = this.scale;
		// Board coordinates are converted to pixels the same way draw() does, plus the sprite
		// padding.
		bounds.left = (int)(scale * (dirtyRect.left + 16.0f) + padding.left);
		bounds.top = (int)(scale * (dirtyRect.top + 16.0f) + padding.top);
		bounds.right = (int)(scale * (dirtyRect.right + 16.0f) + padding.right);
		bounds.bottom = (int)(scale * (dirtyRect.bottom + 16.0f) + padding.bottom);

		// remember the current marble bounds for the next frame
		boxRect.set(marbleBounds);
		
		// Clipped to the surface, since padding can push the bounds past the edges.
		bounds.intersect(0, 0, widthPx-1, heightPx-1);
		
	} /* onBoundsRequested() */
	
} /* PuzzleBoxRenderer2 */
