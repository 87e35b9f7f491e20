/*
 * Builds one clickable wooden pack button. A PackSelectButtonSurface supplies the face, and a
 * drop-shadow bitmap is wrapped in a drawable. Both are handed, with their fractional sizes, to
 * configureButton of WoodenButton. A click opens LevelSelectActivity and carries the pack's ID as
 * an int extra.
 */
package com.syletra.plunk.Screens.PackSelect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.syletra.plunk.PuzzlePack.PuzzlePack;
import com.syletra.plunk.Screens.LevelSelect.LevelSelectActivity;
import com.syletra.plunk.Utilities.Images;
import com.syletra.plunk.Utilities.ScaledLayout;
import com.syletra.plunk.Utilities.WoodenButton;

public class PackSelectButton extends WoodenButton {
	/**
	 * Every size and offset is a fraction of a 2560-wide reference, so heights are divided by the
	 * width too. The 1128 by 368 shadow is 28 units larger on each axis than the 1100 by 340
	 * surface.
	 */
	private static final float BASE_LAYOUT_WIDTH = 2560f;
	private static final float BUTTON_SHADOW_LAYOUT_WIDTH = 1128f / BASE_LAYOUT_WIDTH;
	private static final float BUTTON_SHADOW_LAYOUT_HEIGHT = 368f / BASE_LAYOUT_WIDTH;
	private static final float BUTTON_SURFACE_LAYOUT_WIDTH = 1100f / BASE_LAYOUT_WIDTH;
	private static final float BUTTON_SURFACE_LAYOUT_HEIGHT = 340f / BASE_LAYOUT_WIDTH;
	private static final float BUTTON_SURFACE_X_OFFSET = 6f / BASE_LAYOUT_WIDTH;
	private static final float BUTTON_SURFACE_Y_OFFSET = 6f / BASE_LAYOUT_WIDTH;
	
	/**
	 * Kept so the click handler can build the Intent and start the activity later.
	 */
	private final Context _context;
	private final PuzzlePack _puzzle_pack;
	
	public PackSelectButton(final Context context, final PuzzlePack puzzle_pack, int pack_number_within_page) {
		super(context);
		
		// Store paramters
		_context = context;
		_puzzle_pack = puzzle_pack;
		
		// Create button surface
		ScaledLayout button_surface = new PackSelectButtonSurface(context, puzzle_pack, pack_number_within_page);
		
		// Create drop shadow for the button
		Bitmap drop_shadow_bitmap = Images.getBitmap(Images.Image.wooden_button_dropshadow);
		BitmapDrawable drop_shadow_drawable = new BitmapDrawable(drop_shadow_bitmap);
		
		configureButton(button_surface, drop_shadow_drawable, BUTTON_SURFACE_LAYOUT_WIDTH,
		        BUTTON_SURFACE_LAYOUT_HEIGHT, BUTTON_SURFACE_X_OFFSET, BUTTON_SURFACE_Y_OFFSET,
		        BUTTON_SHADOW_LAYOUT_WIDTH, BUTTON_SHADOW_LAYOUT_HEIGHT);
		
		// Set click listener
		setOnClickListener(new OnClickListener());
	}
	
	/**
	 * This private class shares its simple name with View.OnClickListener and shadows it, so the
	 * constructor's setOnClickListener call creates this class.
	 */
	private class OnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Start up the levels select activity
			int pack_id;
			// The extra holds the zero-based ID, which the surface displays plus one. It is 0 when
			// no pack is set. The receiving side has to read it under this same key string.
			if (_puzzle_pack != null)
				pack_id = _puzzle_pack.getID();
			else
				pack_id = 0;
			
			final Intent level_select_intent = new Intent(_context, LevelSelectActivity.class);
			level_select_intent.putExtra("PUZZLE_PACK_SELECTED_EXTRA_STRING", pack_id);
			_context.startActivity(level_select_intent);
		}
		
	}
}
