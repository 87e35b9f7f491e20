/*
 * Builds and runs one level's puzzle box. The constructor looks up the level and starts a
 * background task that creates the physics model, then the view from the model's walls, dimples,
 * marbles and last state, then registers a surface callback. When the task finishes,
 * onPuzzleBoxReady is sent on the UI thread; after that, surface creation and destruction start
 * and stop the view, while start, pause and reset drive the model. Model win and lose events are
 * forwarded to the owner's callback, and the model is paused first on a win. release and
 * initializeFromThread are both synchronized on this object, so a release either stops
 * initialization from running or waits for it to finish.
 */
package com.syletra.plunk.PuzzleBox;

import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.syletra.plunk.AccelerationMonitor.AccelerationMonitor;
import com.syletra.plunk.LevelSpecification.LevelSpecification;
import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.Reporting.ErrorReporter;
import com.syletra.plunk.Reporting.StatusReporter;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;

public class PuzzleBox {
	private static final float AD_CLEARANCE_MARBLE_DIAMETER_FRACTION = 0.5f;

	// Allows for conversion of coordinates between screen and physics units, and vice-versa
	public static final float PHYSICS_SCALE = 30f;

	// These values must uniquely identify the type of object that the fixture is;
	public static final int MARBLE_FIXTURE_TYPE_ID = 1;
	public static final int WALL_FIXTURE_TYPE_ID = 2;

	private final LevelSpecification _level_specification;
	private final PuzzleBoxSurfaceView _puzzle_box_surface_view;
	private final RelativeLayout _puzzle_box_layout;
	private PuzzleBoxModel _puzzle_box_model = null;
	private PuzzleBoxView _puzzle_box_view = null;
	private PuzzleBoxSurfaceViewCallback _puzzle_box_surface_view_callback = null;
	private Callback _callback;
	private boolean _is_released = false;

	// Creates a new PuzzleBoxModel for the given level, asynchronously
	public PuzzleBox(int level_id, PuzzleBoxSurfaceView surface_view, RelativeLayout puzzle_box_layout, Callback callback) {
		_puzzle_box_surface_view = surface_view;
		_puzzle_box_layout = puzzle_box_layout;
		_callback = callback;

		_level_specification = Globals.findLevelSpecificationFromLevelId(level_id);
		Assert.a(_level_specification != null);

		initialize();
	}

	public void startView() {
		_puzzle_box_view.start();
		_puzzle_box_model.reportOnce();
	}

	public void endView() {
		_puzzle_box_view.stop();
	}

	/**
	 * start, pause, reset, getRunningTime and getFramerate use the model without a null check, so
	 * they need initialization finished and release not yet called.
	 */
	public void start() {
		_puzzle_box_model.start();
	}

	public void pause() {
		_puzzle_box_model.pause();
	}

	public void reset() {
		_puzzle_box_model.reset();
	}

	/**
	 * The surface callback is removed first so surfaceCreated and surfaceDestroyed can no longer
	 * reach the view and model once they are nulled; clearing the owner callback turns later
	 * notifications into no-ops.
	 */
	public synchronized void release() {
		releaseSurfaceView();
		releaseModel();
		releaseView();
		releaseCallback();

		_is_released = true;
	}

	public long getRunningTime() {
		long raw_running_time = _puzzle_box_model.getSimulatedTime();
		// Rounds to the nearest 100: 1249 gives 1200, and 1250 gives 1300 because Math.round
		// rounds 12.5 up.
		long rounded_running_time = Math.round(raw_running_time / 100f) * 100L;

		return rounded_running_time;
	}

	public LevelSpecification getLevelSpecification() {
		return _level_specification;
	}

	public void requestSurfaceViewTransparentRegion(View view) {
		// Requests the PuzzleBox's SurfaceView region as transparent from the given view's parent.
		ViewParent view_parent = view.getParent();
		view_parent.requestTransparentRegion(_puzzle_box_surface_view);
	}

	public float getFramerate() {
		long time_elapsed = _puzzle_box_model.getRunningTime();
		long num_model_iterations = _puzzle_box_model.getNumIterations();
		// Model iterations per 1000 units of model running time, e.g. 600 iterations over 10000
		// give 60; an elapsed time of zero makes the float division yield Infinity or NaN.
		float framerate = (float)(1000 * num_model_iterations) / (float)time_elapsed;

		return framerate;
	}

	public int getAdClearance() {
		int ad_clearance;

		if (_puzzle_box_layout != null && _puzzle_box_view != null) {
			int layout_height = _puzzle_box_layout.getHeight();
			int puzzle_box_height = _puzzle_box_view.getUsedHeight();
			// Half the unused height is taken as the space above the box; a layout of 1000 and a
			// box of 800 give 100.
			float space_above_puzzle_box = (float)(layout_height - puzzle_box_height) / 2f;
			// Allows an overlap of half a marble diameter, i.e. one radius; with radius 12 the
			// clearance becomes 112.
			final float acceptable_ad_overlap = AD_CLEARANCE_MARBLE_DIAMETER_FRACTION * 2f * Marble.getRadius();
			ad_clearance = Math.round(space_above_puzzle_box + acceptable_ad_overlap);
		} else {
			// Before initialization or after release there is no view, so no clearance is
			// requested.
			ad_clearance = 0;
		}

		return ad_clearance;
	}

	public int getUsedWidth() {
		final int used_width;

		if (_puzzle_box_view != null) {
			used_width = _puzzle_box_view.getUsedWidth();
		} else {
			used_width = 0;
		}

		return used_width;
	}

	public int getUsedHeight() {
		final int used_height;

		if (_puzzle_box_view != null) {
			used_height = _puzzle_box_view.getUsedHeight();
		} else {
			used_height = 0;
		}

		return used_height;
	}

	/**
	 * Runs on the task's background thread. The model is built before the view because the view
	 * reads its walls, dimples, marbles and last state, and the surface callback is added last so
	 * startView never finds either one missing.
	 */
	private synchronized void initializeFromThread() {
		if (_is_released) {
			return;
		}
		initializeModel();
		PuzzleBoxState next_puzzle_box_state = _puzzle_box_model.getLastPuzzleBoxState();
		initializeView(next_puzzle_box_state);
		initializeSurfaceView();
	}

	private void releaseSurfaceView() {
		if (_puzzle_box_surface_view != null) {
			_puzzle_box_surface_view.setPuzzleBoxView(null);
			SurfaceHolder surface_holder = _puzzle_box_surface_view.getHolder();
			surface_holder.removeCallback(_puzzle_box_surface_view_callback);
		}

		_puzzle_box_surface_view_callback = null;
	}

	private void releaseModel() {
		if (_puzzle_box_model != null) {
			_puzzle_box_model.release();
			_puzzle_box_model = null;
		}
	}

	private void releaseView() {
		if (_puzzle_box_view != null) {
			_puzzle_box_view.release();
			_puzzle_box_view = null;
		}
	}

	private void releaseCallback() {
		_callback = null;
	}

	private void initialize() {
		// The arguments are unused Void varargs; the real work runs in doInBackground.
		new InitializeTask().execute(null, null, null);
	}

	private void initializeModel() {
		AccelerationMonitor acceleration_monitor = Globals.getAccelerationMonitor();
		PuzzleBoxModelCallback puzzle_box_model_callback = new PuzzleBoxModelCallback();
		_puzzle_box_model = new PuzzleBoxModel(_level_specification, acceleration_monitor, puzzle_box_model_callback);
	}

	private void initializeView(PuzzleBoxState next_puzzle_box_state) {
		if (!_is_released) {
			_puzzle_box_view = new PuzzleBoxView(
					_level_specification, _puzzle_box_model.walls, _puzzle_box_model.dimples, _puzzle_box_model.marbles,
					next_puzzle_box_state, _puzzle_box_surface_view, _puzzle_box_layout);
		}
	}

	private void initializeSurfaceView() {
		if (_puzzle_box_surface_view != null && !_is_released) {
			_puzzle_box_surface_view_callback = new PuzzleBoxSurfaceViewCallback();
			_puzzle_box_surface_view.getHolder().addCallback(_puzzle_box_surface_view_callback);
		}
	}

	private void notifyCallbackThatWinConditionIsMet() {
		if (_callback != null) {
			_callback.onWinConditionMet();
		}
	}

	private void notifyCallbackThatLoseConditionIsMet() {
		if (_callback != null) {
			_callback.onLoseConditionMet();
		}
	}

	private void notifyCallbackThatInitializationIsComplete() {
		if (_callback != null) {
			_callback.onPuzzleBoxReady();
		}
	}

	/**
	 * onPuzzleBoxReady is delivered from onPostExecute; none of these fire after release, which
	 * clears the stored reference.
	 */
	public interface Callback {
		public void onWinConditionMet();
		public void onLoseConditionMet();
		public void onPuzzleBoxReady();
	}

	private class PuzzleBoxSurfaceViewCallback implements SurfaceHolder.Callback {
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		public void surfaceCreated(SurfaceHolder holder) {
			PuzzleBox.this.startView();
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			PuzzleBox.this.endView();
		}
	}

	private class PuzzleBoxModelCallback implements PuzzleBoxModel.Callback {
		public void onWinConditionMet() {
			// Pausing first means the model is no longer running when the owner handles the win.
			pause();
			notifyCallbackThatWinConditionIsMet();
		}

		public void onLoseConditionMet() {
			notifyCallbackThatLoseConditionIsMet();
		}
	}

	private class InitializeTask extends AsyncTask<Void, Void, Void> {
		private long _level_load_start_time;

		/**
		 * Runs on the UI thread before the background work, so the reported load duration covers
		 * model, view and surface setup through to the ready notification.
		 */
		protected void onPreExecute() {
			_level_load_start_time = System.currentTimeMillis();
		}

		protected Void doInBackground(Void... params) {
			// Any throwable is sent to the error reporter and swallowed, so onPostExecute still
			// runs and onPuzzleBoxReady is still sent.
			try {
				initializeFromThread();
			} catch (Throwable t) {
				ErrorReporter.reportThrowableToServer(t);
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			// Asks for a new layout pass now that the view exists.
			if (_puzzle_box_layout != null) {
				_puzzle_box_layout.requestLayout();
			}

			notifyCallbackThatInitializationIsComplete();
			reportLoadLoadDuration();
		}

		private void reportLoadLoadDuration() {
			long level_load_duration = System.currentTimeMillis() - _level_load_start_time;
			StatusReporter.reportLevelLoadDuration(_level_specification.getId(), level_load_duration);
		}
	}
}
