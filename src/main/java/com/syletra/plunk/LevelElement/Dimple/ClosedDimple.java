/*
 * A dimple that pulls nearby marbles toward its centre with a force that grows linearly from its
 * inner radius outward, and that reports a marble as contained once the marble sits close to the
 * centre and is almost still. Dimple.applyForceToMarble calls forceOnMarble only for marbles
 * between radii 3 and 17. All instances share one star bitmap: loadBitmap fills it, drawToCanvas
 * draws only while it is non-null, and recycleBitmap releases it.
 */
package com.syletra.plunk.LevelElement.Dimple;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Images;

public class ClosedDimple extends Dimple {

  // Maximum marble speed for it to be contained:
  private static final float MARBLE_CONTAINED_MAX_SPEED = 0.005f;
  private static final float CONTAINMENT_RADIUS = 6.0f;

  // Constants determining the force due to the dimple:
  private static final float OUTER_FORCE_RADIUS = 17.0f;
  private static final float INNER_FORCE_RADIUS = 3.0f;

  // Image related constants:
  private static final int DIVOT_STAR_IMAGE_WIDTH = 47;
  /**
   * Shared by every ClosedDimple; stays null until loadBitmap succeeds and again after
   * recycleBitmap, and drawing is skipped while null.
   */
  private static Bitmap _scaled_bitmap = null;

  public ClosedDimple(World world, int x, int y) {
    super(world, x, y, OUTER_FORCE_RADIUS, INNER_FORCE_RADIUS);
  }

  public boolean containsMarble(Marble marble) {
    Assert.a(marble!=null);
    float x_distance = marble.x - _x;
    float y_distance = marble.y - _y;
    float distance_squared = x_distance*x_distance + y_distance*y_distance;

    // Contained means not dropped, within 6 units of the centre (compared squared, so no square
    // root is taken) and moving at most 0.005; e.g. a still marble at offset (3,4) gives 25 <= 36
    // and is contained.
    return !marble.isDropped() &&
           distance_squared <= CONTAINMENT_RADIUS*CONTAINMENT_RADIUS &&
           marble.speed <= MARBLE_CONTAINED_MAX_SPEED;
  }

  public static void loadBitmap(float scale) {
    // For example, scale 1.5 gives round(70.5) = 71 pixels wide.
    int scaled_width = Math.round(DIVOT_STAR_IMAGE_WIDTH * scale);
    _scaled_bitmap = loadScaledBitmap(Images.Image.divot_star, scaled_width);
  }

  public static void recycleBitmap() {
    if (_scaled_bitmap != null) {
      _scaled_bitmap.recycle();
      _scaled_bitmap = null;
    }
  }

  public void drawToCanvas(Canvas canvas, float scale) {
    if (_scaled_bitmap != null) {
      canvas.save();
      canvas.translate(_x*scale, _y*scale);
      // Negative half-size offsets centre the image on the dimple, since the canvas origin was
      // just moved to its centre.
      canvas.drawBitmap(_scaled_bitmap, -_scaled_bitmap.getWidth()/2.0f, -_scaled_bitmap.getHeight()/2.0f, null);
      canvas.restore();
    }
  }

  protected synchronized Vector2 forceOnMarble(Marble marble, Vector3 gravity) {
    float x_distance = marble.x - _x;
    float y_distance = marble.y - _y;
    float distance = (float)Math.sqrt( x_distance*x_distance + y_distance*y_distance );

    // 0 at the inner radius and 1 at the outer; e.g. distance 10 gives (10-3)/14 = 0.5, so the
    // pull is half its maximum there.
    float fraction_past_inner_radius = (distance - INNER_FORCE_RADIUS) / (OUTER_FORCE_RADIUS - INNER_FORCE_RADIUS);
    // Negating the offset over distance gives a unit vector toward the centre. When reached
    // through applyForceToMarble, distance is at least 3, so the division never sees zero.
    _force.x =  gravity.z * -FORCE_FACTOR * fraction_past_inner_radius * x_distance / distance;
    _force.y =  gravity.z * -FORCE_FACTOR * fraction_past_inner_radius * y_distance / distance;

    return _force;
  }
}
