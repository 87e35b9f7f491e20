/*
 * Shows the levels of one pack and routes clicks on them: a click either starts PuzzleActivity for
 * a level or, for a padlocked one, stores the level in levelToUnlock and opens a dialog by id,
 * whose confirmation spends a key and starts the puzzle through startPuzzle. The view is rebuilt
 * on each resume from the pack id in the starting intent. When Globals is not yet initialized,
 * that resume initializes it instead and builds no view.
 */
package com.syletra.plunk.Screens.LevelSelect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;

import com.syletra.plunk.Screens.Puzzle.PuzzleActivity;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.dialogs.NeedMoreKeysDialog;
import com.syletra.plunk.dialogs.StoreNotAvailableDialog;
import com.syletra.plunk.dialogs.UnlockLevelDialog;
import com.syletra.plunk.level.Level;
import com.syletra.plunk.menu.MusicSoundMenu;
import com.syletra.plunk.reporting.ErrorReporter;
import com.syletra.plunk.theme.TileSet;

public class LevelSelectActivity extends Activity {

	private MusicSoundMenu optionsMenu = null;
	/**
	 * Set by LevelClickListener before dialog 11 is shown and read by UnlockLevelClickListener,
	 * which is why it is package-private; it keeps the last padlocked level clicked.
	 */
	Level levelToUnlock = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * The level id goes as an int extra under the key LevelSelectTest reads back; this activity is
	 * not finished, so returning to it runs onResume and rebuilds the list.
	 */
	final void startPuzzle(Level level) {
		Intent intent = new Intent(this, PuzzleActivity.class);
		intent.putExtra("com.syletra.plunk.PuzzleActivity.EXTRA_LEVEL_TO_LOAD", level.getId());
		startActivity(intent);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
			case 11 :
				try {
					dialog = UnlockLevelDialog.createUnlockLevelDialog(this, new UnlockLevelClickListener(this), new UnlockCancelListener(this));
				} catch(Throwable t) {
					ErrorReporter.reportError(t, this);
				}
				break;
			case 2 :
				try {
					dialog = NeedMoreKeysDialog.create(this);
				} catch(Throwable t) {
					ErrorReporter.reportError(t, this);
				}
				break;
			case 7 :
				try {
					dialog = StoreNotAvailableDialog.create(this);
				} catch(Throwable t) {
					ErrorReporter.reportError(t, this);
				}
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
			case 11 :
				try {
					UnlockLevelDialog.updateUnlockLevelDialog(dialog);
				} catch(Throwable t) {
					ErrorReporter.reportError(t, this);
				}
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Set up the options menu
		optionsMenu = new MusicSoundMenu(menu, this);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// optionsMenu is set in onCreateOptionsMenu, which the platform calls before this method.
		optionsMenu.updateItemVisibility(menu);

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			if(Globals.isInitialized()) {
				// Rebuilt on every resume, so keys, awards and locks are current.
				int packID = getIntent().getIntExtra("PUZZLE_PACK_SELECTED_EXTRA_STRING", 0);
				TileSet pack = Globals.getPack(packID);
				setContentView(new LevelSelectScrollView(this, pack, new LevelClickListener(this), new KeyClickListener(this)));
			} else {
				// Takes the place of building the view, so on this pass the screen has no content.
				Globals.initialize(this, null, true);
			}
		} catch (Throwable t) {
			ErrorReporter.reportError(t, this);
		}
	}
}
