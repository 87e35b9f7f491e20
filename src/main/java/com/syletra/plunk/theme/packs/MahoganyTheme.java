/*
 * Provides a no-argument theme that hands the Theme base class a fixed floor, wall, twelve button
 * slots, five marble ids and five gem images. The base class holds these arrays and cycles through
 * them.
 */
package com.syletra.plunk.theme.packs;

import static com.syletra.plunk.Utilities.ImageAsset.*;

import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.drawable.DrawableIds;
import com.syletra.plunk.theme.Theme;

public final class MahoganyTheme extends Theme
{
	private static final ImageAsset floorImage = packs_mahogany_wood_floor;
	private static final ImageAsset wallImage = packs_mahogany_wood_wall;
	
	/**
	 * Six images repeated once, so indexes 0 to 11 are valid and index n shows the same image as n
	 * + 6.
	 */
	private static final ImageAsset[] buttonImages = new ImageAsset[] {
		wooden_button_mahogany_01,
		wooden_button_mahogany_02,
		wooden_button_mahogany_03,
		wooden_button_mahogany_04,
		wooden_button_mahogany_05,
		wooden_button_mahogany_06,
		wooden_button_mahogany_01,
		wooden_button_mahogany_02,
		wooden_button_mahogany_03,
		wooden_button_mahogany_04,
		wooden_button_mahogany_05,
		wooden_button_mahogany_06,
	};
	
	/**
	 * Five marble ids; from a random start of 3, successive calls use indexes 3, 4, 0, 1.
	 */
	private static final int[] marbleResIds = new int[] {
	    DrawableIds.packs_mahogany_marbles_alienbrain,
	    DrawableIds.packs_mahogany_marbles_blackmarble,
	    DrawableIds.packs_mahogany_marbles_goldbandagate,
	    DrawableIds.packs_mahogany_marbles_poseidonspalace,
	    DrawableIds.packs_mahogany_marbles_shotinalaska,
	};
	
	private static final ImageAsset[] gemImages = new ImageAsset[] {
		monochrome_marble_gem_amethyst,
		monochrome_marble_gem_citrine,
		monochrome_marble_gem_emerald,
		monochrome_marble_gem_jasper,
		monochrome_marble_gem_onyx,
	};
	
	public MahoganyTheme()
	{
		super(floorImage, wallImage, buttonImages, marbleResIds, gemImages);
	}
}
