package com.syletra.plunk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * Robolectric's decodeResource skips the nine-patch chunk that its decodeResourceStream gives a ".9." resource, so
 * the walls' bevel (Wall.loadResources) would not load. This decodes a resource as Android's own BitmapFactory does.
 */
@Implements(BitmapFactory.class)
public class NinePatchBitmapFactory extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
        final TypedValue value = new TypedValue();
        // openRawResource fills value with the resource's details, which decodeResourceStream uses
        // for density. No padding rect is requested.
        return BitmapFactory.decodeResourceStream(res, value, res.openRawResource(id, value), null, opts);
    }
}
