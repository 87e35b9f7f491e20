/*
 * Supplies the Theme base class with this theme's floor and wall images, twelve button slots, five
 * marble ids and five gem images. Asset names are written with the ImageAsset prefix rather than a
 * static import.
 */
package com.syletra.plunk.theme.packs;

import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.drawable.DrawableIds;
import com.syletra.plunk.theme.Theme;

public final class WalnutTheme extends Theme
{
	private static final ImageAsset floorImage = ImageAsset.packs_walnut_wood_floor;
	private static final ImageAsset wallImage = ImageAsset.packs_walnut_wood_wall;
	
	/**
	 * The six buttons are listed twice, giving twelve valid indexes from 0 to 11.
	 */
	private static final ImageAsset[] buttonImages = new ImageAsset[] {
		ImageAsset.wooden_button_walnut_01,
		ImageAsset.wooden_button_walnut_02,
		ImageAsset.wooden_button_walnut_03,
		ImageAsset.wooden_button_walnut_04,
		ImageAsset.wooden_button_walnut_05,
		ImageAsset.wooden_button_walnut_06,
		ImageAsset.wooden_button_walnut_01,
		ImageAsset.wooden_button_walnut_02,
		ImageAsset.wooden_button_walnut_03,
		ImageAsset.wooden_button_walnut_04,
		ImageAsset.wooden_button_walnut_05,
		ImageAsset.wooden_button_walnut_06,
	};
	
	/**
	 * Five marble ids; the base class starts at a random one and wraps after the last.
	 */
	private static final int[] marbleResIds = new int[] {
	    DrawableIds.packs_walnut_marbles_beryl,
	    DrawableIds.packs_walnut_marbles_blanconafin,
	    DrawableIds.packs_walnut_marbles_capeamethyst,
	    DrawableIds.packs_walnut_marbles_sagestone,
	    DrawableIds.packs_walnut_marbles_tepeacagris,
	};
	
	private static final ImageAsset[] gemImages = new ImageAsset[] {
		ImageAsset.monochrome_marble_svh_40_65_00,
		ImageAsset.monochrome_marble_svh_40_65_20,
		ImageAsset.monochrome_marble_svh_40_65_40,
		ImageAsset.monochrome_marble_svh_40_65_60,
		ImageAsset.monochrome_marble_svh_40_65_80,
	};
	
	/**
	 * Takes no arguments because every asset is a static constant of this class.
	 */
	public WalnutTheme()
	{
		super(floorImage, wallImage, buttonImages, marbleResIds, gemImages);
	}
}
