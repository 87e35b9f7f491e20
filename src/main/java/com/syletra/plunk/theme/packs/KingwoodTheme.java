/*
 * Passes one wooden theme's floor, wall, button, marble and gem assets to the Theme base class,
 * which does all loading and cycling. The constants are static, so every instance shares the same
 * arrays.
 */
package com.syletra.plunk.theme.packs;

import static com.syletra.plunk.Utilities.ImageAsset.*;

import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.drawable.DrawableIds;
import com.syletra.plunk.theme.Theme;

public final class KingwoodTheme extends Theme
{
	private static final ImageAsset wallImage = packs_kingwood_wood_wall;
	private static final ImageAsset floorImage = packs_kingwood_wood_floor;
	
	/**
	 * Two copies of the six buttons give twelve slots; getButtonImage(7) returns the second image.
	 */
	private static final ImageAsset[] buttonImages = new ImageAsset[] {
		wooden_button_kingwood_01,
		wooden_button_kingwood_02,
		wooden_button_kingwood_03,
		wooden_button_kingwood_04,
		wooden_button_kingwood_05,
		wooden_button_kingwood_06,
		wooden_button_kingwood_01,
		wooden_button_kingwood_02,
		wooden_button_kingwood_03,
		wooden_button_kingwood_04,
		wooden_button_kingwood_05,
		wooden_button_kingwood_06,
	};
	
	/**
	 * Six marble ids: after the random start, nextMarbleBitmap returns each once every six calls
	 * before wrapping.
	 */
	private static final int[] marbleResIds = new int[] {
	    DrawableIds.packs_kingwood_marbles_amethystalcove,
	    DrawableIds.packs_kingwood_marbles_arcticswimminghole,
	    DrawableIds.packs_kingwood_marbles_garnet,
	    DrawableIds.packs_kingwood_marbles_girlsbestfriend,
	    DrawableIds.packs_kingwood_marbles_jade,
	    DrawableIds.packs_kingwood_marbles_radioactivegel,
	};
	
	private static final ImageAsset[] gemImages = new ImageAsset[] {
		monochrome_marble_gem_jade,
		monochrome_marble_gem_lapislazuli,
		monochrome_marble_gem_moonstone,
		monochrome_marble_gem_peridot,
		monochrome_marble_gem_pinkpearl,
	};
	
	public KingwoodTheme()
	{
		super(floorImage, wallImage, buttonImages, marbleResIds, gemImages);
	}
}
