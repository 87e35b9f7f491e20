/*
 * Builds a game's physics world, renderer and surface callback off the UI thread. Back on the UI
 * thread, it requests a layout so the surface view can take the renderer's size, tells the
 * listener the level loaded, and reports the load time measured from onPreExecute.
 */
package com.syletra.plunk.PuzzleBox;

import android.os.AsyncTask;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.a.TiltSensor;
import com.syletra.plunk.reporting.ErrorReporter;
import com.syletra.plunk.reporting.StatusReporter;

final class PuzzleLoadTask extends AsyncTask<Object, Void, Object> {

	private long startTime;
	final PuzzleBoxGame owner;
	
	PuzzleLoadTask(final PuzzleBoxGame owner) {
		this.owner = owner;
	}
	
	private Void loadGame() {
		try {
			final TiltSensor tiltSensor = Globals.getTiltSensor();
			final PuzzleEventCallback eventsCallback = new PuzzleEventCallback(owner);

			// Create the physics simulation
			owner.physicsWorld = new PuzzleBoxWorld(owner.level, tiltSensor,
					eventsCallback);

			final MarbleState snapshot = owner.physicsWorld.getSnapshot();
			if (!owner.released) {
				owner.renderer = new PuzzleBoxController(owner.level,
						owner.physicsWorld.walls,
						owner.physicsWorld.boardObjects,
						owner.physicsWorld.marbles, snapshot,
						owner.surfaceView, owner.container);
			}

			if (owner.surfaceView != null && !owner.released) {
				owner.surfaceCallback = new PuzzleSurfaceCallback(owner);
				owner.surfaceView.getHolder().addCallback(owner.surfaceCallback);
			}
		} catch (final Throwable e) {
			ErrorReporter.reportError(e);
		}

		return null;
	}

	@Override
	protected final Void doInBackground(final Object... args) {
		// Holding the game's lock keeps release, which locks the same object, from running partway
		// through the build; if release ran first, nothing is built.
		synchronized (owner) {
			return owner.released ? null : loadGame();
		}
	}

	@Override
	protected final void onPostExecute(final Object result) {
		if (owner.container != null) {
			owner.container.requestLayout();
		}

		if (owner.listener != null) {
			owner.listener.onLoaded();
		}

		final long timeTaken = java.lang.System.currentTimeMillis()
				- startTime;

		StatusReporter.reportLevelLoad(owner.level.getId(),
				timeTaken);
	}

	@Override
	protected final void onPreExecute() {
		startTime = java.lang.System.currentTimeMillis();
	}
}
