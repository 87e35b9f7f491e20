/*
 * Moves puzzle, results and tap-to-start callbacks onto the handler's thread. Each callback posts
 * an empty message with its own code, and handleMessage maps that code back to a method on the
 * puzzle activity. The activity is held weakly, and each dispatch runs inside a try so errors go
 * to ErrorReporter.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.os.Handler;
import android.os.Message;

import com.syletra.plunk.PuzzleBox.PuzzleListener;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.reporting.ErrorReporter;

import java.lang.ref.WeakReference;

final class PuzzleHandler extends Handler implements PuzzleListener, PuzzleResultsListener, TapToStartListener {
	/**
	 * Weak so pending messages do not keep the activity alive; once it is collected, get() returns
	 * null and the call throws into the catch below.
	 */
	WeakReference<PuzzleActivity> activityRef = null;
	
	public PuzzleHandler(PuzzleActivity activity)
	{
		activityRef = new WeakReference<PuzzleActivity>(activity);
	}
	
	@Override
	public final void onSolved() { sendEmptyMessage(1); }
	
	@Override
	public final void onReset() { sendEmptyMessage(2); }
	
	@Override
	public final void onLoaded() { sendEmptyMessage(3); }
	
	@Override
	public final void onTapToStart() { sendEmptyMessage(4); }
	
	@Override
	public final void onTapToStartDone() { sendEmptyMessage(5); }
	
	@Override
	public final void onLevelSelect() { sendEmptyMessage(6); }
	
	@Override
	public final void onReplay() { sendEmptyMessage(7); }
	
	@Override
	public final void onNextLevel() { sendEmptyMessage(8); }
	
	@Override
	public final void handleMessage(Message msg)
	{
		try {
			switch (msg.what)
			{
			case 1:
				activityRef.get().onLevelWon();
				break;
			case 2:
				activityRef.get().onMarbleLost();
				break;
			case 3:
				activityRef.get().onLevelLoaded();
				break;
			case 4:
				activityRef.get().startPlaying();
				break;
			case 5:
				activityRef.get().onNextLevelRequested();
				break;
			case 6:
				activityRef.get().openPackSelect();
				break;
			case 7:
				activityRef.get().replayLevel();
				break;
			case 8:
				activityRef.get().playNextLevel();
				break;
			case 9:
				activityRef.get().onLossFinished();
				break;
			case 10:
				activityRef.get().showWinResults();
				break;
			// Any code outside 1 to 10 fails this assertion and is reported.
			default:
				Assert.assertTrue(false);
			}
		} catch (Throwable e) {
			ErrorReporter.reportError(e, activityRef.get());
		}
	}
	
	/**
	 * Posts code 9 after one second, which then calls onLossFinished on the activity.
	 */
	public final void scheduleDelayedAction()
	{
		sendEmptyMessageDelayed(9, 1000);
	}
}
