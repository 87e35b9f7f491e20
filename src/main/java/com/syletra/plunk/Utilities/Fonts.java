/*
 * Loads the bold Averia typeface from the app's assets once, when constructed.
 */
package com.syletra.plunk.Utilities;

import android.content.res.Resources;
import android.graphics.Typeface;

public class Fonts {
	public final Typeface avaria_bold;
	
	public Fonts(Resources resources) {
		avaria_bold = Typeface.createFromAsset(resources.getAssets(), "fonts/Averia-Bold.ttf");
	}
}
