package com.syletra.plunk.board.hole;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.syletra.plunk.PuzzleBox.Marble.Marble;
import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.board.BoardItem;

/**
 * A round region that pushes marbles lying between the inner and outer radius. Subclasses supply
 * the force and the drawing.
 */
public abstract class Hole extends BoardItem {

    /**
     * One vector reused for every call and returned to the caller, so each computeForce overwrites
     * the previous result.
     */
    protected final Vector2 force = new Vector2(0, 0);

    private float outerRadius;
    private float outerRadiusSq;

    private float innerRadius;
    private float innerRadiusSq;

    public Hole(int xPos, int yPos, float outerRadius, float innerRadius) {
        super(xPos, yPos);

        this.outerRadius = outerRadius;
        this.outerRadiusSq = this.outerRadius*this.outerRadius;

        this.innerRadius = innerRadius;
        this.innerRadiusSq = this.innerRadius*this.innerRadius;
    }

    /**
     * Loads a bitmap of the specified asset and size if we have a context
     * @param asset The asset to load
     * @param resourceSize The size to load the bitmap
     * @return The bitmap of the resource or null if no context
     */
    protected static Bitmap loadResourceBitmap(ImageAsset asset, int resourceSize) {
        // Returns null when Globals is not initialized, which is why the subclasses check for null
        // before drawing.
        if (Globals.isInitialized()) {
            Globals.getContext();
            return BitmapLoader.getSizedBitmap(asset, resourceSize);
        }
        return null;
    }

    protected Vector2 computeForce(Marble marble, Vector3 gravity) {
        // The base version leaves the vector at (0, 0), so it applies no force.
        return this.force;
    }

    public final float getOuterRadius() {
        return this.outerRadius;
    }

    public final void applyForce(Marble marble, Vector3 gravity) {
        // Check if we are within range to affect this marble
        Vector2 marblePos = new Vector2(marble.posX, marble.posY);
        Vector2 holePos = new Vector2((float) this.posX, (float) this.posY);
        float distSq = marblePos.dst2(holePos);
        // Both limits are inclusive. With Divot's 17/3, squared distances from 9 to 289 get a
        // force.
        if (distSq > this.outerRadiusSq) return;
        if (distSq < this.innerRadiusSq) return;

        // We are in range, apply holy force!
        marble.applyForce(computeForce(marble, gravity));
    }

    public abstract void draw(Canvas canvas, float scaleFactor);

    public void reset() {

    }
}
