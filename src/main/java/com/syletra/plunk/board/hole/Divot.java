package com.syletra.plunk.board.hole;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.ImageAsset;

/**
 * Basic hole of doom!
 */
public final class Divot extends Hole {

    /////////////////////////////////////////////////////////////
    // CONSTRUCTOR

    public Divot(World world, int xPos, int yPos) {
        // Pull acts from 17 units down to 3 units from the centre; nearer than 3, Hole.applyForce
        // skips the marble.
        super(xPos, yPos, 17.0f, 3.0f);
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
        // Bitmap edge in pixels, e.g. scale 2.0 gives 94. The result is null until Globals is
        // initialized.
        int resourceSize = Math.round(47.0f * scaleFactor);
        bitmap = loadResourceBitmap(ImageAsset.divot_star, resourceSize);
    }

    /////////////////////////////////////////////////////////////
    // ACTION!
    @Override
    protected synchronized final Vector2 computeForce(Marble marble, Vector3 gravity) {
        // Compute the distance (and unit vector->hole) between the marble and this hole
        float distx = marble.posX - this.posX;
        float disty = marble.posY - this.posY;
        float dist = (float) Math.sqrt(distx*distx+disty*disty);

        // This is a weighting factor that depends on distance
        // making the force much weaker if you have just grazed the edge of the hole
        float distFactor = (17.0f - dist)/(17.0f - 3.0f);

        // The force we apply to the marble
        // This is a function of the distance between the marble and the hole's center
        // and also the strength of gravity
        this.force.x =  -0.06f*gravity.z*distFactor*distx/dist;
        // Points from the marble toward the centre with size 0.06 * gravity.z * distFactor.
        // Overwrites the shared force vector.
        this.force.y = -0.06f*gravity.z*distFactor*disty/dist;

        return this.force;
    }

    @Override
    public final void draw(Canvas canvas, float scaleFactor) {
        if (bitmap != null) {
            canvas.save();
            // Translate to the centre and offset by half the bitmap so the image is centred there;
            // save/restore keeps the translation off later drawing.
            canvas.translate(scaleFactor * this.posX, scaleFactor * this.posY);
            canvas.drawBitmap(bitmap,
                    -(float)bitmap.getWidth()/2.0f,
                    -(float)bitmap.getHeight()/2.0f,
                    null);
            canvas.restore();
        }
    }

    /////////////////////////////////////////////////////////////
    // ISTOUCHING

    public final boolean isTouching(Marble marble) {
        Assert.assertTrue(marble != null);

        float distx = marble.posX - this.posX;
        float disty = marble.posY - this.posY;
        float detectDistance = 6.0f;
        float detectSqDistance = detectDistance * detectDistance;

        // A moving marble only counts once it is within 6 units and slowed to at most 0.005. A
        // resting marble never counts.
        boolean touching = !marble.isAtRest();
        touching = touching && (distx*distx+disty*disty) <= detectSqDistance;
        touching = touching && marble.speed <= 0.005f;

        return touching;
    }
}
