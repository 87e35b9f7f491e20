/*
 * Shows a logo screen at app start. onCreate stores the application context in Globals, reports
 * the launch, shows the logo bitmap and asks a SplashHandler to post a delayed message that opens
 * the title screen. onDestroy cancels that message and frees the bitmap, and each resume has the
 * shared config check services.
 */
package com.syletra.plunk.Screens.Splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.reporting.ErrorReporter;
import com.syletra.plunk.reporting.StatusReporter;
import com.syletra.plunk.drawable.LayoutIds;
import com.syletra.plunk.drawable.ViewIds;

public class SplashActivity extends Activity {
	private Bitmap logoBitmap = null;
	private SplashHandler splashHandler = null;

	public static void launch(Context context) {
		Intent intent = new Intent(context, SplashActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Every step sits in one try block, so the first step that throws skips all later
			// ones. For example, if loading the logo fails, no navigation is scheduled and the
			// error goes to ErrorReporter.
			Globals.setContext(this.getApplicationContext());

			StatusReporter.reportLaunch();

			setContentView(LayoutIds.splash_screen);

			logoBitmap = BitmapLoader.getBitmap(ImageAsset.splash);
			// DENSITY_NONE makes the bitmap draw at its own pixel size, without scaling for screen
			// density.
			logoBitmap.setDensity(Bitmap.DENSITY_NONE);
			ImageView img = (ImageView) this.findViewById(ViewIds.splash_developer_logo);
			img.setImageBitmap(logoBitmap);
			splashHandler = new SplashHandler(this);
			splashHandler.scheduleNavigation();
			Globals.initialize(this, null, false);
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(splashHandler != null) {
			// Cancels the pending message 1, so the handler cannot start the title screen from a
			// destroyed activity.
			splashHandler.removeMessages(1);
		}

		if(logoBitmap != null) {
			// Releases the pixel memory; nulling the field keeps a later pass from recycling it
			// twice.
			logoBitmap.recycle();
			logoBitmap = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Globals.getConfig().checkServices(this);
	}
}
