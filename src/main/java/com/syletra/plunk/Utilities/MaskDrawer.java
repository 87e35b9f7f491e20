/*
 * Applies a fixed mask to bitmaps drawn at varying positions, using one reusable ARGB scratch
 * bitmap sized like the bitmaps to be drawn. Each draw copies the bitmap into the scratch buffer,
 * erases the parts covered by the mask's opaque pixels at the matching offset, and draws the
 * result onto the target canvas. The scratch bitmap is owned here and freed by recycle, after
 * which drawing must not be called.
 */
package com.syletra.plunk.Utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class MaskDrawer
{
	private final Bitmap _masking_bitmap;
	private final Canvas _masking_canvas;
	private final Paint _masking_bitmap_paint;
	private final Paint _masking_mask_paint;
	private final Rect _masking_source_rect;
	private final Rect _masking_dest_rect;
	private final Bitmap _mask;
	
	public MaskDrawer(int width, int height, Bitmap mask)
	{
		_masking_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		_masking_canvas = new Canvas(_masking_bitmap);
		_masking_bitmap_paint = new Paint();
		// SRC replaces scratch pixels including alpha, so the previous draw's contents are wiped
		// without a separate clear.
		_masking_bitmap_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		_masking_mask_paint = new Paint();
		// DST_OUT keeps the scratch pixels only where the mask is transparent, so opaque mask
		// pixels erase the bitmap.
		_masking_mask_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		_masking_source_rect = new Rect();
		_masking_dest_rect = new Rect();
		_mask = mask;
	}
	
	public void recycle()
	{
		_masking_bitmap.recycle();
	}
	
	/** Draw the bitmap to a temporary bitmap with the mask applied, then draw
	* that temporary bitmap to the canvas at the given position.
	*/
	public void drawBitmapToCanvasAtPositionWithMask(Canvas canvas, Bitmap bitmap, int x_position, int y_position)
	{
		// Bitmaps must match the scratch size exactly, because the copy covers the whole buffer.
		Assert.assertTrue(_masking_bitmap.getWidth() == bitmap.getWidth());
		Assert.assertTrue(_masking_bitmap.getHeight() == bitmap.getHeight());
		_masking_canvas.drawBitmap(bitmap, 0.0f, 0.0f, _masking_bitmap_paint);
		_masking_source_rect.left = x_position;
		_masking_source_rect.top = y_position;
		_masking_source_rect.right = _masking_source_rect.left + _masking_bitmap.getWidth();
		_masking_source_rect.bottom = _masking_source_rect.top + _masking_bitmap.getHeight();
		
		_masking_dest_rect.left = 0;
		_masking_dest_rect.top = 0;
		_masking_dest_rect.right = _masking_bitmap.getWidth();
		_masking_dest_rect.bottom = _masking_bitmap.getHeight();
		
		// The mask is shifted by the negative position so its coordinates line up with the target
		// canvas; with the bitmap at (30, 40), scratch pixel (0, 0) meets mask pixel (30, 40).
		_masking_canvas.drawBitmap(_mask, -x_position, -y_position, _masking_mask_paint);
		canvas.drawBitmap(_masking_bitmap, x_position, y_position, null);
	}
}
