/*
 * Adds four options-menu items for music and sound. Each item has a listener that sets one global
 * flag. updateItemVisibility reads the current flags from Globals so only one item per setting is
 * visible. The constructor must run first, since it creates the items that updateItemVisibility
 * changes. The listeners reach the activity through this class to invalidate the menu after a
 * change.
 */
package com.syletra.plunk.menu;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.awards.AchievementBase;
import com.syletra.plunk.awards.LeaderboardBase;
import com.syletra.plunk.drawable.DrawableIds;
import com.syletra.plunk.drawable.StringIds;

public final class MusicSoundMenu {
    /**
     * Package-visible so the click listeners in this package can invalidate this activity's
     * options menu.
     */
    protected final Activity activity;
    private final Menu menu;
    private MenuItem reserveItem = null;  
    private MenuItem spareItem = null;  
    private MenuItem musicOffItem = null;
    private MenuItem musicOnItem = null;
    private MenuItem soundOffItem = null;
    private MenuItem soundOnItem = null;
	
	public MusicSoundMenu(Menu menu, Activity activity) {
		this.activity = activity;
		this.menu = menu;
		
	    AchievementBase achievements = Globals.getConfig().achievementTracker;
	    LeaderboardBase leaderboards = Globals.getConfig().leaderboards;

	    // Each item gets its own listener holding this menu, so a tap changes the flag and then
	    // refreshes the menu through the activity.
	    musicOffItem = this.menu.add(StringIds.OPTIONS_MENU_MUSIC_OFF);
	    musicOffItem.setIcon(DrawableIds.ic_menu_music_off);
	    musicOffItem.setOnMenuItemClickListener(new MusicOffClickListener(this));

	    musicOnItem = this.menu.add(StringIds.OPTIONS_MENU_MUSIC_ON);
	    musicOnItem.setIcon(DrawableIds.ic_menu_music_on);
	    musicOnItem.setOnMenuItemClickListener(new MusicOnClickListener(this));

	    soundOffItem = this.menu.add(StringIds.OPTIONS_MENU_SOUND_OFF);
	    soundOffItem.setIcon(DrawableIds.ic_menu_sound_off);
	    soundOffItem.setOnMenuItemClickListener(new SoundOffClickListener(this));
	
	    soundOnItem = this.menu.add(StringIds.OPTIONS_MENU_SOUND_ON);
	    soundOnItem.setIcon(DrawableIds.ic_menu_sound_on);
	    soundOnItem.setOnMenuItemClickListener(new SoundOnClickListener(this));

	}

	/**
	 * Does nothing for any menu other than the one given to the constructor. With music enabled
	 * only the "off" item shows, so a tap switches music off; sound follows the same pattern.
	 */
	public final void updateItemVisibility(Menu menu) {
		if(menu == this.menu) {
	        musicOffItem.setVisible(Globals.isMusicEnabled());
	        musicOnItem.setVisible(!Globals.isMusicEnabled());
	        soundOffItem.setVisible(Globals.isSoundEffectsEnabled());
	        soundOnItem.setVisible(!Globals.isSoundEffectsEnabled());
		}
        }
}
