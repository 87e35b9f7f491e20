/*
 * Turns music on from its menu item by setting the global flag and invalidating the options menu;
 * it does not start playback itself.
 */
package com.syletra.plunk.menu;

import android.os.Build;
import android.view.MenuItem;

import com.syletra.plunk.Utilities.Globals;

final class MusicOnClickListener implements MenuItem.OnMenuItemClickListener {
	final MusicSoundMenu owner;

	MusicOnClickListener(MusicSoundMenu owner) {this.owner = owner;}
	 
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
	    Globals.setMusicEnabled(true);
	    // invalidateOptionsMenu exists only from API 11, so older devices skip the call.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	      owner.activity.invalidateOptionsMenu();
	    }
	    return true;
	}
}
