/*
 * Supplies the Theme base class with this theme's floor and wall images, twelve button slots, five
 * marble ids and five gem images. All loading, random starting indexes and cycling happen in the
 * base class.
 */
package com.syletra.plunk.theme.packs;

import static com.syletra.plunk.Utilities.ImageAsset.*;

import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.drawable.DrawableIds;
import com.syletra.plunk.theme.Theme;

public final class RosewoodTheme extends Theme
{
	private static final ImageAsset floorImage = packs_rosewood_wood_floor;
	private static final ImageAsset wallImage = packs_rosewood_wood_wall;
	
	/**
	 * Six images repeated once, so getButtonImage(11) returns the sixth image.
	 */
	private static final ImageAsset[] buttonImages = new ImageAsset[] {
		wooden_button_rosewood_01,
		wooden_button_rosewood_02,
		wooden_button_rosewood_03,
		wooden_button_rosewood_04,
		wooden_button_rosewood_05,
		wooden_button_rosewood_06,
		wooden_button_rosewood_01,
		wooden_button_rosewood_02,
		wooden_button_rosewood_03,
		wooden_button_rosewood_04,
		wooden_button_rosewood_05,
		wooden_button_rosewood_06,
	};
	
	private static final int[] marbleResIds = new int[] {
	    DrawableIds.packs_rosewood_marbles_amethystsand,
	    DrawableIds.packs_rosewood_marbles_crystalcandy,
	    DrawableIds.packs_rosewood_marbles_hosingofftheevidence,
	    DrawableIds.packs_rosewood_marbles_peleslake,
	    DrawableIds.packs_rosewood_marbles_yellowstonelake,
	};
	
	/**
	 * Five gem images, cycled by createGemBitmap with wraparound from index 4 back to 0.
	 */
	private static final ImageAsset[] gemImages = new ImageAsset[] {
		monochrome_marble_svh_80_15_10,
		monochrome_marble_svh_80_15_30,
		monochrome_marble_svh_80_15_50,
		monochrome_marble_svh_80_15_70,
		monochrome_marble_svh_80_15_90,
	};
	
	public RosewoodTheme()
	{
		super(floorImage, wallImage, buttonImages, marbleResIds, gemImages);
	}
}
