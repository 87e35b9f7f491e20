/*
 * Builds a clickable level button on top of the wooden-button base class. It pairs a face view,
 * made from the level number and level, with a drop-shadow drawable loaded from the image assets.
 * It passes both to setupContent along with their sizes and offsets. The level is kept so that
 * click handling can read it back through getLevelSpecification.
 */
package com.syletra.plunk.Screens.LevelSelect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.Utilities.ScaledLayout;
import com.syletra.plunk.Utilities.WoodenButton;
import com.syletra.plunk.level.Level;

public class LevelSelectButton extends WoodenButton {

	/**
	 * Every size below is a fraction of this width, so multiplying a constant by 2560 gives its
	 * base-unit value.
	 */
	private static final float BASE_LAYOUT_WIDTH = 2560.0f;

	// Layout sizes are fractions of BASE_LAYOUT_WIDTH
	private static final float BUTTON_SURFACE_LAYOUT_WIDTH = 0.4296875f;
	private static final float BUTTON_SURFACE_LAYOUT_HEIGHT = 0.1328125f;
	private static final float BUTTON_SURFACE_X_OFFSET = 6 / BASE_LAYOUT_WIDTH;
	private static final float BUTTON_SURFACE_Y_OFFSET = 6 / BASE_LAYOUT_WIDTH;
	/**
	 * Multiplied by 2560, the surface is 1100 by 340 and the shadow is 1128 by 368, so the shadow
	 * is 28 units larger on each axis. The surface offset is 6 units on each axis. The 1100 by 340
	 * size matches the button rectangle used in LevelSelectButtonSurface.
	 */
	private static final float BUTTON_SHADOW_LAYOUT_WIDTH = 0.44062498f;
	private static final float BUTTON_SHADOW_LAYOUT_HEIGHT = 0.14375f;

	private Level _level_specification;

	private int _level_number_within_pack;

	public LevelSelectButton(Context context, int level_number_within_pack, Level level_specification,
			View.OnClickListener on_click_listener) {
		super(context);
		_level_number_within_pack = level_number_within_pack;
		_level_specification = level_specification;
		// The face view receives the same number and level that this button stores.
		ScaledLayout button_surface = new LevelButton(context, _level_number_within_pack,
				_level_specification);
		Bitmap drop_shadow_bitmap = BitmapLoader.getBitmap(ImageAsset.wooden_button_dropshadow);
		BitmapDrawable drop_shadow_drawable = new BitmapDrawable(drop_shadow_bitmap);
		setupContent(button_surface, drop_shadow_drawable, BUTTON_SURFACE_LAYOUT_WIDTH, BUTTON_SURFACE_LAYOUT_HEIGHT,
				BUTTON_SURFACE_X_OFFSET, BUTTON_SURFACE_Y_OFFSET, BUTTON_SHADOW_LAYOUT_WIDTH, BUTTON_SHADOW_LAYOUT_HEIGHT);
		setOnClickListener(on_click_listener);
	}

	public Level getLevelSpecification() {
		return _level_specification;
	}
}
