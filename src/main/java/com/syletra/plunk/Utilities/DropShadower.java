/*
 * Builds soft shadows from a bitmap's alpha channel, blurred by radius times scale.
 * drawDropShadowBitmap stacks several copies of the blurred mask at growing offsets, splitting the
 * alpha between them. createDropShadowBitmap instead returns one ARGB copy at the full shadow
 * alpha. It adds the shadow offset to offset_xy, where the caller should draw the result relative
 * to the source.
 */
package com.syletra.plunk.Utilities;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DropShadower
{
	private static final int DROP_SHADOW_ALPHA = 128;
	private static final int DROP_SHADOW_X_OFFSET = 10;
	private static final int DROP_SHADOW_Y_OFFSET = 10;
	
	public static void drawDropShadowBitmap(Canvas canvas, Bitmap source_bitmap, float scale, int num_subshadows, float radius)
	{
		int[] offset_xy = new int[2];
		Bitmap shadow_image = createShadowImage(source_bitmap, offset_xy, scale, radius);
		
		Paint subshadow_paint = new Paint();
		// Integer division splits the alpha; with 4 subshadows each copy gets 32.
		subshadow_paint.setAlpha(DROP_SHADOW_ALPHA / num_subshadows);
		
		for(int i_subshadow = 0; i_subshadow < num_subshadows; i_subshadow++)
		{
			// Offsets grow linearly up to the full offset; with scale 2 and 4 subshadows the extra
			// x offset runs 5, 10, 15, 20.
			float i_offset_x = offset_xy[0] + DROP_SHADOW_X_OFFSET * scale * (i_subshadow + 1) / num_subshadows;
			float i_offset_y = offset_xy[1] + DROP_SHADOW_Y_OFFSET * scale * (i_subshadow + 1) / num_subshadows;
			canvas.drawBitmap(shadow_image, i_offset_x, i_offset_y, subshadow_paint);
		}
		
		// Recycle.
		shadow_image.recycle();
	}
	
	public static Bitmap createDropShadowBitmap(Bitmap source_bitmap, int[] offset_xy, float scale, float radius)
	{
		Bitmap shadow_image = createShadowImage(source_bitmap, offset_xy, scale, radius);
		// extractAlpha yields an alpha-only bitmap, so it is redrawn into ARGB_8888 with the
		// shadow alpha baked in.
		Bitmap shadow_image32 = Bitmap.createBitmap(shadow_image.getWidth(), shadow_image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas shadow_image_canvas = new Canvas(shadow_image32);
		
		Paint shadow_paint = new Paint();
		shadow_paint.setAlpha(DROP_SHADOW_ALPHA);
		// offset_xy already holds the blur offset from extractAlpha, and the scaled shadow offset
		// is added to it.
		offset_xy[0] += DROP_SHADOW_X_OFFSET * scale;
		offset_xy[1] += DROP_SHADOW_Y_OFFSET * scale;
		shadow_image_canvas.drawBitmap(shadow_image, 0, 0, shadow_paint);
		
		// Recycle.
		shadow_image.recycle();
		
		return shadow_image32;
	}
	
	private static Bitmap createShadowImage(Bitmap source_bitmap, int[] offset_xy, float scale, float radius)
	{
		// The blur radius scales with the drawing scale so shadows look the same at any
		// resolution.
		BlurMaskFilter blur_filter = new BlurMaskFilter(radius * scale, BlurMaskFilter.Blur.NORMAL);
		Paint shadow_paint = new Paint();
		shadow_paint.setAntiAlias(true);
		shadow_paint.setMaskFilter(blur_filter);
		Bitmap shadow_image = source_bitmap.extractAlpha(shadow_paint, offset_xy);
		return shadow_image;
	}
}
