/*
 * Draws the puzzle box onto a SurfaceView from a dedicated high-priority thread that calls step in
 * a loop. Construction blocks the caller until the containing layout reports a nonzero width and
 * height, then builds a renderer sized to that layout. Each step waits for the shared next-state
 * object to become valid, copies it into a private current state under that object's lock, locks
 * only the renderer's dirty rectangle, wakes waiters on the next state and renders the copy. start
 * creates and runs the thread, stop clears its running flag, wakes it and joins it, and release
 * frees the marble renderer.
 */
package com.syletra.plunk.PuzzleBox;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.syletra.plunk.LevelElement.Dimple.Dimple;
import com.syletra.plunk.LevelElement.Wall.Wall;
import com.syletra.plunk.LevelSpecification.LevelSpecification;
import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.PuzzlePack.PuzzlePack;
import com.syletra.plunk.PuzzlePack.PuzzlePackStyle;
import com.syletra.plunk.Reporting.ErrorReporter;
import com.syletra.plunk.Reporting.StatusReporter;
import com.syletra.plunk.Utilities.Assert;

/*
  The Puzzle Box View shows the actual contents of the box.
*/
public class PuzzleBoxView {
    public interface Callback {
        public void onViewRendered();
    }
    // Number of nanoseconds to hold each new frame.
    private static final long MINIMUM_FRAME_DURATION = 10000000L;
    private static final String VIEW_THREAD_NAME = "Graphics";
    /**
     * Milliseconds per layout poll; with the 5000 ms limit below, the timeout fires on the 313th
     * wait, when the total reaches 5008 ms.
     */
    private static final long WAIT_FOR_LAYOUT_DURATION = 16;
    private static final long MAXIMUM_LAYOUT_WAIT_TIME = 5000;

    private final LevelSpecification _level_specification;
    private final Wall[] _walls;
    private final Dimple[] _dimples;
    private final Marble[] _marbles;

    /**
     * Spans the whole view and is rebuilt whenever the dimensions change.
     */
    private final Rect _dirty_rectangle = new Rect();

    private int _width = 0;
    private int _height = 0;
    /**
     * Starts false with a 0x0 size, so a first setDimensions(0, 0) changes nothing and leaves this
     * false.
     */
    private boolean _dimensions_set = false;

    private SurfaceHolder _surface_holder = null;

    private PuzzleBoxRenderer _puzzle_box_renderer = null;

    private ViewThread _view_thread = null;

    /**
     * Shared with other threads and used as both the lock and the wait/notify monitor for frame
     * handoff.
     */
    private final PuzzleBoxState _next_puzzle_box_state;
    /**
     * Private snapshot sized by marble count, so rendering reads it without holding the shared
     * lock.
     */
    private final PuzzleBoxState _current_puzzle_box_state;

    /**
     * Taken right after lockCanvas and used to keep each frame at least 10 ms long.
     */
    private long _last_frame_time = 0;

    public PuzzleBoxView(LevelSpecification level_specification,
                         Wall[] walls,
                         Dimple[] dimples,
                         Marble[] marbles,
                         PuzzleBoxState next_puzzle_box_state,
                         PuzzleBoxSurfaceView puzzle_box_surface_view,
                         RelativeLayout puzzle_box_layout) {
        Assert.assertTrue(level_specification != null);
        Assert.assertTrue(walls != null);
        Assert.assertTrue(dimples != null);
        Assert.assertTrue(marbles != null);
        Assert.assertTrue(next_puzzle_box_state != null);
        Assert.assertTrue(puzzle_box_surface_view != null);
        Assert.assertTrue(puzzle_box_layout != null);
        _level_specification = level_specification;
        _walls = walls;
        _dimples = dimples;
        _marbles = marbles;
        _next_puzzle_box_state = next_puzzle_box_state;
        _current_puzzle_box_state = new PuzzleBoxState(_marbles.length);
        // The holder is attached before setLayout, which may block this thread for about five
        // seconds before the renderer exists.
        initializeSurfaceView(puzzle_box_surface_view);
        setLayout(puzzle_box_layout);
    }

    /**
     * Rebuilds the dirty rectangle and renderer only when the size changes; a second call with the
     * same 1080x1920 does nothing.
     */
    public synchronized void setDimensions(int width, int height) {
        if (_width != width || _height != height) {
            _width = width;
            _height = height;
            initializeDirtyRectangle();
            initializePuzzleBoxRenderer(width, height);
            _dimensions_set = true;
        }
    }

    public synchronized boolean areDimensionsSet() {
        return _dimensions_set;
    }

    public void step() {
        // Returns when the state is valid, after a one-second timeout, or on notify or interrupt;
        // if it is still invalid, this step draws nothing and the thread loops again.
        waitForStateToBecomeValid();
        if (_next_puzzle_box_state.valid) {
            if (_puzzle_box_renderer != null && _surface_holder != null) {
                copyFreshPuzzleBoxState();
                final Rect dirty_rectangle = _puzzle_box_renderer.getDirtyRectangle(_current_puzzle_box_state);
                Canvas canvas = _surface_holder.lockCanvas(dirty_rectangle);
                _last_frame_time = System.nanoTime();
                // Wakes waiters before drawing, so the next state can be refilled while this
                // thread renders from the copy.
                notifyPuzzleBoxState();
                if (canvas != null) {
                    if (_dimensions_set) {
                        _puzzle_box_renderer.render(canvas, _current_puzzle_box_state);
                    } else {
                        final String message = "Attempting to render puzzle box, but the dimensions have not been set.";
                        Log.w("puzzle_activity", message);
                    }
                } else {
                    final String message = "PuzzleBoxView failed to lock the canvas.";
                    Log.d("puzzle_activity", message);
                }
                if (canvas != null) {
                    // Pads the frame before posting, so a frame posted 3 ms after the lock spins
                    // about 7 ms more.
                    burnTimeToFixLockCanvasDelay();
                    _surface_holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * Waits once rather than in a loop, and an interrupt is ignored because stop interrupts the
     * thread only to end this wait early.
     */
    private void waitForStateToBecomeValid() {
        synchronized (_next_puzzle_box_state) {
            if (!_next_puzzle_box_state.valid) {
                try {
                    _next_puzzle_box_state.wait(1000L);
                } catch (InterruptedException exception) {
                }
            }
        }
    }

    private void copyFreshPuzzleBoxState() {
        synchronized (_next_puzzle_box_state) {
            // Copying under the shared lock keeps the snapshot from mixing two updates.
            _current_puzzle_box_state.copyFrom(_next_puzzle_box_state);
        }
    }

    private void notifyPuzzleBoxState() {
        synchronized (_next_puzzle_box_state) {
            _next_puzzle_box_state.notify();
        }
    }

    public void release() {
        Marble.freeRenderer();
    }

    public void start() {
        initializeNewThread();
    }

    public void stop() {
        joinThread();
    }

    private void joinThread() {
        if (_view_thread != null) {
            _view_thread.setRunning(false);
            // A thread that was never started is started with running already false, so its loop
            // exits at once and join can return.
            if (_view_thread.getState() == Thread.State.NEW) {
                _view_thread.start();
            }

            // Wakes a step blocked in the one-second wait so the join below need not wait for the
            // timeout.
            interruptWaitingForPuzzleBoxStateToBecomeValid();

            // Wait for the thread to finish.
            boolean retry = true;
            // An interrupt of the calling thread retries the join, so stop returns only after the
            // view thread has ended.
            while(retry) {
                try {
                    _view_thread.join();
                    retry = false;
                } catch (InterruptedException exception) {
                    // Try again.
                }
            }
            // Cleared so a later start builds a fresh thread, since a Thread cannot be restarted.
            _view_thread = null;
        }
    }

    private void interruptWaitingForPuzzleBoxStateToBecomeValid() {
        synchronized (_next_puzzle_box_state) {
            _next_puzzle_box_state.notify();
        }
    }

    private void initializeNewThread() {
        _view_thread = new ViewThread();
        _view_thread.setRunning(true);
        _view_thread.start();
    }

    private void initializeDirtyRectangle() {
        _dirty_rectangle.left = 0;
        _dirty_rectangle.top = 0;
        // Inclusive edges: a width of 1080 gives columns 0 through 1079.
        _dirty_rectangle.right = _width-1;
        _dirty_rectangle.bottom = _height-1;
    }

    private void initializeSurfaceView(PuzzleBoxSurfaceView puzzle_box_surface_view) {
        if (puzzle_box_surface_view == null) {
            final String message = "Attempted to set null puzzle box surface view.";
            Log.w("puzzle_activity", message);
        } else {
            _surface_holder = puzzle_box_surface_view.getHolder();
            puzzle_box_surface_view.setPuzzleBoxView(this);
        }
    }

    /**
     * Polls the layout until it has a size; wait releases this object's monitor between polls, so
     * other synchronized calls can run.
     */
    private synchronized void setLayout(RelativeLayout puzzle_box_layout) {
        long total_time_waited = 0;
        int layout_width = puzzle_box_layout.getWidth();
        int layout_height = puzzle_box_layout.getHeight();
        while (layout_width == 0 || layout_height == 0) {
            try {
                wait(WAIT_FOR_LAYOUT_DURATION);
                total_time_waited += WAIT_FOR_LAYOUT_DURATION;
                if (total_time_waited > MAXIMUM_LAYOUT_WAIT_TIME) {
                    // Past the limit it reports a status and asserts, while the loop itself keeps
                    // polling until a size appears.
                    StatusReporter.reportStatusToServer("layout_wait_timeout");
                    Assert.assertTrue(false);
                }
            } catch (InterruptedException exception) {
                // Continue to wait.
            }
            layout_width = puzzle_box_layout.getWidth();
            layout_height = puzzle_box_layout.getHeight();
        }
        // Setting the dimensions here also creates the renderer, which step requires before it can
        // draw.
        setDimensions(layout_width, layout_height);
    }

    /**
     * Before the renderer exists this falls back to the full view width; afterwards it gives the
     * width the renderer reports for the box.
     */
    public int getUsedWidth() {
        int used_width = 0;
        if (_puzzle_box_renderer == null) {
            Log.w("puzzle_activity", "Asking for used width before puzzle box renderer is initialized.");
            used_width = _width;
        } else {
            used_width = _puzzle_box_renderer.getPuzzleBoxWidth();
        }
        return used_width;
    }

    /**
     * Same fallback rule as getUsedWidth, applied to the height.
     */
    public int getUsedHeight() {
        int used_height = 0;
        if (_puzzle_box_renderer == null) {
            Log.w("puzzle_activity", "Asking for used height before puzzle box renderer is initialized.");
            used_height = _height;
        } else {
            used_height = _puzzle_box_renderer.getPuzzleBoxHeight();
        }
        return used_height;
    }

    /**
     * Combines the view size in pixels with the level's width and height and its pack style, so
     * the renderer can scale the level's walls, dimples and marbles to the view.
     */
    private void initializePuzzleBoxRenderer(int width, int height) {
        final int level_width = _level_specification.getWidth();
        final int level_height = _level_specification.getHeight();
        final PuzzlePack puzzle_pack = _level_specification.getPuzzlePack();
        final PuzzlePackStyle puzzle_pack_style = puzzle_pack.getStyle();
        _puzzle_box_renderer = PuzzleBoxRenderer.createRenderer(width,
                                                                height,
                                                                level_width,
                                                                level_height,
                                                                puzzle_pack_style,
                                                                _walls,
                                                                _dimples,
                                                                _marbles);
    }

    /**
     * Spins until ten million nanoseconds after the last lock; a lock at time T means posting
     * waits until T plus 10 ms.
     */
    private void burnTimeToFixLockCanvasDelay() {
        final long target_time = _last_frame_time+MINIMUM_FRAME_DURATION;
        while (System.nanoTime() < target_time) {
            // Burn time and try not to be too annoying about it.  :(
        }
    }

    /**
     * Runs step repeatedly until its flag is cleared; its maximum priority keeps frames regular.
     */
    private class ViewThread extends Thread {
        private boolean _running = false;
        public ViewThread() {
            super();
            setName(VIEW_THREAD_NAME);
            setPriority(Thread.MAX_PRIORITY);
        }

        @Override
        public void run() {
            try {
                // The flag is rechecked only between steps, so a step in progress finishes first.
                while (_running) {
                    step();
                }
            } catch(Throwable throwable) {
                ErrorReporter.reportThrowableToServer(throwable);
            }
        }

        public void setRunning(boolean run) {
            _running = run;
            // Interrupting as well as clearing the flag breaks a wait inside step so the loop can
            // see the flag.
            if (!run) {
                interrupt();
            }
        }
    }
}
