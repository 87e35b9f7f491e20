/*
 * Holds one visual theme's image assets and turns them into bitmaps for the floor, wall, buttons,
 * gems and marbles. Gems and marbles cycle through their arrays from a random starting index
 * chosen in the constructor, so successive calls return the next image in round-robin order. The
 * gem and marble methods are synchronized on the theme, so two threads cannot read and advance the
 * same index at once.
 */
package com.syletra.plunk.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.ImageAsset;

import java.util.Random;

public class Theme
{
	private final ImageAsset buttonImages[];
	private final int[] marbleResIds;
	private final ImageAsset[] gemImages;
	
	private final ImageAsset wallImage;
	private final ImageAsset floorImage;
	
	private int marbleIndex;
	private int gemIndex;
	
	public Theme(ImageAsset floorImage, ImageAsset wallImage,
			ImageAsset[] buttonImages, int[] marbleResIds, ImageAsset[] gemImages)
	{
		this.floorImage = floorImage;
		this.wallImage = wallImage;
		
		this.buttonImages = buttonImages;
		this.marbleResIds = marbleResIds;
		this.gemImages = gemImages;
		
		// Both arrays must be non-empty, because Random.nextInt throws for a bound of zero.
		Random r = new Random();
		int numberOfBalls = marbleResIds.length;
		int numberOfGems = gemImages.length;
		marbleIndex = r.nextInt(numberOfBalls);
		gemIndex = r.nextInt(numberOfGems);
	}
	
	public final synchronized Bitmap getFloorBitmap()
	{
		// Returns null until Globals is initialized, so callers must handle a missing bitmap.
		if (!Globals.isInitialized())
		{
			return null;
		}
		return BitmapLoader.getBitmap(floorImage);
	}
	
	public final ImageAsset getButtonImage(int number)
	{
		// Valid numbers run from 0 to buttonImages.length - 1.
		Assert.assertTrue(number >= 0);
		Assert.assertTrue(number < buttonImages.length);
		return buttonImages[number];
	}
	
	public final synchronized Bitmap getWallBitmap()
	{
		if (!Globals.isInitialized())
		{
			return null;
		}
		return BitmapLoader.getBitmap(wallImage);
	}
	
	public final synchronized Bitmap createGemBitmap(int width)
	{
		Globals.getContext();
		Bitmap bitmap = BitmapLoader.getSizedBitmap(gemImages[gemIndex], width);
		bitmap.setDensity(Bitmap.DENSITY_NONE);
		// The loader must return a bitmap exactly as wide as requested.
		Assert.assertTrue(bitmap.getWidth() == width);
		// Advances to the next gem and wraps around; with five gems, index 4 becomes 0.
		gemIndex = (gemIndex + 1) % gemImages.length;
		return bitmap;
	}
	
	public final synchronized Bitmap nextMarbleBitmap()
	{
		Bitmap bitmap = BitmapFactory.decodeResource(
				Globals.getContext().getResources(),
				marbleResIds[marbleIndex]);
		// Same wraparound as for gems: with six marbles, the index goes 5 to 0.
		marbleIndex = (marbleIndex + 1) % marbleResIds.length;
		return bitmap;
	}	
}
