/*
 * Supplies the Theme base class with this theme's floor and wall images, twelve button slots, five
 * marble ids and nine gem images. The base class chooses random starting indexes and cycles
 * through the arrays from there.
 */
package com.syletra.plunk.theme.packs;

import static com.syletra.plunk.Utilities.ImageAsset.*;

import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.drawable.DrawableIds;
import com.syletra.plunk.theme.Theme;

public final class PineTheme extends Theme
{
	private static final ImageAsset floorImage = packs_pine_wood_floor;
	private static final ImageAsset wallImage = packs_pine_wood_wall;
	
	/**
	 * The six buttons are listed twice, filling twelve slots.
	 */
	private static final ImageAsset[] buttonImages = new ImageAsset[] {
		wooden_button_pine_01,
		wooden_button_pine_02,
		wooden_button_pine_03,
		wooden_button_pine_04,
		wooden_button_pine_05,
		wooden_button_pine_06,
		wooden_button_pine_01,
		wooden_button_pine_02,
		wooden_button_pine_03,
		wooden_button_pine_04,
		wooden_button_pine_05,
		wooden_button_pine_06,
	};
	
	private static final int[] marbleResIds = new int[] {
	    DrawableIds.packs_pine_marbles_amberbeads,
	    DrawableIds.packs_pine_marbles_discocrystals,
	    DrawableIds.packs_pine_marbles_mtkilauea,
	    DrawableIds.packs_pine_marbles_radioactivegel,
	    DrawableIds.packs_pine_marbles_rainbowshards,
	};
	
	/**
	 * Nine entries, more than the other packs shown, so createGemBitmap returns to its starting
	 * image after nine calls.
	 */
	private static final ImageAsset[] gemImages = new ImageAsset[] {
		monochrome_marble_turquoise,
		monochrome_marble_black,
		monochrome_marble_lavender,
		monochrome_marble_ltblue,
		monochrome_marble_orange,
		monochrome_marble_pink,
		monochrome_marble_red,
		monochrome_marble_white,
		monochrome_marble_yellow,
	};
	
	public PineTheme()
	{
		super(floorImage, wallImage, buttonImages, marbleResIds, gemImages);
	}
}
