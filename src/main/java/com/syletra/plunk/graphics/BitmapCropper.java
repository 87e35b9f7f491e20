package com.syletra.plunk.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

public final class BitmapCropper {

	private static final Random random = new Random();

	/**
	 * Draws a randomly placed maxWidth x maxHeight region of the image at the
	 * canvas origin. An image smaller than that area is stretched to fill it.
	 */
	public static void drawRandomCrop(Canvas canvas, Bitmap image,
			int maxWidth, int maxHeight) {
		Rect srcRect = new Rect();
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();

		// An image no wider than maxWidth is used at full width and stretched to maxWidth.
		if (maxWidth >= imageWidth) {
			srcRect.left = 0;
			srcRect.right = imageWidth;
		} else {
			// nextInt excludes its bound, so left ranges 0 to imageWidth - maxWidth - 1; e.g.
			// width 100, maxWidth 60 gives left 0..39.
			srcRect.left = random.nextInt(imageWidth - maxWidth);
			srcRect.right = srcRect.left + maxWidth;
		}

		if (maxHeight >= imageHeight) {
			srcRect.top = 0;
			srcRect.bottom = imageHeight;
		} else {
			srcRect.top = random.nextInt(imageHeight - maxHeight);
			srcRect.bottom = srcRect.top + maxHeight;
		}

		RectF dstRect = new RectF();
		dstRect.left = 0;
		dstRect.top = 0;
		dstRect.right = maxWidth;
		dstRect.bottom = maxHeight;

		canvas.drawBitmap(image, srcRect, dstRect, null);
	}
}
