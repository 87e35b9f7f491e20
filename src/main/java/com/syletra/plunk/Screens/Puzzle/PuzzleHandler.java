package com.syletra.plunk.Screens.Puzzle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syletra.plunk.PuzzleBox.PuzzleListener;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.reporting.ErrorReporter;

import java.lang.ref.WeakReference;

final class PuzzleHandler extends Handler implements PuzzleListener, PuzzleResultsListener, TapToStartListener {
	WeakReference activityRef = null;
	
	public PuzzleHandler(PuzzleActivity activity)
	{
		activityRef = new WeakReference(activity);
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
				((PuzzleActivity)activityRef.get()).onLevelWon();
				break;
			case 2:
				((PuzzleActivity)activityRef.get()).onMarbleLost();
				break;
			case 3:
				((PuzzleActivity)activityRef.get()).onLevelLoaded();
				break;
			case 4:
				((PuzzleActivity)activityRef.get()).startPlaying();
				break;
			case 5:
				((PuzzleActivity)activityRef.get()).onNextLevelRequested();
				break;
			case 6:
				((PuzzleActivity)activityRef.get()).openPackSelect();
				break;
			case 7:
				((PuzzleActivity)activityRef.get()).replayLevel();
				break;
			case 8:
				((PuzzleActivity)activityRef.get()).playNextLevel();
				break;
			case 9:
				((PuzzleActivity)activityRef.get()).onLossFinished();
				break;
			case 10:
				((PuzzleActivity)activityRef.get()).showWinResults();
				break;
			default:
				Assert.assertTrue(false);
			}
		} catch (Throwable e) {
			ErrorReporter.reportError(e, (Context)activityRef.get());
		}
	}
	
	public final void scheduleDelayedAction()
	{
		sendEmptyMessageDelayed(9, 1000);
	}
}
