/*
 * Turns sound effects on from its menu item by setting the global flag and, on API 11 and later,
 * invalidating the owning activity's options menu.
 */
package com.syletra.plunk.menu;

import android.os.Build;
import android.view.MenuItem;

import com.syletra.plunk.Utilities.Globals;

final class SoundOnClickListener implements MenuItem.OnMenuItemClickListener {
	final MusicSoundMenu owner;

	SoundOnClickListener(MusicSoundMenu owner) {this.owner = owner;}
	
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
	    Globals.setSoundEffectsEnabled(true);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	      owner.activity.invalidateOptionsMenu();
	    }
	    return true;
	}
}
