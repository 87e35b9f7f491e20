/*
 * Draws a randomly chosen window of a source texture, stretched to fill a width-by-height area at
 * the canvas origin, so repeated calls give varied cuts of one texture. A dimension that is too
 * large uses the whole texture along that axis.
 */
package com.syletra.plunk.TextureGenerator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

public class TextureGenerator
{
	private static final Random _random_number_generator = new Random();
	
	public static void drawWoodTexture(Canvas canvas, Bitmap source_texture, int width, int height)
	{
		Rect source_rectangle = new Rect();
		int source_texture_width = source_texture.getWidth();
		int source_texture_height = source_texture.getHeight();
		
		// When the area is at least as wide as the texture, the full texture width is taken and
		// stretched to fit.
		if(width >= source_texture_width) {
			source_rectangle.left = 0;
			source_rectangle.right = source_texture_width-1;
		}
		else {
			// nextInt needs a positive bound, which holds here because width is below the texture
			// width; with a texture width of 512 and a width of 200, left falls in 0..311 and
			// right stays at or below 511.
			source_rectangle.left = _random_number_generator.nextInt(source_texture_width - width);
			source_rectangle.right = source_rectangle.left + width;
		}
		
		if(height >= source_texture_height) {
			source_rectangle.top = 0;
			source_rectangle.bottom = source_texture_height-1;
		}
		else {
			source_rectangle.top = _random_number_generator.nextInt(source_texture_height - height);
			source_rectangle.bottom = source_rectangle.top + height;
		}
		
		RectF destination_rectangle = new RectF();
		destination_rectangle.left = 0;
		destination_rectangle.top = 0;
		destination_rectangle.right = width;
		destination_rectangle.bottom = height;
		
		// A null Paint draws with default settings.
		canvas.drawBitmap(source_texture, source_rectangle, destination_rectangle, null);
	}
}
