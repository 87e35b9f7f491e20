/*
 * Ties one level's puzzle to its Android views. The constructor starts a PuzzleLoadTask that
 * builds the physics world, renderer and surface callback in the background. After that, surface
 * events drive resume and pause, while callers start, stop or reset the physics. release tears all
 * of this down while holding the object's lock, the same lock the load task holds, so a release
 * that arrives first stops the task from building anything.
 */
package com.syletra.plunk.PuzzleBox;

import android.view.View;
import android.widget.RelativeLayout;

import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.board.hole.Hole;
import com.syletra.plunk.board.hole.OpenHole;
import com.syletra.plunk.level.Level;

public final class PuzzleBoxGame {
	PuzzleListener listener;
	final Level level;

	PuzzleBoxWorld physicsWorld = null;
	PuzzleBoxController renderer = null;

	final PuzzleBoxSurfaceView surfaceView;
	PuzzleSurfaceCallback surfaceCallback = null;
	final RelativeLayout container;

	boolean released = false;

	public PuzzleBoxGame(final int levelId,
			final PuzzleBoxSurfaceView surfaceView,
			final RelativeLayout container, final PuzzleListener listener) {
		this.surfaceView = surfaceView;
		this.container = container;
		this.listener = listener;

		level = Globals.getLevel(levelId);
		Assert.assertTrue(level != null);
		
		// The physics world and renderer stay null until the task finishes, so resume, pause and
		// the physics controls need the load to be complete.
		new PuzzleLoadTask(this).execute((Void) null, null, null);
	}

	public final void resume() {
		renderer.start();

		physicsWorld.notifyStep();
	}

	public final void makeTransparent(final View parent) {
		parent.getParent().requestTransparentRegion(surfaceView);
	}

	public final void pause() {
		renderer.stop();
	}

	public final void startPhysics() {
		physicsWorld.resume();
	}

	public final void stopPhysics() {
		physicsWorld.pause();
	}

	public final void resetPhysics() {
		physicsWorld.reset();
	}

	public final synchronized void release() {
		if (surfaceView != null) {
			surfaceView.setRenderer(null);
			surfaceView.getHolder().removeCallback(surfaceCallback);
		}

		surfaceCallback = null;

		if (physicsWorld != null) {
			physicsWorld.stop();
			physicsWorld = null;
		}

		if (renderer != null) {
			Marble.releaseRenderer();
			renderer = null;
		}

		listener = null;

		released = true;
	}

	public final long getDuration() {
		final float simTicks = physicsWorld.getSimulatedTicks();
		// Rounds to the nearest hundred ticks: 1249 ticks give 1200, and 1250 give 1300.
		return Math.round(simTicks/100.0f) * 100L;
	}

	public final Level getLevel() {
		return level;
	}

	public final float getFrameRate() {
		final long timeTaken = physicsWorld.getElapsedTime();
		final long stepsRequired = physicsWorld.getStepCount();

		// Gives steps per second: 600 steps over 10000 ms give 60.
		return (float) (stepsRequired * 1000L) / timeTaken;
	}

	public final int getHeightOffset() {
		if (container == null || renderer == null) {
			return 0;
		}
		// Centres the used height in the container, then shifts down by one marble half size: a
		// container of 800, a used height of 600 and a half size of 10 give 110.
		return Math.round((container.getHeight() - renderer.getUsedHeight()) / 2.0f
				+ 1.0f * Marble.getHalfSize());
	}

	public final float getUpsideDownRatio() {
		if (physicsWorld == null || physicsWorld.getStepCount() == 0L)
			return 0.0f;
		return physicsWorld.getInverseSteps() / physicsWorld.getStepCount();
	}

	public final int countJumpedHoles() {
		if (physicsWorld == null)
			return 0;

		int number = 0;
		for (int i = 0; i < physicsWorld.boardObjects.length; i++) {
			final Hole boardObj = physicsWorld.boardObjects[i];
			if (boardObj instanceof OpenHole
					&& ((OpenHole) boardObj).isJumpedOver())
				number++;
		}

		return number;
	}

	public final boolean isFinished() {
		return physicsWorld != null ? physicsWorld.isSolved() : false;
	}
}
