/*
 * Supplies one wooden theme's fixed assets to the Theme base class: a floor and wall image, twelve
 * button slots, five marble drawable ids and five gem images. The base class picks random starting
 * marble and gem indexes from these arrays, so each array must stay non-empty.
 */
package com.syletra.plunk.theme.packs;

import static com.syletra.plunk.Utilities.ImageAsset.*;

import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.drawable.DrawableIds;
import com.syletra.plunk.theme.Theme;

public final class CamatilloTheme extends Theme
{
	private static final ImageAsset floorImage = packs_camatillo_wood_floor;
	private static final ImageAsset wallImage = packs_camatillo_wood_wall;
	
	/**
	 * The six button images are listed twice, so getButtonImage accepts 0 to 11 and index 6 shows
	 * the same image as index 0.
	 */
	private static final ImageAsset[] buttonImages = new ImageAsset[] {
		wooden_button_camatillo_01,
		wooden_button_camatillo_02,
		wooden_button_camatillo_03,
		wooden_button_camatillo_04,
		wooden_button_camatillo_05,
		wooden_button_camatillo_06,
		wooden_button_camatillo_01,
		wooden_button_camatillo_02,
		wooden_button_camatillo_03,
		wooden_button_camatillo_04,
		wooden_button_camatillo_05,
		wooden_button_camatillo_06,
	};
	
	private static final int[] marbleResIds = new int[] {
	    DrawableIds.packs_camatillo_marbles_crystaltiles,
	    DrawableIds.packs_camatillo_marbles_dantesafterlife,
	    DrawableIds.packs_camatillo_marbles_emeraldcity,
	    DrawableIds.packs_camatillo_marbles_jadereptile,
	    DrawableIds.packs_camatillo_marbles_liquidcrystal,
	};
	
	private static final ImageAsset[] gemImages = new ImageAsset[] {
		monochrome_marble_gem_rosequartz,
		monochrome_marble_gem_ruby,
		monochrome_marble_gem_sapphire,
		monochrome_marble_gem_smokeytopaz,
		monochrome_marble_gem_tigerseye,
	};
	
	public CamatilloTheme()
	{
		super(floorImage, wallImage, buttonImages, marbleResIds, gemImages);
	}
}
