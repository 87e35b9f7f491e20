/*
 * Makes drop shadows from a bitmap's alpha channel. It either returns a separate half-transparent
 * bitmap plus a position offset, or draws eight faint stacked copies straight onto a canvas. Blur
 * radius and shadow offset both scale with layoutScale.
 */
package com.syletra.plunk.Utilities;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class ShadowRenderer
{
	/**
	 * alphaOffset must hold at least two ints. It receives extractAlpha's offset and is then
	 * pushed by 10*layoutScale, so drawing the result at the source position plus alphaOffset puts
	 * the shadow down and right; scale 1.5 adds 15 px per axis.
	 */
	public static Bitmap createShadowBitmap(Bitmap source, int[] alphaOffset, float layoutScale, float shadowRadius)
    {
		final float offset = 10f;
		final float shadowBlurring = 8f;
		
		Bitmap blurred = blurAlpha(source, alphaOffset, layoutScale, shadowBlurring);
		Bitmap shadow = Bitmap.createBitmap(blurred.getWidth(), blurred.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cc = new Canvas(shadow);
		Paint p = new Paint();
		p.setAlpha(128);
		alphaOffset[0] = (int)(alphaOffset[0] + offset*layoutScale);
		alphaOffset[1] = (int)(alphaOffset[1] + offset*layoutScale);
		cc.drawBitmap(blurred, 0,0,p);
		blurred.recycle();
		return shadow;
	}
	
	public static void drawShadow(Canvas canvas, Bitmap source,
			float layoutScale, int layerCount, float shadowRadius)
    {
		final float offset = 10f;
		final int[] alphaOffset = new int[2];
		
		Bitmap blurred = blurAlpha(source, alphaOffset, layoutScale, 2.0f);
		Paint p = new Paint();
		p.setAlpha(16);
		// always draws 8 layers, regardless of layerCount
		for(int i = 0; i < 8; i++)
		{
			// Offsets step evenly up to 10*layoutScale; at scale 1 the copies sit 1.25, 2.5 … 10
			// px out, so overlaps darken the shadow near the source.
			canvas.drawBitmap(blurred, alphaOffset[0]+(offset*layoutScale*(i+1))/8f,
					alphaOffset[1]+(offset*layoutScale*(i+1))/8f, p);
		}
		blurred.recycle();
	}
	
	private static Bitmap blurAlpha(Bitmap source, int[] padding, float layoutScale, float radius)
	{
		BlurMaskFilter bmf = new BlurMaskFilter(radius*layoutScale, BlurMaskFilter.Blur.NORMAL);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setMaskFilter(bmf);
		return source.extractAlpha(p, padding);
	}
}
