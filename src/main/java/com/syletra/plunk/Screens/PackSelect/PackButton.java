/*
 * Wraps a pack's composed content in a wooden button with a drop shadow, and makes a tap on it
 * open that pack.
 */
package com.syletra.plunk.Screens.PackSelect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.Utilities.WoodenButton;
import com.syletra.plunk.theme.TileSet;

public final class PackButton extends WoodenButton {
    final Activity activity;
    final TileSet pack;

    public PackButton(Activity activity, TileSet pack, int position) {
        super(activity);
        this.activity = activity;
        this.pack = pack;

        PackButtonContent layout = new PackButtonContent(activity, pack, position);
        Bitmap bitmap = BitmapLoader.getBitmap(ImageAsset.wooden_button_dropshadow);
        // The first two sizes are 55/128 and 17/128, which match the content's background
        // rectangle. The last two match the slot size that PackPageView gives each button
        // (0.440625 by 18.4/128).
        setupContent(layout, new BitmapDrawable(bitmap), 0.4296875f, 0.1328125f, 0.00234375f, 0.00234375f, 0.44062498f, 0.14375f);
        setOnClickListener(new PackButtonClickListener(this));
    }
}
