/*
 * Bundles the art for one pack: floor and wall wood textures, a table of wooden button images, and
 * two pools of marble art handed out in turn. The constructor picks a random starting index into
 * each marble pool. Each getNext call then loads the bitmap at the current index and advances it
 * modulo the pool length, so successive marbles walk the pool in order and wrap around. The two
 * cursors are shared mutable state, and the synchronized methods keep one caller's read and
 * advance from interleaving with another's. The wood texture getters return null while Globals
 * reports it is not initialized.
 */
package com.syletra.plunk.PuzzlePack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Images;
import com.syletra.plunk.Utilities.Images.Image;

import java.util.Random;

public class PuzzlePackStyle
{
	/**
	 * Cursor into _marble_texture_resource_ids, kept in the range 0 to length minus 1 by nextInt
	 * at construction and the modulo on each advance.
	 */
	private int _i_next_marble_texture;
	/**
	 * Cursor into _monochrome_marble_image_ids, with the same range rule as the texture cursor.
	 */
	private int _i_next_monochrome_marble;
	private final Image _wood_floor_texture_image_id;
	private final Image _wood_wall_texture_image_id;
	private final Image[] _wooden_button_image_ids;
	private final int[] _marble_texture_resource_ids;
	private final Image[] _monochrome_marble_image_ids;
	
	
	public PuzzlePackStyle(
		Image wood_floor_texture_image_id,
		Image wood_wall_texture_image_id,
		Image[] wooden_button_image_ids,
		int[] marble_texture_resource_ids,
		Image[] monochrome_marble_image_ids)
	{
		_wood_floor_texture_image_id = wood_floor_texture_image_id;
		_wood_wall_texture_image_id = wood_wall_texture_image_id;
		_wooden_button_image_ids = wooden_button_image_ids;
		_marble_texture_resource_ids = marble_texture_resource_ids;
		_monochrome_marble_image_ids = monochrome_marble_image_ids;
		// Both marble arrays must be non-empty, because Random.nextInt throws
		// IllegalArgumentException for a bound of zero.
		initializeNextMarbles();
	}
	
	synchronized public Bitmap getWoodTexture()
	{
		Bitmap wood_floor_texture = null;
		// Callers must handle a null result, since nothing is loaded before Globals is
		// initialized.
		if (Globals.isInitialized()) {
			wood_floor_texture = Images.getBitmap(_wood_floor_texture_image_id);		
		}
		return wood_floor_texture;
	}
	
	synchronized public Bitmap getWallWoodTexture()
	{
		Bitmap wood_wall_texture = null;
		if (Globals.isInitialized()) {
			wood_wall_texture = Images.getBitmap(_wood_wall_texture_image_id);
		}
		return wood_wall_texture;
	}
	
	
	public Image getWoodenButtonImageId(int i_button)
	{
		// Precondition: 0 <= i_button < table length; each shown subclass supplies 12 entries, so
		// indices 0 to 11.
		Assert.a(i_button >= 0);
		Assert.a(i_button < _wooden_button_image_ids.length);
		Image wooden_button_image_id = _wooden_button_image_ids[i_button];
		return wooden_button_image_id;
	}
	
	
	/*********************************************************************
	 * Marble Asset Loading
	 *********************************************************************/
	// Fancy Marbles
	synchronized public Bitmap getNextMarbleTexture()
	{
		int marble_texture_resource_id = _marble_texture_resource_ids[_i_next_marble_texture];
		// Decodes a new bitmap from the application's resources on every call, so it needs the
		// application context to be available.
		Bitmap next_marble_texture = BitmapFactory.decodeResource(Globals.getApplicationContext().getResources(),
																  marble_texture_resource_id);
		// Wraps at the end, for example with 5 textures an index of 4 becomes (4 + 1) % 5 = 0.
		_i_next_marble_texture = (_i_next_marble_texture + 1) % _marble_texture_resource_ids.length;
		return next_marble_texture;
	}
	
	// Monochrome Marbles
	synchronized public Bitmap getNextMonochromeMarbleBitmap(int marble_diameter)
	{
		Image next_monochrome_marble_image_id = _monochrome_marble_image_ids[_i_next_monochrome_marble];
		Bitmap next_monochrome_marble_bitmap = Images.getBitmap(Globals.getApplicationContext(), next_monochrome_marble_image_id, marble_diameter);
		// DENSITY_NONE stops Android from rescaling the bitmap for screen density when it is
		// drawn, keeping its width at the requested diameter, which the next line asserts.
		next_monochrome_marble_bitmap.setDensity(Bitmap.DENSITY_NONE);
		Assert.a(next_monochrome_marble_bitmap.getWidth() == marble_diameter);
		_i_next_monochrome_marble = (_i_next_monochrome_marble + 1) % _monochrome_marble_image_ids.length;
		return next_monochrome_marble_bitmap;
	}
	
	private void initializeNextMarbles()
	{
		Random random = new Random();
		int num_marble_textures = _marble_texture_resource_ids.length;
		int num_monochrome_marbles = _monochrome_marble_image_ids.length;
		// A random start means, for example, that a pool of 5 may begin at any index from 0 to 4,
		// so packs with the same style need not show marbles in the same order.
		_i_next_marble_texture = random.nextInt(num_marble_textures);
		_i_next_monochrome_marble = random.nextInt(num_monochrome_marbles);
	}
	

} /* end class PuzzlePackStyle */
