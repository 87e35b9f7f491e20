/*
 * Draws a bitmap onto a surface with the areas covered by a fixed mask cut out. It composes the
 * result in an offscreen buffer of the same size, then draws the buffer onto the surface.
 */
package com.syletra.plunk.Utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public final class OverlayCanvas {
    private final Bitmap buffer;
    private final Canvas bufferCanvas;
    private final Paint srcPaint;
    private final Paint cutPaint;
    private final Rect dstRect;
    private final Rect srcRect;
    private final Bitmap mask;

    public OverlayCanvas(int width, int height, Bitmap mask)
    {
        buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);

        srcPaint = new Paint();
        // SRC replaces the buffer's pixels, so nothing from the previous draw remains.
        srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        cutPaint = new Paint();
        // DST_OUT removes buffer pixels in proportion to the mask's alpha.
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        dstRect = new Rect();
        srcRect = new Rect();
        this.mask = mask;
    }

    /**
     * Frees the buffer; draw must not be called afterwards.
     */
    public final void recycle() {
        buffer.recycle();
    }

    /**
     * The bitmap must match the buffer's width and height exactly.
     */
    public final void draw(Canvas surface, Bitmap bitmap, int x, int y)
    {
        Assert.assertTrue(buffer.getWidth() == bitmap.getWidth());
        Assert.assertTrue(buffer.getHeight() == bitmap.getHeight());

        bufferCanvas.drawBitmap(bitmap, 0.0F, 0.0F, srcPaint);
        dstRect.left = x;
        dstRect.top = y;
        dstRect.right = (dstRect.left + buffer.getWidth());
        dstRect.bottom = (dstRect.top + buffer.getHeight());

        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = buffer.getWidth();
        srcRect.bottom = buffer.getHeight();

        // The mask is offset by the draw position so it lines up in surface coordinates. At x=10,
        // y=20, buffer pixel (0,0) meets mask pixel (10,20).
        bufferCanvas.drawBitmap(mask, -x, -y, cutPaint);

        surface.drawBitmap(buffer, x, y, null);
    }

}
