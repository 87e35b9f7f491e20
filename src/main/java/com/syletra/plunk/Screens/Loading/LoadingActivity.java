package com.syletra.plunk.Screens.Loading;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.drawable.DrawableIds;
import com.syletra.plunk.drawable.LayoutIds;
import com.syletra.plunk.drawable.ViewIds;
import com.syletra.plunk.reporting.ErrorReporter;

public class LoadingActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(LayoutIds.loading_screen);

            // Initialize the globals; the callback closes this screen when done.
            Globals.initialize(this, new LoadingCallback(this), false);
            Bitmap bitmap = BitmapLoader.getBitmap(ImageAsset.background_wood_texture);
            ((ImageView) findViewById(ViewIds.loading_background)).setImageBitmap(bitmap);

            // Create a timeout handler to make sure the app never gets hung on the loading screen
            new TimeoutHandler(this).scheduleTimeout();
        } catch (Throwable t) {
            ErrorReporter.reportError(t, this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        try {
            // Set up and start the animation for the spinning marble.
            ImageView v = (ImageView) findViewById(ViewIds.loading_spinning_marble);
            v.setBackgroundResource(DrawableIds.loading_spinning_marble);
            AnimationDrawable marbleAnimation = (AnimationDrawable) v.getBackground();
            marbleAnimation.start();
        } catch (Throwable t) {
            ErrorReporter.reportError(t, this);
        }
    }


    @Override
    public void onBackPressed() {
        // Ignore back presses while loading.
    }
}
