/*
 * Overlay shown before a puzzle starts: it inflates its layout, shows the level name and a tap
 * prompt, and adds a next-level button in the top-right corner. While activated,
 * updateShadowLayout reads the tilt sensor, colours the prompt by how level the device is, and
 * offsets five fading shadow copies of the prompt toward the tilt, then posts a message to its
 * handler 50 ms later. Taps and the button reach the listener through the static notify methods,
 * and visibility changes start or stop the handler's ticks.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.Utilities.ImageButton;
import com.syletra.plunk.Utilities.Settings;
import com.syletra.plunk.drawable.LayoutIds;
import com.syletra.plunk.drawable.StringIds;
import com.syletra.plunk.drawable.ViewIds;
import com.syletra.plunk.a.TiltSensor;

public class TapToStartView extends RelativeLayout {
	private final Context context;
	
	/**
	 * Receives tap-to-start and next-level events; while null, the notify methods only log a
	 * warning.
	 */
	TapToStartListener listener = null;
	private TextView messageView = null;
	private TextView[] shadowViews = null;
	private TextView levelNameView = null;
	
	private ImageButton nextLevelButton = null;
	
	private TapToStartHandler handler = null;
	/**
	 * True between activate and deactivate; updateShadowLayout does nothing while it is false.
	 */
	private boolean started = false;
	
	public TapToStartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutIds.tap_to_start_view, this);
		messageView = (TextView) findViewById(ViewIds.puzzle_tap_to_start_message);
		if (messageView != null) messageView.setVisibility(View.INVISIBLE);
		
		// Fonts come from Globals only once it is initialized; otherwise the views keep their
		// layout typeface.
		if (Globals.isInitialized())
		{
			messageView.setTypeface(Globals.getFontLoader().typeface);
		}
		
		levelNameView = (TextView) findViewById(ViewIds.puzzle_tap_to_start_level_name);
		if (Globals.isInitialized() && levelNameView != null)
		{
			levelNameView.setTypeface(Globals.getFontLoader().typeface);
			levelNameView.setShadowLayer(2, 0, 0, Color.BLACK);
		}
		
		initShadowViews();
		
		
		handler = new TapToStartHandler(this);
		
		nextLevelButton = new ImageButton(this.context, ImageAsset.puzzle_results_next_level_button, ImageAsset.puzzle_results_button_shadow, 207.0f/1920.0f, 207.0f/1920.0f, 0.0f, 0.0f, 213.0f/1920.0f, 213.0f/1920.0f);
		LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nextLevelButton.setOnClickListener(new TapToStartClickListener(this));
		
		nextLevelButton.setVisibility(View.INVISIBLE);
		this.addView(nextLevelButton, layout);
	}
	
	// Called when the skip level button is clicked.
	static void notifySkipLevel(TapToStartView view) {
		if (view.listener == null)
		{
			Log.w("puzzle_activity", "Skip level button clicked, but nobody is listening.");
		}
		else
		{
			view.listener.onTapToStartDone();
		}
	}
	
	// Called when the tap-to-start screen is tapped.
	static void notifyTapped(TapToStartView view) {
		if (view.listener == null)
		{
			Log.w("puzzle_activity", "Tap-to-Start screen tapped, but nobody is listening.");
		}
		else
		{
			view.listener.onTapToStart();
		}
	}
	
	/**
	 * Looks up the five shadow text views and fades each one more than the last: alpha is (1 -
	 * i/5) * 255 * 0.65, so shadow 0 gets 165 and shadow 4 gets 33.
	 */
	private void initShadowViews() {
		final int NUM_SHADOW_TILTS = 5;
		final double SHADOW_BASE_OPACITY = 0.65;
		
		shadowViews = new TextView[NUM_SHADOW_TILTS];
		shadowViews[0] = (TextView) findViewById(ViewIds.puzzle_tap_to_start_shadow_a);
		shadowViews[1] = (TextView) findViewById(ViewIds.puzzle_tap_to_start_shadow_b);
		shadowViews[2] = (TextView) findViewById(ViewIds.puzzle_tap_to_start_shadow_c);
		shadowViews[3] = (TextView) findViewById(ViewIds.puzzle_tap_to_start_shadow_d);
		shadowViews[4] = (TextView) findViewById(ViewIds.puzzle_tap_to_start_shadow_e);
		
		for (int i = 0; i < NUM_SHADOW_TILTS; i++)
		{
			TextView shadow = shadowViews[i];
			
			if (Globals.isInitialized())
			{
				shadow.setTypeface(Globals.getFontLoader().typeface);
			}
			
			// Black is set first so that withAlpha below starts from a black colour list.
			shadow.setTextColor(Color.BLACK);
			double alphaRatio = 1.0 - i / (float)NUM_SHADOW_TILTS;
			shadow.setTextColor(shadow.getTextColors().withAlpha((int)(alphaRatio * 255 * SHADOW_BASE_OPACITY)));
		}
	}
	
	final void updateShadowLayout() {
		// While not started nothing is updated and no further refresh is posted, so clearing
		// started ends the loop.
		if (!started) return;
		
		final int NUM_SHADOW_TILTS = 5;
		final int REFERENCE_HEIGHT = 320;
		final float SHADOW_RATIO_FULL = 0.15f;
		final float READY_ERROR_BOUND_LOW = 0.025f;
		final float READY_ERROR_BOUND_HIGH = 0.10f;
		
		// Fall back to a reference height when there is no size info yet.
		int height = getHeight();
		if (height <= 0)
		{
			height = REFERENCE_HEIGHT;
		}
		
		// Get information about how level the device is being held.
		TiltSensor sensor = Globals.getTiltSensor();
		float x = sensor.getTiltX();
		float y = sensor.getTiltY();
		double tiltMagnitude = Math.sqrt(x * x + y * y);
		
		// Update the message at the top of the screen.
		String newMessage = null;
		// A tilt above 0.10 shows the not-ready text in red, above 0.025 in yellow, and at or
		// below 0.025 the ready text in green.
		if (tiltMagnitude > READY_ERROR_BOUND_HIGH)
		{
			messageView.setTextColor(Color.RED);
			newMessage = String.format(Globals.getContext().getResources().getString(StringIds.SCREEN_PUZZLE_TAP_TO_START_NOT_READY), Globals.getContext().getResources().getString(StringIds.ANDROID));
		}
		else if (tiltMagnitude > READY_ERROR_BOUND_LOW)
		{
			messageView.setTextColor(Color.YELLOW);
			newMessage = String.format(Globals.getContext().getResources().getString(StringIds.SCREEN_PUZZLE_TAP_TO_START_NOT_READY), Globals.getContext().getResources().getString(StringIds.ANDROID));
		}
		else
		{
			messageView.setTextColor(Color.GREEN);
			newMessage = String.format(Globals.getContext().getResources().getString(StringIds.SCREEN_PUZZLE_TAP_TO_START_READY), Globals.getContext().getResources().getString(StringIds.ANDROID));
		}
		messageView.setText(newMessage);
		
		// Use the tilt to shift the shadows beneath the message.
		float offsetX = 0;
		float offsetY = 0;
		if (tiltMagnitude != 0) // With no tilt the shadows sit directly under the message.
		{
			// The shift grows with tilt along a logistic curve from 0 toward 15% of the height.
			// For a tilt of 0.1 at the 320 reference height, 2 / (1 + e^-1) - 1 is about 0.462,
			// times 0.15 times 320 gives about 22 pixels. That distance is then split between x
			// and y in proportion to each axis over the magnitude.
			double distance = SHADOW_RATIO_FULL * (2.0 / (1 + Math.exp(-tiltMagnitude * 10)) - 1) * height;
			offsetX = (float)(distance * x / tiltMagnitude);
			offsetY = (float)(distance * y / tiltMagnitude);
		}
		
		// Update the shadows.
		for (int i = 0; i < shadowViews.length; i++)
		{
			TextView shadowView = shadowViews[i];
			shadowView.setText(newMessage);
			// The cast assumes each shadow's parent is a FrameLayout; any other parent type would
			// throw here.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shadowView.getLayoutParams();
			// Shadow i moves (i + 1) / 5 of the full offset, so shadow 4, the faintest, lands at
			// the full offset.
			params.leftMargin = (int)((i + 1) * offsetX / NUM_SHADOW_TILTS);
			params.topMargin = (int)((i + 1) * offsetY / NUM_SHADOW_TILTS);
			shadowView.setLayoutParams(params);
			shadowView.requestLayout();
		}
		
		// Request another message update a short time from now.
		handler.sendEmptyMessageDelayed(1, 50);
	}
	
	/**
	 * Hides the overlay and removes its click listener so taps no longer start the level.
	 */
	public final void hide() {
		setVisibility(View.INVISIBLE);
		setOnClickListener(null);
	}
	
	public final void setButtonVisibility(int visibility) {
		if (nextLevelButton != null)
			nextLevelButton.setVisibility(visibility);
	}
	
	public final void setListener(TapToStartListener newListener) {
		listener = newListener;
	}
	
	/**
	 * Shows the overlay for a level and installs a fresh click listener so taps work again after
	 * hide.
	 */
	public final void showWithLevelName(String levelName) {
		if (levelNameView != null) levelNameView.setText(levelName);
		if (messageView != null) messageView.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
		setOnClickListener(new TapToStartAltClickListener(this));
	}
	
	/**
	 * Sets started before calling updateShadowLayout, which would otherwise return at once;
	 * repeated calls while started do nothing.
	 */
	protected final void activate() {
		if (!started)
		{
			started = true;
			updateShadowLayout();
			messageView.setVisibility(View.VISIBLE);
		}
	}
	
	protected final void deactivate() {
		if (started)
		{
			started = false;
			messageView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (nextLevelButton != null) {
			// Places the button in the top-right corner with a margin of 50 layout units, scaled
			// by the view width over Settings.IMAGE_LAYOUT_WIDTH; when the width equals that
			// constant, the margin is 50 pixels from the top and right edges.
			float scale = right - left;
			int ml = (int) (right - (50 * scale / Settings.IMAGE_LAYOUT_WIDTH) - nextLevelButton.getWidth());
			int mt = (int) (scale * (50.0f / Settings.IMAGE_LAYOUT_WIDTH));
			int mr = ml + nextLevelButton.getWidth();
			int mb = mt + nextLevelButton.getHeight();
			nextLevelButton.layout(ml, mt, mr, mb);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The button's scale is set from the offered width before measuring, so its size is
		// current when super measures the children.
		if (nextLevelButton != null) {
			nextLevelButton.setLayoutScale(MeasureSpec.getSize(widthMeasureSpec));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		// The superclass call is made only on API level 8 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			super.onVisibilityChanged(changedView, visibility);
		}
		
		// stop updating while the view is not visible
		if (handler != null && changedView == this)
		{
			if (visibility == View.VISIBLE)
				handler.onShowTick();
			else
				handler.onHideTick();
		}
	}
}
