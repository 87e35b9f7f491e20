/*
 * Shows the pack-selection screen as a paged ViewPager once the global game data is ready.
 * onResume builds the pager the first time and only refreshes it on later resumes. If the globals
 * are not yet initialized, it starts initialization instead. The activity also builds the upgrade
 * dialog that pack buttons request with id 12, and it hosts a music and sound options menu. Pager
 * and adapter are package fields because the page listeners reach into them.
 */
package com.syletra.plunk.Screens.PackSelect;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.dialogs.UpgradeForLevelsDialog;
import com.syletra.plunk.menu.MusicSoundMenu;
import com.syletra.plunk.reporting.ErrorReporter;

public class PackSelectActivity extends Activity {

	/**
	 * This flag ensures the pager and adapter are created only once. After that, resumes only
	 * refresh them.
	 */
	private boolean initialized = false;
	private MusicSoundMenu optionsMenu = null;
	PackPagerAdapter pagerAdapter = null;
	ViewPager viewPager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// While this screen is showing, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
			// Id 12 is the id that PackButtonClickListener shows for fully flagged packs. Any
			// other id returns null.
			case 12 :
				try{
					dialog = UpgradeForLevelsDialog.create(this, new StoreDialogListener(this), new DialogCancelListener(this));
				} catch(Throwable t) {
					ErrorReporter.reportError(t, this);
				}
				break;
		}
		return dialog;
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
		// optionsMenu is set in onCreateOptionsMenu, which the framework calls before it prepares
		// the menu.
		optionsMenu.updateItemVisibility(menu);

		return true;
	}


    @Override
	public void onResume() {
		super.onResume();

		try {
			if(Globals.isInitialized()) {
				if(initialized) {
					// Because the adapter answers POSITION_NONE, this rebuilds every page, so
					// buttons and awards reflect any progress made elsewhere.
					pagerAdapter.notifyDataSetChanged();
				} else {
					// Set up the basic layout.
					this.viewPager = new ViewPager(this);
					this.setContentView(viewPager);

					// The adapter builds one page for every six packs.
					pagerAdapter = new PackPagerAdapter(this);
					viewPager.setAdapter(pagerAdapter);
					viewPager.setCurrentItem(0);

					initialized = true;
				}
			} else {
				// When the globals are not ready, no pager is built during this resume. A later
				// resume that finds them initialized builds it.
				Globals.initialize(this, null, true);
			}
		} catch (Throwable t) {
			ErrorReporter.reportError(t, this);
		}
	}
}
