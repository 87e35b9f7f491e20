package com.syletra.plunk.PuzzleBox.Marble;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.reporting.StatusReporter;

import java.nio.ByteOrder;

/**
 * MarbleRenderer contain the native methods to render a marble image given the marble color image
 * and a desired transformation matrix.
 *
 */
public class MarbleRenderer {

	// private attributes
	private Bitmap buffer = null; // back buffer used to render marble rotation on
	private Canvas canvas = null;
	private float radius = 0;
	private boolean nativePrepared = false;
	/**
	 * Shared by all instances: the native renderer holds one global state, so only one instance is
	 * counted.
	 */
	private static int instanceCount = 0;
	private static boolean nativeAvailable = false;
	
	static {
		// dynamically load the library if possible
		try {
			// A missing library leaves nativeAvailable false, and render() then draws from
			// bitmaps.
			System.loadLibrary("marble");
	        nativeAvailable = true;
	    } catch (UnsatisfiedLinkError e) {
	    	Log.w("puzzle_activity", "Native marble renderer not available.");
			StatusReporter.reportStatus("no_native_renderer");
	    	nativeAvailable = false;
	    }
	}
	
	/**
	 * Create a new marble renderer; the native lookup texture is always 128 x 64.
	 */
	public MarbleRenderer(int marbleSize, int xSize, int ySize) {
		// A new instance drops the shared count to zero first, so the assertion below sees exactly
		// one.
		if (MarbleRenderer.instanceCount > 0)
			this.release();
			
		MarbleRenderer.instanceCount++;
		radius = marbleSize / 2.0f;
		if (nativeAvailable) {
			// prepare the native renderer once per instance
			boolean bigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
			prepareMarbleRenderer(marbleSize, 128, 64, bigEndian);
			nativePrepared = true;
		}
		buffer = Bitmap.createBitmap(marbleSize, marbleSize, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(buffer);
		Assert.assertTrue(MarbleRenderer.instanceCount == 1);
	}
	
	/**
	 * Render a marble given an image of the marble, a transformation matrix,
	 * and whether the marble should be rendered in monochrome.
	 */
	public synchronized Bitmap render(Bitmap marbleColorImage, Bitmap marbleMonoImage, float[] transform, boolean monochrome) {
		// render the marble
		if (nativeAvailable) {
			boolean success = renderMarble(buffer, marbleColorImage, transform);
			if (!success) {
				Log.w("puzzle_activity", "Native marble rendering failed. Falling back to bitmaps.");
				StatusReporter.reportStatus("native_renderer_failed");
				// nativeAvailable is static, so after one failure every later render on any
				// instance takes the bitmap path.
				nativeAvailable = false;
			}
		} else {
			// The buffer is reused every frame, so it is cleared before the mono image is drawn.
			buffer.eraseColor(Color.TRANSPARENT);
			canvas.drawBitmap(marbleMonoImage, 0, 0, null);
		}
		if (monochrome) {
			// SRC_ATOP darkens only pixels already drawn, so the transparent corners around the
			// marble stay clear.
			canvas.drawColor(0x60000000, PorterDuff.Mode.SRC_ATOP);
		}
		return buffer;
	} /* render() */
	
	/** 
	 * Clean up.  
	 */
	public synchronized void release() {
		// Only while an instance is counted are the native state freed and the count brought back
		// to zero.
		if (MarbleRenderer.instanceCount == 1) {
			if (nativePrepared)
				freeMarbleRenderer();
			buffer = null;
			MarbleRenderer.instanceCount--;
			Assert.assertTrue(MarbleRenderer.instanceCount == 0);
		}
	}
	
	private final static native void prepareMarbleRenderer(int marbleSize, int xSize, int ySize, boolean bigEndian);
	private final static native void freeMarbleRenderer();
	private final static native boolean renderMarble(Bitmap destBitmap, Bitmap srcBitmap, float[] transform);
	
} /* MarbleRenderer */
