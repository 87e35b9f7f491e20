/*
 * An axis-aligned wall, horizontal at rotation 0 or vertical at 90, that exists both as a Box2D
 * body for collisions and as a textured, bevelled rectangle for drawing. The constructor builds
 * the body at once; drawing computes a scaled screen rectangle, draws the wood texture into it and
 * then lays a nine-patch bevel over it. The bevel bitmap and drawable are static and shared, so
 * loadBitmaps must run before any drawToCanvas, and recycleBitmaps releases them. Any rotation
 * other than 0 or 90 throws, both when building the body and when computing the rectangle.
 */
package com.syletra.plunk.LevelElement.Wall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.NinePatchDrawable;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.syletra.plunk.LevelElement.LevelElement;
import com.syletra.plunk.R;
import com.syletra.plunk.TextureGenerator.TextureGenerator;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;

public class Wall extends LevelElement {
  /**
   * Length along the wall's axis in level units; the thickness across it is always WALL_THICKNESS.
   */
  private final int _width;
  private final int _rotation;

  private Body _body;

  private final World _world;
  /**
   * Chooses the collision category in initializeBox2dRepresentation.
   */
  private final boolean _edge_wall;

  public static final int WALL_THICKNESS = 16;

  private static final int WALL_BEVEL_BASE_WIDTH = 100;
  private static Bitmap _bevel_bitmap = null;
  private static NinePatchDrawable _bevel_nine_patch = null;
  private static Paint _mask_paint = new Paint();

  static {
    _mask_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
  }

  private static final boolean PAINT_WALLS = false;

  public Wall(World world, int x, int y, int width, int rotation, boolean edge_wall) {
    super(x, y);
    _world         = world;
    _width         = width;
    _rotation      = rotation;
    _edge_wall     = edge_wall;

    initializeBox2dRepresentation();
  }

  public void drawToCanvas(Canvas canvas, Bitmap wall_texture, float scale) {
    Rect wall_rectangle = rectangleAtScale(scale);

    drawSurface(canvas, scale, wall_rectangle, wall_texture);
    drawBevel(canvas, scale, wall_rectangle);
  }

  public void drawMaskToCanvas(Canvas canvas, int colour, float scale) {
    Rect wall_rectangle = rectangleAtScale(scale);
    _mask_paint.setColor(colour);
    canvas.drawRect(wall_rectangle.left, wall_rectangle.top, wall_rectangle.right, wall_rectangle.bottom, _mask_paint);
  }

  public static void loadBitmaps(float scale) {
    loadBevel(scale);
  }

  public static void recycleBitmaps() {
    recycleBevel();
  }

  private void initializeBox2dRepresentation() {
    Vector2[] vertices = new Vector2[4];

    // Box2d vertex coordinates of the wall, in box2d units (30 level units each):
    if (_rotation == 0) {
      // Both corners on the origin side are inset by half a unit, and 16 is the wall thickness;
      // e.g. width 120 spans x up to 4.0 Box2D units.
      vertices[0] = new Vector2( 0.5f/30.0f,                      0.5f/30.0f);
      vertices[1] = new Vector2((_width)/30.0f,                   0.5f/30.0f);
      vertices[2] = new Vector2((_width)/30.0f,                  16.0f/30.0f);
      vertices[3] = new Vector2( 0.5f/30.0f,                     16.0f/30.0f);
    } else if (_rotation == 90) {
      vertices[0] = new Vector2(0.5f/30.0f,                      0.5f/30.0f);
      vertices[1] = new Vector2(16.0f/30.0f,                     0.5f/30.0f);
      vertices[2] = new Vector2(16.0f/30.0f,                     (_width)/30.0f);
      vertices[3] = new Vector2(0.5f/30.0f,                      (_width)/30.0f);
    } else {
      throw new Error("Unsupported wall rotation: " + Integer.toString(_rotation));
    }

    PolygonShape shape = new PolygonShape();
    shape.set(vertices);

    // Create the body:
    BodyDef body_def = new BodyDef();
    // The half-unit shift cancels the 0.5 vertex inset, so the shape's near corner lands at (_x,
    // _y)/30; e.g. _x 60 gives 1.9833 + 0.0167 = 2.0. A default BodyDef makes a static body.
    body_def.position.set((_x-0.5f)/30.0f, (_y-0.5f)/30.0f);
    _body = _world.createBody(body_def);

    // Now create the fixture:
    FixtureDef fixture_definition = new FixtureDef();
    fixture_definition.shape         = shape;
    fixture_definition.density       = 1.0f;
    if (_edge_wall) {
      // Category 3 sets bits 1 and 2 and the mask copies the category, so under Box2D filtering an
      // ordinary wall meets only fixtures sharing bit 1, while an edge wall also meets those using
      // bit 2.
      fixture_definition.filter.categoryBits = 3;
    } else {
      fixture_definition.filter.categoryBits = 1;
    }
    fixture_definition.filter.maskBits = fixture_definition.filter.categoryBits;
    Fixture fixture = _body.createFixture(fixture_definition);

    // Tag the fixture with its type:
    fixture.setUserData(2);
  }

  private Rect rectangleAtScale(float scale) {
    // Rectangle coordinates in screen units:
    Rect wall_rectangle = new Rect();

    // Convert the pixel units to coordinates (and scale).
    if (_rotation == 0) {
      // Each edge is rounded on its own, so adjacent walls sharing an edge at the same scale meet
      // without gaps.
      wall_rectangle.left   = Math.round(_x*scale);
      wall_rectangle.top    = Math.round(_y*scale);
      wall_rectangle.right  = Math.round((_x+_width)*scale);
      wall_rectangle.bottom = Math.round((_y+WALL_THICKNESS)*scale);
    } else if (_rotation == 90) {
      wall_rectangle.left   = Math.round(_x*scale);
      wall_rectangle.top    = Math.round(_y*scale);
      wall_rectangle.right  = Math.round((_x+WALL_THICKNESS)*scale);
      wall_rectangle.bottom = Math.round((_y+_width)*scale);
    } else {
      throw new RuntimeException("Invalid wall rotation: " + Integer.toString(_rotation));
    }

    return wall_rectangle;
  }

  private void drawSurface(Canvas canvas, float scale, Rect wall_rectangle, Bitmap wall_texture) {
    // Save the canvas state for any translations we need to do:
    canvas.save();

    canvas.translate(wall_rectangle.left, wall_rectangle.top);

    // Now draw the texture:
    int width;
    int height;
    if (_rotation == 0) {
      width = wall_rectangle.width();
      height = wall_rectangle.height();
    } else {
      // For vertical walls the sizes are swapped and the canvas is rotated 90 degrees and then
      // shifted by -height, so the texture is drawn as a horizontal strip that maps exactly onto
      // the vertical rectangle.
      height = wall_rectangle.width();
      width = wall_rectangle.height();
      canvas.rotate(_rotation);
      canvas.translate(0, -height);
    }
    TextureGenerator.drawWoodTexture(canvas, wall_texture, width, height);

    // Restore the canvas for other drawing functions:
    canvas.restore();
  }

  private void drawPaintOnSurface(Canvas canvas, Rect wall_rectangle) {
    // Add a little colour to the wall:
    Paint wall_paint = new Paint();
    wall_paint.setColor(0xff000000 + Globals.getRandom().nextInt(0x00ffffff));
    wall_paint.setAlpha(128);
    canvas.drawRect(wall_rectangle.left, wall_rectangle.top, wall_rectangle.right, wall_rectangle.bottom, wall_paint);
  }

  private void drawBevel(Canvas canvas, float scale, Rect wall_rectangle) {
    // loadBitmaps must have run first; after recycleBitmaps this fails.
    Assert.a(_bevel_nine_patch != null);

    // SRC_OVER blends the bevel over the wood texture, unlike the SRC mask paint, which replaces
    // pixels.
    Xfermode xfer_mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    _bevel_nine_patch.setBounds(wall_rectangle);
    _bevel_nine_patch.getPaint().setXfermode(xfer_mode);
    _bevel_nine_patch.draw(canvas);
  }

  private static void loadBevel(float scale) {
    // Releases any earlier bevel first, so reloading at a new scale does not keep two bitmaps
    // alive.
    recycleBevel();
    // Special options for loading the bevel bitmap so it scales properly:
    BitmapFactory.Options bitmap_factory_options = new BitmapFactory.Options();
    // The decoder scales by inTargetDensity over inDensity, i.e. the scaled thickness over 100;
    // e.g. scale 2 gives 32/100.
    bitmap_factory_options.inDensity       = WALL_BEVEL_BASE_WIDTH;
    bitmap_factory_options.inTargetDensity = Math.round(WALL_THICKNESS*scale);

    // Now load up the bitmap.
    _bevel_bitmap = BitmapFactory.decodeResource(
        Globals.getApplicationContext().getResources(),
        R.drawable.wall_bevel,
        bitmap_factory_options
    );
    // Marking the bitmap density-free stops later drawing from applying density scaling on top of
    // the scaling done while decoding.
    _bevel_bitmap.setDensity(Bitmap.DENSITY_NONE);

    // And convert it into a NinePatchDrawable:
    byte[] chunk = _bevel_bitmap.getNinePatchChunk();
    boolean is_nine_patch = NinePatch.isNinePatchChunk(chunk);
    // The resource must decode with a valid nine-patch chunk, or the drawable cannot stretch its
    // borders.
    Assert.a(is_nine_patch);
    _bevel_nine_patch = new NinePatchDrawable(_bevel_bitmap, chunk, new Rect(), null);
  }

  private static void recycleBevel() {
    if (_bevel_bitmap != null) {
      _bevel_bitmap.recycle();
      _bevel_bitmap = null;
    }
    // Cleared even when no bitmap was loaded, so drawBevel's assertion fails until the bevel is
    // loaded again.
    _bevel_nine_patch = null;
  }
}
