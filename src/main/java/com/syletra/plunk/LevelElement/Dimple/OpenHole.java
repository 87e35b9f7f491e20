/*
 * A hole that pulls marbles toward its centre with a force of constant size within its ring, and
 * decides when a slow marble near the centre should fall in. It can also paint a circular mask of
 * radius 22 in a given colour, and draws a shared hole bitmap that loadBitmap must load before
 * drawToCanvas shows anything and that recycleBitmap releases.
 */
package com.syletra.plunk.LevelElement.Dimple;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.Utilities.Images;

public class OpenHole extends Dimple {

  // Maximum marble speed for it to be dropped:
  private static final float DROP_SPEED  = 0.04f;
  private static final float DROP_RADIUS = 9.0f;

  // Constants determining the force due to the hole:
  private static final float HOLE_RADIUS         = 22.0f;
  private static final float OUTER_FORCE_RADIUS  = 27.0f;
  private static final float INNER_FORCE_RADIUS  = 5.0f;

  // Image related constants:
  private static final int OPEN_HOLE_IMAGE_WIDTH = 54;
  /**
   * Static and shared, so drawMaskToCanvas sets the colour on every call; SRC mode replaces the
   * destination pixels instead of blending with them.
   */
  private static final Paint _mask_paint = new Paint();
  private static Bitmap _scaled_bitmap   = null;

  static {
    //Paint for drawing the masking layer.
    _mask_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    _mask_paint.setAntiAlias(true);
  }

  public OpenHole(World world, int x, int y) {
    super(world, x, y, OUTER_FORCE_RADIUS, INNER_FORCE_RADIUS);
  }

  public boolean marbleShouldFall(Marble marble) {
    float x_distance = marble.x - _x;
    float y_distance = marble.y - _y;
    float distance_squared = x_distance*x_distance + y_distance*y_distance;

    // For example, a marble 8 units away (64 <= 81) falls at speed 0.03 but not at 0.05.
    return !marble.isDropped() &&
           distance_squared <= DROP_RADIUS*DROP_RADIUS &&
           marble.speed <= DROP_SPEED;
  }

  public void drawMaskToCanvas(Canvas canvas, int colour, float scale) {
    _mask_paint.setColor(colour);
    // The mask radius of 22 is wider than the 9-unit drop zone.
    canvas.drawCircle(_x*scale, _y*scale, HOLE_RADIUS*scale, _mask_paint);
  }

  public static void loadBitmap(float scale) {
    // For example, scale 2 gives a 108-pixel-wide bitmap.
    int scaled_width = Math.round(OPEN_HOLE_IMAGE_WIDTH * scale);
    _scaled_bitmap = loadScaledBitmap(Images.Image.open_hole, scaled_width);
  }

  public static void recycleBitmap() {
    if (_scaled_bitmap != null) {
      _scaled_bitmap.recycle();
      _scaled_bitmap = null;
    }
  }

  public void drawToCanvas(Canvas canvas, float scale) {
    if (_scaled_bitmap != null) {
      // The top-left corner is rounded to whole pixels so the image centre lands on the hole; e.g.
      // x 100, scale 1 and width 54 give 73.
      int x_bitmap_location = Math.round(_x*scale - _scaled_bitmap.getWidth()/2.0f);
      int y_bitmap_location = Math.round(_y*scale - _scaled_bitmap.getHeight()/2.0f);
      canvas.drawBitmap(_scaled_bitmap, x_bitmap_location, y_bitmap_location, null);
    }
  }

  protected Vector2 forceOnMarble(Marble marble, Vector3 gravity) {
    float x_distance = marble.x - _x;
    float y_distance = marble.y - _y;
    float distance = (float)Math.sqrt( x_distance*x_distance + y_distance*y_distance );

    // Unlike ClosedDimple there is no distance fraction, so the magnitude is FORCE_FACTOR times
    // gravity.z anywhere in the ring; e.g. gravity.z 9.8 gives about 0.588.
    _force.x =  gravity.z * -FORCE_FACTOR * x_distance / distance;
    _force.y =  gravity.z * -FORCE_FACTOR * y_distance / distance;

    return _force;
  }
}
