/*
 * Draws one frame of the puzzle box onto an Android Canvas. It copies the part of the prebuilt box
 * bitmap that lies inside the dirty rectangle, then draws every marble's shadow, then every
 * marble, using positions from a PuzzleBoxState snapshot. Each position is offset by 16 and
 * multiplied by the scale. updateDirtyRectangle keeps the previous frame's marble bounding box and
 * joins it with the current one, so the redrawn area covers where marbles were and where they are
 * now. The constructor allocates the Paint and rectangle objects once, and the frame code reuses
 * them.
 */
package com.syletra.plunk.PuzzleBox;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syletra.plunk.LevelElement.Dimple.Dimple;
import com.syletra.plunk.LevelElement.Wall.Wall;
import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.PuzzlePack.PuzzlePackStyle;
import com.syletra.plunk.Utilities.Assert;

public class PuzzleBoxRendererJava extends PuzzleBoxRenderer {

	@Override
	public void render(Canvas canvas, PuzzleBoxState puzzle_box_state) 
	{
		// The canvas must be non-null; the Assert utility checks this before any drawing.
		Assert.assertTrue(canvas != null);

		// The box bitmap goes down first so it covers old marble images inside the dirty
		// rectangle. All shadows are drawn before any marble, so no shadow lands on top of a
		// marble.
		drawPuzzleBox(canvas);
		drawMarbleShadows(canvas, puzzle_box_state);
		drawMarbles(canvas, puzzle_box_state);
	}
		
	public PuzzleBoxRendererJava(
			int available_width,
			int available_height, 
			int level_width,
			int level_height, 
			PuzzlePackStyle puzzle_pack_style, 
			Wall[] walls, 
			Dimple[] dimples,
			Marble[] marbles)
	{
		super(available_width, 
				available_height, 
				level_width, 
				level_height, 
				puzzle_pack_style, 
				walls, 
				dimples,
				marbles);
		
		initializePuzzleBoxPaint();
		initializeLayersPaint();
		
		// These run after super, because they read _scale and the box size set up by the base
		// constructor.
		initializeMarbleGraphicExtents();
		initializePreviousMarbleLocationBounds();
		initializeCurrentMarbleLocationBounds();
		initializeCombinedMarbleLocationBounds();
	}
	
	private Paint _puzzle_box_paint = null;
	private Paint _layers_paint = null;
	
	private Rect _marble_graphic_extent = null;
	private RectF _previous_marble_location_bounds = null;
	private RectF _current_marble_location_bounds = null;
	private RectF _combined_marble_location_bounds = null;
	
	private void initializePuzzleBoxPaint()
	{
		_puzzle_box_paint = new Paint();
	}
	
	private void initializeLayersPaint()
	{
		_layers_paint = new Paint();
		_layers_paint.setAlpha(128);
	}
	
	private void drawPuzzleBox(Canvas canvas)
	{
		// The same dirty rectangle is the source and the destination, so only that region is
		// copied one to one and the rest of the canvas is left as it was.
		canvas.drawBitmap(
				_puzzle_box_bitmap,
				_dirty_rectangle,
				_dirty_rectangle,
				_puzzle_box_paint);
	}
	
	private void drawMarbleShadows(final Canvas canvas, PuzzleBoxState puzzle_box_state)
	{
		for (int i_marble = 0; i_marble < _marbles.length; ++i_marble)
		{
			final Marble marble = _marbles[i_marble];
			
			// The +16 offset and the scale must match the ones in updateDirtyRectangle, or the
			// dirty area would miss the drawn marbles. For example, a location of 10 at scale 2
			// gives 2 * 26 = 52.
			final float x_location = _scale * (puzzle_box_state.marble_locations[i_marble][PuzzleBoxState.X_INDEX] + 16.0f);
			final float y_location = _scale * (puzzle_box_state.marble_locations[i_marble][PuzzleBoxState.Y_INDEX] + 16.0f);
			final boolean dropped = puzzle_box_state.marble_dropped_state[i_marble];
			
	        marble.renderShadowToCanvasAtPositionWithMask(
	        		canvas, 
	        		_scale,
	        		x_location,
	        		y_location,
	        		dropped);
		}
	}
	
	private void drawMarbles(final Canvas canvas, PuzzleBoxState puzzle_box_state)
	{
		for (int i_marble = 0; i_marble < _marbles.length; ++i_marble)
		{
			final Marble marble = _marbles[i_marble];

			final float x_location = _scale * (puzzle_box_state.marble_locations[i_marble][PuzzleBoxState.X_INDEX] + 16.0f);
			final float y_location = _scale * (puzzle_box_state.marble_locations[i_marble][PuzzleBoxState.Y_INDEX] + 16.0f);
			final boolean dropped = puzzle_box_state.marble_dropped_state[i_marble];

			marble.renderToCanvasAtPositionWithMask(
					canvas, 
					_scale,
					x_location,
					y_location,
					dropped);
		}
	}
	
	/**
	 * These extents are the marble graphic's reach from its position, in scaled pixels.
	 * updateDirtyRectangle adds them to the scaled bounds so the rectangle covers the whole drawn
	 * graphic.
	 */
	private void initializeMarbleGraphicExtents()
	{
		_marble_graphic_extent = new Rect();
		
		_marble_graphic_extent.left = Marble.getGraphicExtentLeft(_scale);
		_marble_graphic_extent.top = Marble.getGraphicExtentTop(_scale);
		_marble_graphic_extent.bottom = Marble.getGraphicExtentBottom(_scale);
		_marble_graphic_extent.right = Marble.getGraphicExtentRight(_scale);
	}

	private void initializePreviousMarbleLocationBounds()
	{
		// The previous bounds start as the whole box, so the first update's union spans the full
		// box and the first frame is redrawn everywhere.
		_previous_marble_location_bounds = new RectF(0.0f, 0.0f, _puzzle_box_width-1, _puzzle_box_height-1);
	}
	
	private void initializeCurrentMarbleLocationBounds()
	{
		_current_marble_location_bounds = new RectF();
	}

	private void initializeCombinedMarbleLocationBounds()
	{
		_combined_marble_location_bounds = new RectF();
	}

	@Override
	protected void updateDirtyRectangle(PuzzleBoxState puzzle_box_state) 
	{
		// The box is seeded from marble 0, so at least one marble is required; an empty array
		// would throw here.
		_current_marble_location_bounds.left = puzzle_box_state.marble_locations[0][PuzzleBoxState.X_INDEX];
		_current_marble_location_bounds.top = puzzle_box_state.marble_locations[0][PuzzleBoxState.Y_INDEX];
		_current_marble_location_bounds.right = _current_marble_location_bounds.left; 
		_current_marble_location_bounds.bottom = _current_marble_location_bounds.top;
		
		for (int i_marble = 1; i_marble < puzzle_box_state.marble_locations.length; ++i_marble)
		{
			final float marble_x_location = puzzle_box_state.marble_locations[i_marble][PuzzleBoxState.X_INDEX];
			final float marble_y_location = puzzle_box_state.marble_locations[i_marble][PuzzleBoxState.Y_INDEX];

			if (marble_x_location < _current_marble_location_bounds.left)
				_current_marble_location_bounds.left = marble_x_location;
			
			if (marble_y_location < _current_marble_location_bounds.top)
				_current_marble_location_bounds.top = marble_y_location;
			
			if (marble_x_location > _current_marble_location_bounds.right)
				_current_marble_location_bounds.right = marble_x_location;
			
			if (marble_y_location > _current_marble_location_bounds.bottom)
				_current_marble_location_bounds.bottom = marble_y_location;
		}
		
		// Each side takes the outer edge of the current and previous boxes, giving their union in
		// level units.
		_combined_marble_location_bounds.left = 
			(_current_marble_location_bounds.left < _previous_marble_location_bounds.left ?
					_current_marble_location_bounds.left : _previous_marble_location_bounds.left);
		_combined_marble_location_bounds.top = 
			(_current_marble_location_bounds.top < _previous_marble_location_bounds.top ?
					_current_marble_location_bounds.top : _previous_marble_location_bounds.top);
		_combined_marble_location_bounds.right = 
			(_current_marble_location_bounds.right > _previous_marble_location_bounds.right ?
					_current_marble_location_bounds.right : _previous_marble_location_bounds.right);
		_combined_marble_location_bounds.bottom = 
			(_current_marble_location_bounds.bottom > _previous_marble_location_bounds.bottom ?
					_current_marble_location_bounds.bottom : _previous_marble_location_bounds.bottom);
		
		// The union is converted to pixels like the draw code and then widened by the graphic
		// extent. For example, left 10, scale 2 and extent left -12 give 2 * 26 - 12 = 40; the int
		// cast truncates toward zero.
		_dirty_rectangle.left = (int)(_scale * (_combined_marble_location_bounds.left + 16.0f) + _marble_graphic_extent.left);
		_dirty_rectangle.top = (int)(_scale * (_combined_marble_location_bounds.top + 16.0f) + _marble_graphic_extent.top);
		_dirty_rectangle.right = (int)(_scale * (_combined_marble_location_bounds.right + 16.0f) + _marble_graphic_extent.right);
		_dirty_rectangle.bottom = (int)(_scale * (_combined_marble_location_bounds.bottom + 16.0f) + _marble_graphic_extent.bottom);
		
		// The unclipped current bounds are stored in level units, for the next call's union.
		_previous_marble_location_bounds.set(_current_marble_location_bounds);
		
		// The rectangle is clipped to the box. Rect.intersect leaves it unchanged when there is no
		// overlap.
		_dirty_rectangle.intersect(0, 0, _puzzle_box_width-1, _puzzle_box_height-1);
	}
}
