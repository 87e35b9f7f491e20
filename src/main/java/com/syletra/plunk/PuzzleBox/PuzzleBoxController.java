package com.syletra.plunk.PuzzleBox;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.board.hole.Hole;
import com.syletra.plunk.board.wall.Wall;
import com.syletra.plunk.theme.Theme;
import com.syletra.plunk.level.Level;
import com.syletra.plunk.reporting.StatusReporter;

/**
 * PuzzleBoxController renders the puzzle box onto a surface view on its own thread.
 */
public final class PuzzleBoxController  {

	// attributes
	private final Rect surfaceRect = new Rect();
	private int width = 0, height = 0;
	private boolean rendererReady = false;
	private SurfaceHolder surfaceHolder = null;
	private PuzzleBoxRenderer renderer = null;
	private RenderThread renderThread = null;
	
	// owned by the level
	private final Level level;
	private final Wall[] walls;
	private final Hole[] obstacles;
	private final Marble[] marbles;
	private final MarbleState state;
	/**
	 * A private copy lets drawing run outside the state lock while the physics side keeps writing
	 * state.
	 */
	private final MarbleState renderState;
	private long lastRenderTime = 0L;
	
	/**
	 * Create a new PuzzleBoxController with the given puzzle box data and
	 * parent activity. The puzzle boxes data represent what will be
	 * rendered to the canvas.
	 */
	public PuzzleBoxController (Level level, Wall[] walls, Hole[] obstacles, Marble[] marbles, MarbleState state, PuzzleBoxSurfaceView view, RelativeLayout layout) {
		Assert.assertTrue(level != null);
		Assert.assertTrue(walls != null);
		Assert.assertTrue(obstacles != null);
		Assert.assertTrue(marbles != null);
		Assert.assertTrue(state != null);
		Assert.assertTrue(view != null);
		Assert.assertTrue(layout != null);
		this.level = level;
		this.walls = walls;
		this.obstacles = obstacles;
		this.marbles = marbles;
		this.state = state;
		renderState = new MarbleState(this.marbles.length);
		
		// set the surface view and view
		if (view == null) {
			Log.w("puzzle_activity", "Attempted to set null puzzle box surface view.");
		} else {
			this.surfaceHolder = view.getHolder();
			view.setRenderer(this);
		}
		
		// set layout (synchronized method blocks until some width and height has been determined)
		this.setLayout(layout);
		
	} /* PuzzleBoxController() */

	/**
	 * The renderer is rebuilt only when the size changes. rendererReady is set last, so isReady()
	 * never reports a half-built renderer.
	 */
	private synchronized void setDimensions(final int w, final int h) {
		if (width != w || height != h) {
			width = w;
			height = h;
			surfaceRect.left = 0;
			surfaceRect.top = 0;
			surfaceRect.right = width-1;
			surfaceRect.bottom = height-1;
			
			// determine maximum size of puzzle box (center w, x, y)
			int boardWidth = level.getWidth();
			int boardHeight = level.getHeight();
			Theme theme = level.getTileSet().getTheme();
			renderer = new PuzzleBoxRenderer2(w, h, boardWidth, boardHeight, theme, walls, obstacles, marbles);
			rendererReady = true; // do this last
		}
	}
	
	/** Blocks until the layout is ready. */
	private synchronized void setLayout(RelativeLayout layout) {
		// maximum allowable size of the puzzle box is now parent width and height
		// wait for the parent to load and set a width and height
		long accumulator = 0;
		// Polls every 16 ms. After 5000 ms it reports and asserts, but the loop keeps waiting
		// until a size appears.
		long timeout = 5000;
		int w = layout.getWidth();
		int h = layout.getHeight();
		while (w == 0 || h == 0) {
			try {
				final long sleep = 16;
				// wait() releases this object's lock while sleeping, so other synchronized methods
				// can run in the meantime.
				this.wait(sleep);
				accumulator += sleep;
				if (accumulator > timeout) {
					StatusReporter.reportStatus("layout_wait_timeout");
					Assert.assertTrue(false);
				}
			} catch (InterruptedException e) { }
			w = layout.getWidth();
			h = layout.getHeight();
		}
		Log.d("cms", "PBV.setLayout(), setDimensions(" + w + ", " + h + ")");
		
		// set dimension attributes of renderer
		setDimensions(w, h);
	}
	
	/**
	 * Wake the rendering thread.
	 */
	private void wakeRenderThread() {
		synchronized (state) {
			state.notify();
		}
	}
	
	/**
	 * Whether the renderer has been created.
	 */
	public final synchronized boolean isReady() {
		return rendererReady;
	}
	
	/**
	 * Render a single frame if it hasn't been rendered yet.
	 */
	public final void renderFrame() {
		// wait on the state lock until the physics thread signals that the next state may be rendered
		synchronized (state) {
			// The wait is capped at 1 s, so a missed notify or a stop() cannot block this thread
			// forever.
			if (!state.ready) {
				try {
					state.wait(1000L);
				} catch (InterruptedException e) { }
			}
		}

		// draw frame if rendering
		if (state.ready && renderer != null && surfaceHolder != null) {
			
			final int len = renderState.positions.length;
			final float[][] dst = renderState.positions;
			final float[][] src = state.positions;
			final boolean[] srcVisible = state.visible;
			final boolean[] dstVisible = renderState.visible;
			
			// Copy under the same lock the physics side uses. Clearing ready stops the same state
			// from being drawn twice.
			synchronized (state) {
				// copy state to the render state
				for (int i = 0; i < len; ++i)
				{
					dst[i][0] = src[i][0];
					dst[i][1] = src[i][1];
					dstVisible[i] = srcVisible[i];
				}
				state.ready = false;
				renderState.ready = true;
			}
			
			// lock the part of the surface that changed
			final Rect bounds = renderer.getBounds(renderState);
			final Canvas c = surfaceHolder.lockCanvas(bounds);
			lastRenderTime = System.nanoTime();
			
			// safe to update the state here because the renderer has already computed the bounds
			// we need to mark the state ready AFTER we have locked the canvas to make sure another
			// renderFrame() call doesn't process the state before we have locked the canvas.
			synchronized (state) {
				// Wakes a thread waiting on state once the canvas is held.
				state.notify();
			}
			
			// draw the frame
			if (c != null) {
				// render frame if we have a valid canvas
				if (rendererReady)
					renderer.draw(c, renderState);
				else
					Log.w("puzzle_activity", "Attempting to render puzzle box, but the dimensions have not been set.");
			} else {
				// if the canvas is null print an error (shouldn't happen but helpful for debug)
				Log.d("puzzle_activity", "PuzzleBoxView failed to lock the canvas.");
			}
			
			// unlock the canvas if we have locked the canvas
			if (c != null) {
				// Busy-waits until 10 ms after the lock before posting, which caps output at about
				// 100 frames per second.
				final long delay = 1000000L * 10L; // 10 ms
				long waitTime = PuzzleBoxController.this.lastRenderTime + delay;
				while (System.nanoTime() < waitTime) {
					// wait
				}

				surfaceHolder.unlockCanvasAndPost(c);
			}
		}
		
	} /* renderFrame() */
	
	/**
	 * Start looking for updates.
	 */
	public final void start() {
		// start thread
		renderThread = new RenderThread(this);
		renderThread.setRunning(true);
		renderThread.start();
	}
	
	/** 
	 * Stop looking for updates. Blocks until render thread finishes.
	 */
	public final void stop() {
		if (renderThread != null) {
			
			renderThread.setRunning(false);
			// running is already false, so a thread that never started runs no frames and exits at
			// once.
			if (renderThread.getState() == Thread.State.NEW)
				renderThread.start();
			// Breaks the render thread out of state.wait() so join() does not wait up to a second.
			wakeRenderThread();
			boolean retry = true;
			// join() is retried after an interrupt until the thread has actually ended.
			while (retry) {
				try {
					renderThread.join();
					retry = false;
				} catch (InterruptedException e) { }
			}
			
			renderThread = null;
		}
	}
	

	/**
	 * Width used by the renderer, or the layout width before it is created.
	 */
	public final int getUsedWidth() {
		// Before setDimensions() this falls back to the layout size, which is 0 until the layout
		// is measured.
		if (renderer != null)
			return renderer.getWidth();
		else {
			Log.w("puzzle_activity", "Asking for used width before puzzle box renderer is initialized.");
			return width;
		}
	}
	
	/**
	 * Height used by the renderer, or the layout height before it is created.
	 */
	public final int getUsedHeight() {
		if (renderer != null)
			return renderer.getHeight();
		else {
			Log.w("puzzle_activity", "Asking for used height before puzzle box renderer is initialized.");
			return height;
		}
	} /* getUsedHeight() */
	
}
