/*
 * Pulls a nearby marble toward or away from the hole, draws the hole and a transparent mask over
 * it, and decides whether a marble is captured. Hole.applyForce calls computeForce only when the
 * marble is between the inner radius of 5 and the outer radius of 27 given to the constructor.
 * checkCapture also records whether a marble crossed the hole too fast. That flag stays set until
 * reset is called. The bitmap is static and shared by every instance, so loadBitmap must run
 * before draw shows anything.
 */
package com.syletra.plunk.board.hole;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.Utilities.ImageAsset;

public final class OpenHole extends Hole {

    public OpenHole(World world, int xPos, int yPos) {
        super(xPos, yPos,  27.0f, 5.0f);
    }

    /////////////////////////////////////////////////////////////
    // BITMAP HANDLING

    private static Bitmap bitmap = null;

    public static void releaseBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public static void loadBitmap(float scaleFactor) {
        int resourceSize = Math.round(54.0f * scaleFactor);
        bitmap = loadResourceBitmap(ImageAsset.open_hole, resourceSize);
    }

    /////////////////////////////////////////////////////////////
    // ACTION!
    @Override
    protected final Vector2 computeForce(Marble marble, Vector3 gravity) {
        // Compute the distance (and unit vector->hole) between the marble and this hole
        float distx = marble.posX - this.posX;
        float disty = marble.posY - this.posY;
        // Through Hole.applyForce this distance is at least the inner radius 5, so the divisions
        // below never divide by zero.
        float dist = (float) Math.sqrt(distx*distx+disty*disty);

        // The force we apply to the marble
        // This is a function of the distance between the marble and the hole's center
        // and also the strength of gravity
        this.force.x =  -0.06f*gravity.z*distx/dist;
        // Unlike Divot, this has no distance falloff: the force keeps the magnitude 0.06 *
        // gravity.z anywhere in range, along the line through the hole's centre.
        this.force.y = -0.06f*gravity.z*disty/dist;
        return this.force;
    }

    @Override
    public final void draw(Canvas canvas, float scaleFactor) {
        if (bitmap != null) {
            int drawX = Math.round(this.posX * scaleFactor - bitmap.getWidth() / 2.0f);
            // This centres the bitmap on the scaled position, rounded to whole pixels; for example
            // posX 100, scale 2 and a width of 108 give drawX 200 - 54 = 146.
            int drawY = Math.round(this.posY * scaleFactor - bitmap.getHeight() / 2.0f);
            canvas.drawBitmap(bitmap, drawX, drawY, null);
        }
    }

    /////////////////////////////////////////////////////////////
    // MASK DRAWING

    private static final Paint fillPaint = new Paint();
    static {
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        fillPaint.setAntiAlias(true);
    }


    public final void drawMask(Canvas canvas, int colour, float scaleFactor) {
        fillPaint.setColor(Color.TRANSPARENT);
        // With SRC mode and a transparent colour, the circle of radius 22 * scaleFactor replaces
        // the canvas pixels with full transparency instead of painting over them.
        canvas.drawCircle(scaleFactor * this.posX, scaleFactor * this.posY, 22.0f * scaleFactor, fillPaint);
    }

    /////////////////////////////////////////////////////////////
    // ISTOUCHING

    private boolean jumpedOver = false;

    public final boolean checkCapture(Marble marble) {
        float distx = marble.posX - this.posX;
        float disty = marble.posY - this.posY;
        float detectDistance = 9.0f;

        boolean inRange = !marble.isAtRest();
        inRange = inRange && (distx*distx+disty*disty) <= detectDistance*detectDistance;

        // A marble that is at rest or more than 9 units from the centre is neither captured nor
        // marked as jumped over.
        if (!inRange) return false;

        // In range but too fast: set the flag and report no capture
        if (!(marble.speed <= 0.04f)) {
            // NaN speed also fails the <= test and lands here. Once set, the flag is cleared only
            // by reset.
            this.jumpedOver = true;
            return false;
        }
        return true;
    }

    @Override
    public final void reset() {
        super.reset();
        this.jumpedOver = false;
    }

    public final boolean isJumpedOver() {
        return jumpedOver;
    }
}
