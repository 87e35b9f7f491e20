package com.syletra.plunk.PuzzleBox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;

import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.ShadowRenderer;
import com.syletra.plunk.board.hole.Divot;
import com.syletra.plunk.board.hole.Hole;
import com.syletra.plunk.board.hole.OpenHole;
import com.syletra.plunk.board.wall.Wall;
import com.syletra.plunk.theme.Theme;
import com.syletra.plunk.graphics.BitmapCropper;

/**
 * This class renders the visual components of PuzzleBox.
 * <br>The PuzzleBoxRenderer renders the walls and board objects itself. To
 * ensure that it retains a consistent look, it maintains an internal bitmap
 * of the static components of the PuzzleBox.
 */
public abstract class PuzzleBoxRenderer
{
	private final int maxWidth;
	private final int maxHeight;
	private final int boardWidth;
	private final int boardHeight;
	private final Theme imageSet;
	private final Wall walls[];
	private final Hole boardObjects[];
	protected final Marble[] marbles;

	protected float scale = 0;

	protected int widthPx;
	protected int heightPx;
	
	protected Rect bounds = null;

	protected Bitmap bitmap = null;
	protected Bitmap maskBitmap = null;
	protected Bitmap inverseMaskBitmap = null;

	/**
	 * Constructor.
	 * 
	 * @param maxWidth Width to not cross.
	 * @param maxHeight Height to not cross.
	 * @param imageSet Image set to base appearance on.
	 * @param walls List of walls to render.
	 * @param boardObjects List of boardObjects to render.
	 * @param marbles List of marbles to render.
	 */
	public PuzzleBoxRenderer(int maxWidth, int maxHeight, int boardWidth, int boardHeight, Theme imageSet, Wall walls[],
			Hole boardObjects[], Marble marbles[])
	{
		// Both limits must be positive, or scale would be zero and no bitmap could be created.
		Assert.assertTrue(maxWidth > 0);
		Assert.assertTrue(maxHeight > 0);

		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;

		this.boardWidth = boardWidth;
		this.boardHeight = boardHeight;

		this.imageSet = imageSet;
		this.walls = walls;
		this.boardObjects = boardObjects;
		this.marbles = marbles;

		initializePuzzleBoxDimensions();
		initializePuzzleBoxBitmaps();
	}

	/**
	 * Part I of the initialization process. This method establishes the
	 * board parameters.
	 */
	private void initializePuzzleBoxDimensions()
	{
		// Max width and max height don't include playfield border
		float widthScale = (float)maxWidth / (boardWidth + (2 * 16));
		// The 16-unit border on each side counts toward the fit. A 660x990 board in 720x1280 gives
		// widthScale 720/692 ≈ 1.0405 and heightScale 1280/1022 ≈ 1.2524. That makes scale ≈
		// 1.0405 and the result 720x1063 pixels.
		float heightScale = (float)maxHeight / (boardHeight + (2 * 16));

		scale = Math.min(widthScale, heightScale);

		widthPx = Math.round((boardWidth + (2 * 16)) * scale);
		heightPx = Math.round((boardHeight + (2 * 16)) * scale);

		Log.d("cms", "PBR.initializePuzzleBoxDimensions: " + widthPx + ", " + heightPx);

		Assert.assertTrue(scale > 0);
	}

	/**
	 * Part II of the initialization process. This initializes the background
	 * and gameplay objects using the established dimensions.
	 */
	private void initializePuzzleBoxBitmaps()
	{
		// Okay, now work out the dimensions for the resource
		Assert.assertTrue(bounds == null);
		// Bounds, bitmap and masks are built once; the asserts reject a second initialization.
		bounds = new Rect(0, 0, widthPx, heightPx);

		Assert.assertTrue(bitmap == null);
		// Opaque background holding floor, board objects, shadow and walls. Each layer is drawn
		// over the ones before it, in that order.
		bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmap);

		// Draw background floor pattern
		Bitmap floorTile = imageSet.getFloorBitmap();

		Assert.assertTrue(floorTile != null);

		BitmapCropper.drawRandomCrop(c, floorTile, widthPx, heightPx);

		// Draw board objects
		drawBoardObjects(c);

		// Draw shadow of walls
		drawShadow(c);

		// Draw walls
		drawWalls(c);

		// Now draw the two masks

		Assert.assertTrue(maskBitmap == null);
		// Both masks are 8-bit alpha. The mask starts fully transparent and the inverse mask fully
		// opaque.
		maskBitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ALPHA_8);
		inverseMaskBitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ALPHA_8);

		Canvas canvasMask = new Canvas(maskBitmap);
		Canvas canvasInverseMask = new Canvas(inverseMaskBitmap);

		// SRC replaces pixels outright instead of blending with what is there.
		canvasMask.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
		canvasInverseMask.drawColor(Color.WHITE, PorterDuff.Mode.SRC);

		// Draw open holes
		drawHoleMasks(canvasMask, canvasInverseMask);

		// Draw walls
		drawWallMasks(canvasMask, canvasInverseMask);

		// Marble diameter in pixels is 2 × 20.5 units scaled, e.g. 43 at scale 1.0405.
		Marble.initialize(Math.round(scale * 2f * 20.5f), maskBitmap, inverseMaskBitmap);
	}

	/**
	 * Draws the board objects onto the background.
	 * 
	 * @param c Canvas to paint.
	 */
	private void drawBoardObjects(Canvas c)
	{
		// Hole bitmaps are loaded at this scale only for the drawing below and are released
		// afterwards.
		OpenHole.loadBitmap(scale);
		Divot.loadBitmap(scale);

		c.save();
		// Shifts the origin past the border, so board coordinates start at the playfield corner.
		c.translate(16f * scale, 16f * scale);

		for(int i = 0; i < boardObjects.length; i++)
		{
			boardObjects[i].draw(c, scale);
		}

		c.restore();

		OpenHole.releaseBitmap();
		Divot.releaseBitmap();
	}

	/**
	 * Draws the open holes into both masks.
	 * 
	 * @param canvasMask Canvas acting as cutout mask.
	 * @param canvasInverseMask Canvas acting as inverse cutout mask.
	 */
	private void drawHoleMasks(Canvas canvasMask, Canvas canvasInverseMask)
	{
		// Transform maskBitmap to same coordinates as drawn walls
		canvasMask.save();
		canvasInverseMask.save();

		// Starting coordinates
		canvasMask.translate(16f * scale, 16f * scale);
		canvasInverseMask.translate(16f * scale, 16f * scale);

		for(int i = 0; i < boardObjects.length; i++)
		{
			Hole b = boardObjects[i];
			if(b instanceof OpenHole)
			{
				OpenHole g = (OpenHole)b;
				// Open holes are cleared to transparent in both masks. drawWallMasks runs
				// afterwards, so walls win where they overlap a hole.
				g.drawMask(canvasMask, Color.TRANSPARENT, scale);
				g.drawMask(canvasInverseMask, Color.TRANSPARENT, scale);

			}

		}

		// Undo transformation
		canvasMask.restore();
		canvasInverseMask.restore();
	}

	/**
	 * Draw the walls onto a canvas.
	 * 
	 * @param canvas Canvas to paint.
	 */
	private void drawWalls(Canvas canvas)
	{
		Bitmap wallTile = imageSet.getWallBitmap();

		Wall.loadResources(scale);

		canvas.save();
		canvas.translate(16f * scale, 16f * scale);

		for(int i = 0; i < this.walls.length; i++)
		{
			walls[i].drawTiled(canvas, wallTile, scale);
		}

		canvas.restore();

		Wall.releaseResources();
	}

	/**
	 * Draw the walls solidly onto a canvas.
	 * 
	 * @param canvasMask Canvas acting as cutout mask.
	 * @param canvasInverseMask Canvas acting as inverse cutout mask.
	 */
	private void drawWallMasks(Canvas canvasMask, Canvas canvasInverseMask)
	{
		// Transform maskBitmap to same coordinates as drawn walls
		canvasMask.save();
		canvasInverseMask.save();

		// Starting coordinates
		canvasMask.translate(16f * scale, 16f * scale);
		canvasInverseMask.translate(16f * scale, 16f * scale);

		for(int i = 0; i < this.walls.length; i++)
		{
			Wall w = walls[i];

			w.drawSolid(canvasMask, Color.WHITE, scale);
			w.drawSolid(canvasInverseMask, Color.WHITE, scale);
		}

		// Undo transformation
		canvasMask.restore();
		canvasInverseMask.restore();
	}

	/**
	 * Draws a shadow under a puzzle.
	 * 
	 * @param c Canvas to paint.
	 */
	private void drawShadow(Canvas c)
	{
		// Create the shadow of the walls
		Bitmap shadowMask = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ALPHA_8);
		Canvas canvasShadowMask = new Canvas(shadowMask);

		// This canvas is local and discarded, so the translation needs no save/restore.
		canvasShadowMask.translate(16f * scale, 16f * scale);

		for(int i = 0; i < walls.length; i++)
		{
			walls[i].drawSolid(canvasShadowMask, Color.WHITE, scale);

		}

		// Drawn after the board objects and before the walls, so the shadow falls over holes but
		// under walls.
		ShadowRenderer.drawShadow(c, shadowMask, scale, 8, 2f);
	}

	/**
	 * Gets the expected width of the drawn puzzle box.
	 * 
	 * @return Width of bitmap.
	 */
	public final int getWidth()
	{
		return widthPx;
	}

	/**
	 * Coordinate bounds of the drawn puzzle box.
	 * 
	 * @param snapshot Game snapshot.
	 * @return Coordinate bounds
	 */
	public final Rect getBounds(MarbleState snapshot)
	{
		Assert.assertTrue(bounds != null);

		// The subclass hook runs on every call. The same Rect instance is returned each time.
		onBoundsRequested(snapshot);

		return bounds;
	}

	/**
	 * Setup for marble positions.
	 * 
	 * @param snapshot Game snapshot.
	 */
	protected void onBoundsRequested(MarbleState snapshot)
	{

	}

	/**
	 * Paints the games state to a canvas.
	 * 
	 * @param canvas Canvas to paint.
	 * @param snapshot Snapshot of gameboxworld.
	 */
	public abstract void draw(Canvas canvas, MarbleState snapshot);

	/**
	 * Gets the expected height of the drawn puzzle box.
	 * 
	 * @return Height of bitmap.
	 */
	public final int getHeight()
	{
		return heightPx;
	}
}
