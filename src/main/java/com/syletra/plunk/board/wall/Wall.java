/*
 * Builds a fixed 16-pixel-thick rectangular Box2D body for a wall that is either horizontal
 * (rotation 0) or vertical (rotation 90), and draws it on a Canvas. Any other rotation throws
 * during construction. The nine-patch bevel is shared static state. loadResources must run before
 * drawTiled, which asserts that the bevel exists, and releaseResources frees it. drawSolid paints
 * the wall's pixel bounds opaque white. drawTiled fills the same bounds with a random crop of a
 * tile, rotated for vertical walls, and then draws the bevel over it.
 */
package com.syletra.plunk.board.wall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.board.BoardItem;
import com.syletra.plunk.graphics.BitmapCropper;
import com.syletra.plunk.drawable.DrawableIds;

/**
 * Represents an unmovable wall within the game world
 */
public final class Wall extends BoardItem {

    /////////////////////////////////////////////////////////////
    // CONSTRUCTOR

    private final World world;

    private final int length;
    private final int rotation;

    private Body body;

    private final boolean passable;

    public Wall(World world, int xPos, int yPos, int length, int rotation, boolean passable) {
        super(xPos, yPos);
        this.world = world;

        this.length = length;
        this.rotation = rotation;

        this.passable = passable;

        // Physics coordinates are pixels divided by 30
        Vector2[] vertices = new Vector2[4];
        // This half-pixel inset on the start edges combines with the -0.5 body offset below: for
        // posX 10 and length 60 the body spans x from 10 to 69.5 pixels.
        final float border = 0.5f / 30.0f;
        if (this.rotation == 0) {
            vertices[0] = new Vector2(border, border);
            vertices[1] = new Vector2(this.length / 30.0f, border);
            vertices[2] = new Vector2(this.length / 30.0f, 16.0f / 30.0f);
            vertices[3] = new Vector2(border, 16.0f / 30.0f);
        } else {
            if (this.rotation == 90) {
                vertices[0] = new Vector2(border, border);
                vertices[1] = new Vector2(16.0f / 30.0f, border);
                vertices[2] = new Vector2(16.0f / 30.0f, this.length / 30.0f);
                vertices[3] = new Vector2(border, this.length / 30.0f);
            } else {
                // Because of this check, getBounds and drawTiled only ever see rotation 0 or 90.
                throw new Error("Unsupported wall rotation: " + Integer.toString(this.rotation));
            }
        }

        PolygonShape wallShape = new PolygonShape();
        wallShape.set(vertices);

        BodyDef bd = new BodyDef();
        bd.position.set(((float)this.posX-0.5f) / 30.0f, ((float)this.posY-0.5f) / 30.0f);
        // The BodyDef keeps its default type, so the wall is a static body that other bodies hit
        // but never move.
        this.body = this.world.createBody(bd);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = wallShape;
        fixtureDef.density = 1.0f;
        if (this.passable) {
            fixtureDef.filter.categoryBits = 0x0003;
        } else {
            fixtureDef.filter.categoryBits = 0x0001;
        }
        // Box2D lets two fixtures collide only when each one's category bits share a bit with the
        // other's mask. A passable wall therefore matches on bits 0 and 1, while a solid wall
        // matches on bit 0 alone.
        fixtureDef.filter.maskBits = fixtureDef.filter.categoryBits;

        Fixture wallFixture = this.body.createFixture(fixtureDef);
        wallFixture.setUserData(2);
    }

    /////////////////////////////////////////////////////////////
    // RESOURCES

    private static NinePatchDrawable bevelDrawable = null;
    private static Bitmap bevelBitmap = null;

    public static void releaseResources() {
        releaseBitmaps();
    }

    public static void loadResources(float scaleFactor) {
        // Releasing first recycles any bevel from an earlier load before it is replaced.
        releaseBitmaps();

        // Load the nine-patch bitmap
        final int bevelPixelScale = 16;
        float bevelScaleFactor = scaleFactor * (float)bevelPixelScale;

        Context context = Globals.getContext();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = 100;
        // The decoder scales by inTargetDensity / inDensity, so scaleFactor 1.5 gives a target of
        // 24 and the bitmap is decoded at 0.24 of the resource's size.
        options.inTargetDensity = Math.round(bevelScaleFactor);
        bevelBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                DrawableIds.wall_bevel,
                options);
        // DENSITY_NONE stops the Canvas from rescaling the already-scaled bitmap again when
        // drawing it.
        bevelBitmap.setDensity(Bitmap.DENSITY_NONE);

        // Extract the nine-patch drawable
        byte[] chunk = bevelBitmap.getNinePatchChunk();
        boolean valid = NinePatch.isNinePatchChunk(chunk);
        // The chunk passes this check only when the resource decodes as a compiled nine-patch.
        // Without it, NinePatchDrawable cannot be built.
        Assert.assertTrue(valid);
        bevelDrawable = new NinePatchDrawable(bevelBitmap, chunk, new Rect(), null);
    }

    private static void releaseBitmaps() {
        if (bevelBitmap != null) {
            bevelBitmap.recycle();
            bevelBitmap = null;
        }
        // The drawable is cleared as well, because it wraps the bitmap that was just recycled.
        bevelDrawable = null;
    }

    /////////////////////////////////////////////////////////////
    // DRAWING

    private static Paint blendPaint = new Paint();
    static {
        // SRC replaces the destination pixels, alpha included, instead of blending with them.
        blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * Get the bounds of this wall.
     * @return The bounds of the wall.
     */
    private Rect getBounds(float scaleFactor) {
        // These are pixel bounds at the given scale. For posX 10, length 60, rotation 0 and scale
        // 2, left is 20 and right is 140.
        Rect result = new Rect();
        if (this.rotation == 0) {
            result.left = Math.round(this.posX * scaleFactor);
            result.top = Math.round(this.posY * scaleFactor);
            result.right = Math.round((this.posX + this.length) * scaleFactor);
            result.bottom = Math.round((this.posY + 16) * scaleFactor);
        } else {
            if (this.rotation == 90) {
                result.left = Math.round(this.posX * scaleFactor);
                result.top = Math.round(this.posY * scaleFactor);
                result.right = Math.round((this.posX + 16) * scaleFactor);
                result.bottom = Math.round((this.posY + this.length) * scaleFactor);
            } else {
                throw new RuntimeException("Invalid wall rotation: " + Integer.toString(this.rotation));
            }
        }
        return result;
    }

    public final void drawSolid(Canvas canvas, int colour, float scaleFactor) {
        Rect bounds = getBounds(scaleFactor);

        // Clear a solid color region for the wall
        blendPaint.setColor(Color.WHITE);
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, blendPaint);
    }

    public final void drawTiled(Canvas canvas, Bitmap tile, float scaleFactor) {
        Rect bounds = getBounds(scaleFactor);

        // Draw the tile inside this wall
        canvas.save();
        canvas.translate(bounds.left, bounds.top);

        int drawWidth;
        int drawHeight;

        if (rotation == 0) {
            drawWidth = bounds.width();
            drawHeight = bounds.height();
        } else {
            // The width and height swap because the tile is drawn along the wall's length in
            // rotated space.
            drawHeight = bounds.width();
            drawWidth = bounds.height();
            // Canvas rotation is clockwise, so after rotating 90 degrees the local x axis points
            // down the screen and the local y axis points left.
            canvas.rotate(rotation);

            // Moving by -drawHeight along local y shifts the origin right by the wall's width, to
            // the top-right corner. The drawWidth × drawHeight crop then covers exactly the
            // bounds.
            canvas.translate(0, -drawHeight);
        }
        BitmapCropper.drawRandomCrop(canvas, tile, drawWidth, drawHeight);
        canvas.restore();

        // Draw the nine-patch bevel on top of the tile
        Assert.assertTrue(bevelDrawable != null);
        // SRC_OVER lets the bevel blend on top of the tile; SRC would overwrite it.
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);

        // The bevel uses the unrotated bounds after restore, so the nine-patch stretches to the
        // wall's on-screen shape.
        bevelDrawable.setBounds(bounds);
        bevelDrawable.getPaint().setXfermode(mode);
        bevelDrawable.draw(canvas);
    }

}
