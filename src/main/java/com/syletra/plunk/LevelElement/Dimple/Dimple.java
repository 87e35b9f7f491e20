/*
 * Base for level elements at a fixed point that push a marble only while it lies in a ring between
 * a minimum and a maximum range. applyForceToMarble does the ring test on squared distances, then
 * asks the subclass's forceOnMarble for the force and applies it to the marble. Subclasses supply
 * their own drawing and load their images through loadScaledBitmap.
 */
package com.syletra.plunk.LevelElement.Dimple;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.syletra.plunk.LevelElement.LevelElement;
import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Images;

public abstract class Dimple extends LevelElement {
  protected static final float FORCE_FACTOR = 0.06f;
  /**
   * One vector reused by every force computation of this dimple; each forceOnMarble call
   * overwrites it.
   */
  protected final Vector2 _force = new Vector2(0,0);

  private float _maximum_force_range;
  /**
   * Squared ranges are kept so the per-marble test avoids a square root; e.g. a range of 17 is
   * stored as 289.
   */
  private float _maximum_force_range_squared;
  private float _minimum_force_range;
  private float _minimum_force_range_squared;

  public Dimple(World world, int x, int y, float maximum_force_range, float minimum_force_range) {
    super(x, y);
    _maximum_force_range         = maximum_force_range;
    _maximum_force_range_squared = _maximum_force_range*_maximum_force_range;
    _minimum_force_range         = minimum_force_range;
    _minimum_force_range_squared = _minimum_force_range*_minimum_force_range;
  }

  public void applyForceToMarble(Marble marble, Vector3 gravity) {
    float x_distance = marble.x - _x;
    float y_distance = marble.y - _y;
    float distance_squared = x_distance*x_distance + y_distance*y_distance;
    // Both bounds are inclusive, so a marble exactly on either range is still pushed.
    if (distance_squared <= _maximum_force_range_squared && distance_squared >= _minimum_force_range_squared) {
      Vector2 force = forceOnMarble(marble, gravity);
      marble.applyForce(force);
    }
  }

  public float getMaximumForceRange() {
    return _maximum_force_range;
  }

  public abstract void drawToCanvas(Canvas canvas, float scale);

  // Returns a reference to a class member, so the caller must create
  //  a copy of the return value if it wants to keep it around:
  protected Vector2 forceOnMarble(Marble marble, Vector3 gravity) {
    // Without an override, the result is whatever _force last held, which starts as zero.
    return _force;
  }

  protected static Bitmap loadScaledBitmap(Images.Image image_id, int scaled_width) {
    Bitmap scaled_bitmap = null;
    // Gives null when Globals is not initialized, so callers must cope with a missing bitmap.
    if (Globals.isInitialized()) {
      scaled_bitmap = Images.getBitmap(Globals.getApplicationContext(), image_id, scaled_width);
    }
    return scaled_bitmap;
  }
}
