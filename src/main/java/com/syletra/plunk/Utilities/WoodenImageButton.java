/*
 * Builds a wooden button whose face is a bitmap. The constructor lets the WoodenButton superclass
 * set up from the context, then wraps the surface image in an ImageView inside a ScaledLayout. It
 * wraps the shadow image in a BitmapDrawable and passes both, with all sizes and offsets, to the
 * inherited setupContent.
 */
package com.syletra.plunk.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class WoodenImageButton extends WoodenButton {

	public WoodenImageButton(Context context, Images.Image surface_image, Images.Image shadow_image, float image_layout_width, float image_layout_height,
			float image_layout_x_offset, float image_layout_y_offset, float shadow_layout_width, float shadow_layout_height) {
		super(context);

		initialize(context, surface_image, shadow_image, image_layout_width, image_layout_height, image_layout_x_offset, image_layout_y_offset,
				shadow_layout_width, shadow_layout_height);
	}

	/**
	 * The image offsets and shadow sizes are not used here; they reach setupContent unchanged,
	 * together with the image width and height.
	 */
	private void initialize(Context context, Images.Image surface_image, Images.Image shadow_image, float image_layout_width, float image_layout_height,
			float image_layout_x_offset, float image_layout_y_offset, float shadow_layout_width, float shadow_layout_height) {
		final ScaledLayout surface_scaled_layout = createSurfaceLayout(context, surface_image, image_layout_width, image_layout_height);

		final Bitmap shadow_bitmap = Images.getBitmap(shadow_image);
		final BitmapDrawable shadow_drawable = new BitmapDrawable(shadow_bitmap);

		setupContent(surface_scaled_layout, shadow_drawable, image_layout_width, image_layout_height, image_layout_x_offset, image_layout_y_offset,
				shadow_layout_width, shadow_layout_height);
	}

	/**
	 * The ImageView is placed with zeros in the two leading LayoutParams values and the given
	 * image width and height, so this method applies no offset.
	 */
	private ScaledLayout createSurfaceLayout(Context context, Images.Image surface_image, float image_layout_width, float image_layout_height) {
		final Bitmap surface_bitmap = Images.getBitmap(surface_image);
		final ImageView surface_image_view = new ImageView(context);
		surface_image_view.setImageBitmap(surface_bitmap);
		final ScaledLayout.LayoutParams layout_params = new ScaledLayout.LayoutParams(0.0f, 0.0f, image_layout_width, image_layout_height);

		final ScaledLayout surface_scaled_layout = new ScaledLayout(context);
		surface_scaled_layout.addView(surface_image_view, layout_params);

		return surface_scaled_layout;
	}
}
