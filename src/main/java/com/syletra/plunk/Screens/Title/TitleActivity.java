/*
 * Title screen. While Globals is initialized, onResume builds a TitleLayout once, wiring each
 * button to its own click listener, and on every resume refreshes the upgrade control and connects
 * billing. Dialog ids 7, 9 and 10 map to the store-unavailable, upgrade-thanks and rating-thanks
 * dialogs, and startPuzzle launches the puzzle screen on the last level started.
 */
package com.syletra.plunk.Screens.Title;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;

import com.syletra.plunk.Advertisements.AdDisplay;
import com.syletra.plunk.Screens.Puzzle.PuzzleActivity;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.dialogs.RatingThanksDialog;
import com.syletra.plunk.dialogs.StoreNotAvailableDialog;
import com.syletra.plunk.dialogs.UpgradeThanksDialog;
import com.syletra.plunk.menu.MusicSoundMenu;
import com.syletra.plunk.b.RateAction;
import com.syletra.plunk.reporting.ErrorReporter;

public class TitleActivity extends Activity {
	public TitleActivity() {
	}

	protected final void startPuzzle() {
		// The level id goes in as an extra, so PuzzleActivity loads the level the player last
		// started.
		int levelToPlay = Globals.getGameState().getLastLevelStartedId();

		Intent intent = new Intent(this, PuzzleActivity.class);
		intent.putExtra("com.syletra.plunk.PuzzleActivity.EXTRA_LEVEL_TO_LOAD", levelToPlay);

		this.startActivity(intent);
	}

	private boolean initialized = false;
	private TitleLayout contentView = null;
	private MusicSoundMenu optionsMenuHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Makes the hardware volume keys adjust music volume while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Throwable t;

		// Any other id, or a dialog whose creation throws, yields null after the error is
		// reported.
		switch(id) {
			case 7:
				try {
					dialog = StoreNotAvailableDialog.create(this);
				}
				catch(Throwable throwable) {
					t = throwable;
					ErrorReporter.reportError(t, this);
				}
				break;
			case 9:
				try {
					dialog = UpgradeThanksDialog.create(this);
				}
				catch(Throwable throwable) {
					t = throwable;
					ErrorReporter.reportError(t, this);
				}
				break;
			case 10:
				try {
					dialog = RatingThanksDialog.create(this);
				}
				catch(Throwable throwable) {
					t = throwable;
					ErrorReporter.reportError(t, this);
				}
				break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		this.optionsMenuHelper = new MusicSoundMenu(menu, this);

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// isFinishing is false when the activity is destroyed only to be recreated, so billing's
		// onStart runs only on a real exit.
		if(this.isFinishing()) {
			AdDisplay adsManager = Globals.getConfig().adManager;
			Globals.getBillingManager().onStart();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		this.optionsMenuHelper.updateItemVisibility(menu);

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			if(Globals.isInitialized()) {
				// A new TitleListener is set on every resume, replacing any earlier one.
				Globals.getConfig().setListener(new TitleListener(this));

				// initialized keeps the layout from being rebuilt on later resumes.
				if(!initialized) {
					this.contentView = new TitleLayout(
							this,
							new PuzzleClickListener(this),
							new PackSelectClickListener(this),
							new PromoClickListener(this),
							new StoreClickListener(this),
							new UpgradeStoreClickListener(this),
							new DeveloperWebpageClickListener(this),
							new TitleSecondaryClickListener(this),
							new MobAppBoxClickListener(this));

					this.setContentView(contentView);

					initialized = true;
				}

				if(this.contentView != null) {
					// Runs on every resume, not just the first, so the upgrade control is checked
					// again after returning from another screen such as the store.
					this.contentView.updateUpgradeVisibility();
				}

				RateAction receiver = Globals.getConfig().rateAction;
				Globals.getBillingManager().connect();
			}
			else {
				// When Globals is not ready, no layout is built on this resume.
				Globals.initialize(this, null, true);
			}
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this);
		}
	}
}
