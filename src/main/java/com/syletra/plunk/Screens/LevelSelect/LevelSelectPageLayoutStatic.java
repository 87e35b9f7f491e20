package com.syletra.plunk.Screens.LevelSelect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.syletra.plunk.LevelSpecification.LevelSpecification;
import com.syletra.plunk.PuzzlePack.PuzzlePack;
import com.syletra.plunk.R;
import com.syletra.plunk.Utilities.Billing;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Images;
import com.syletra.plunk.Utilities.ScaledLayout;

/**
 * A page of up to 12 level buttons in two columns, with title, pack number, key and key count.
 * Positions are given relative to the layout scale, which onMeasure sets from the width. Values
 * above 1.0 appear only vertically.
 */
public class LevelSelectPageLayoutStatic extends ScaledLayout {
	private static final float BASE_LAYOUT_WIDTH = 2560f; // Reference layout width in pixels
	private static final int NUM_LEVEL_BUTTONS = 12;
	
	private ImageView _background = null;
	private ImageView _title = null;
	private ImageView _key = null;
	private TextView _pack_number = null;
	private TextView _key_count = null;
	private LevelSelectButton[] _level_buttons = null;
	private final PuzzlePack _puzzle_pack;

	public LevelSelectPageLayoutStatic(final Context context, final PuzzlePack puzzle_pack,
			final OnClickListener level_select_button_click_listener, final OnClickListener key_click_listener) {
		super(context);
		
		// Store parameters
		_puzzle_pack = puzzle_pack;
		
		// Initialize
		initialize(context, level_select_button_click_listener, key_click_listener);
	}
	
	/**
	 * The scale must be updated before super.onMeasure so that children measure against the new
	 * width.
	 */
	@Override
	protected void onMeasure(int width_measure_spec, int height_measure_spec) {
		// Adjust layout scale (if necessary)
		setLayoutScale(MeasureSpec.getSize(width_measure_spec));
		
		// Perform measuring
		super.onMeasure(width_measure_spec, height_measure_spec);
	}
	
	@Override
	protected void onLayoutScaleChanged(float layout_scale) {
		super.onLayoutScaleChanged(layout_scale);
		
		// Re-scale components of layout
		scalePackNumber(layout_scale);
		// Level buttons are scaled layouts themselves, so they get the scale passed on. Text views
		// only need their pixel text size reset.
		scaleLevelButtons(layout_scale);
		scaleKeyCount(layout_scale);
	}
	
	private void initialize(final Context context, final OnClickListener level_select_button_click_listener,
			final OnClickListener key_click_listener) {
		// Add components to layout
		addBackground(context);
		// addView order is drawing order. The background goes first so it stays beneath everything
		// else.
		addTitle(context);
		addPackNumber(context);
		addLevelButtons(context, level_select_button_click_listener);
		addKey(context, key_click_listener);
		// The key count must be added after the key. It shares the key's rectangle, so adding it
		// later draws the number on top of the key image.
		addKeyCount(context);
		
		// Set key count change listener
		if (Globals.isInitialized())
			Globals.getBilling().setKeyCountChangeListener(new OnKeyCountChangeListener());
	}
	
	private void addBackground(final Context context) {
		// Create layout params
		LayoutParams lp = new LayoutParams(0.0f, 0.0f, 1.0f, 1.2121093f);
		
		// Extract bitmaps used for this layout
		Bitmap background = Images.getBitmap(Images.Image.background_wood_texture);
		
		// Create image view and add it to the end of this layout
		_background = new ImageView(context);
		_background.setImageBitmap(background);
		_background.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(_background, lp);
	}
	
	private void addTitle(final Context context) {
		// Create layout params
		LayoutParams lp = new LayoutParams(0.25585938f, 0.012109375f, 0.7441406f, 0.11992188f);
		
		// Extract bitmaps used for this layout
		Bitmap title = Images.getBitmap(Images.Image.level_select_title);
		
		// Create image view and add it to this layout
		_title = new ImageView(context);
		_title.setImageBitmap(title);
		addView(_title, lp);
	}
	
	private void addPackNumber(final Context context) {
		// Create layout params
		LayoutParams lp = new LayoutParams(0.746875f, 0.004296875f, 1.0f, 0.126953125f);
		
		// Get pack ID
		int pack_id;
		// Pack IDs are zero-based and the label is one-based: ID 0 shows "Pack 1". A null pack
		// also shows 1.
		if (_puzzle_pack == null)
			pack_id = 1;
		else
			pack_id = _puzzle_pack.getID() + 1;
		
		// Create text view and add it to this layout
		_pack_number = new TextView(context);
		_pack_number.setText(new StringBuilder(context.getResources().getString(R.string.pack)).append(" ")
				.append(Integer.toString(pack_id)).toString());
		_pack_number.setGravity(Gravity.CENTER);
		_pack_number.setTextColor(Color.BLACK);
		// This keeps black but sets alpha 216 of 255, about 85% opacity. It must follow
		// setTextColor(BLACK), which resets the alpha.
		_pack_number.setTextColor(_pack_number.getTextColors().withAlpha(216));
		_pack_number.setMinLines(1);
		_pack_number.setMaxLines(1);
		// Globals fonts are not available in the layout editor, so the typeface and shadow are
		// skipped there.
		if (!isInEditMode()) {
			_pack_number.setTypeface(Globals.getFonts().avaria_bold);
			_pack_number.setShadowLayer(0.2f, 0.0f, 0.0f, Color.BLACK);
		}
		addView(_pack_number, lp);
	}
	
	private void scalePackNumber(float layout_scale) {
		final float TEXT_SIZE_SCALE = 100f / BASE_LAYOUT_WIDTH;
		// For example, a layout scale of 1280 gives (int)(1280 * 100 / 2560) = 50 px. The cast
		// truncates.
		_pack_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layout_scale * TEXT_SIZE_SCALE));
	}
	
	private void addLevelButtons(final Context context, final OnClickListener level_select_button_on_click_listener) {
		// Create buttons
		_level_buttons = new LevelSelectButton[NUM_LEVEL_BUTTONS];
		for (int i_level_button = 0; i_level_button < NUM_LEVEL_BUTTONS; ++i_level_button)
			addLevelButton(context, i_level_button, level_select_button_on_click_listener);
	}
	
	private void scaleLevelButtons(float layout_scale) {
		for (int i_level_button = 0; i_level_button < NUM_LEVEL_BUTTONS; ++i_level_button) {
			LevelSelectButton level_select_button = _level_buttons[i_level_button];
			// Slots are null for positions beyond the pack's level count.
			if (level_select_button != null)
				level_select_button.setLayoutScale(layout_scale);
		}
	}
	
	private void addLevelButton(final Context context, int i_level_button,
			final OnClickListener on_click_listener) {
		// Row-major array that stores the level button layout parameters ([0] = left, [1] = top,
		// [2] = right, [3] = bottom)
		final float[][] LEVEL_BUTTON_LAYOUTS = new float[][] {
				/* Button 1 */{ 0.045703124f, 0.13046876f, 0.48632812f, 0.27421874f },
				/* Button 2 */{ 0.5222656f, 0.13046876f, 0.9628906f, 0.27421874f },
				/* Button 3 */{ 0.045703124f, 0.31015626f, 0.48632812f, 0.45390624f },
				/* Button 4 */{ 0.5222656f, 0.31015626f, 0.9628906f, 0.45390624f },
				/* Button 5 */{ 0.045703124f, 0.48984376f, 0.48632812f, 0.63359374f },
				/* Button 6 */{ 0.5222656f, 0.48984376f, 0.9628906f, 0.63359374f },
				/* Button 7 */{ 0.045703124f, 0.6695312f, 0.48632812f, 0.81328124f },
				/* Button 8 */{ 0.5222656f, 0.6695312f, 0.9628906f, 0.81328124f },
				/* Button 9 */{ 0.045703124f, 0.8492187f, 0.48632812f, 0.99296874f },
				/* Button 10 */{ 0.5222656f, 0.8492187f, 0.9628906f, 0.99296874f },
				/* Button 11 */{ 0.045703124f, 1.0289062f, 0.48632812f, 1.1726563f },
				/* Button 12 */{ 0.5222656f, 1.0289062f, 0.9628906f, 1.1726563f } };
		
		// Parse layout parameters
		float left = LEVEL_BUTTON_LAYOUTS[i_level_button][0];
		float top = LEVEL_BUTTON_LAYOUTS[i_level_button][1];
		float right = LEVEL_BUTTON_LAYOUTS[i_level_button][2];
		float bottom = LEVEL_BUTTON_LAYOUTS[i_level_button][3];
		
		// Create layout params
		LayoutParams lp = new LayoutParams(left, top, right, bottom);
		
		// Get the info for this level button
		int level_number_within_pack = i_level_button + 1;
		LevelSpecification level_specification = null;
		// A pack with fewer than 12 levels leaves the remaining slots null and adds no view for
		// them. Indexes past 11 would overflow this table.
		if (_puzzle_pack != null && i_level_button < _puzzle_pack.getLevelSpecifications().length)
			level_specification = _puzzle_pack.getLevelSpecifications()[i_level_button];
		
		if (level_specification == null) {
			_level_buttons[i_level_button] = null;
		} else {
			_level_buttons[i_level_button] = new LevelSelectButton(context, level_number_within_pack,
			        level_specification, on_click_listener);
			addView(_level_buttons[i_level_button], lp);
		}
	}
	
	private void addKey(final Context context, final OnClickListener on_click_listener) {
		// Create layout params
		LayoutParams lp = new LayoutParams(0.035546876f, 0.0078125f, 0.1375f, 0.12148438f);

		// Extract bitmaps used for this layout
		Bitmap key = Images.getBitmap(Images.Image.level_select_key);
		
		// Create image view and add it to this layout
		_key = new ImageView(context);
		_key.setImageBitmap(key);
		_key.setClickable(true);
		_key.setOnClickListener(on_click_listener);
		addView(_key, lp);
	}
	
	private void addKeyCount(final Context context) {
		// Create layout params
		LayoutParams lp = new LayoutParams(0.035546876f, 0.0078125f, 0.1375f, 0.12148438f);
		
		// Create text view and add it to this layout
		_key_count = new TextView(context);
		setKeyCount();
		_key_count.setGravity(Gravity.CENTER);
		// The top byte 0xff makes the brown fully opaque.
		_key_count.setTextColor(0xffa64c11); // Brown color
		_key_count.setMinLines(1);
		_key_count.setMaxLines(1);
		if (!isInEditMode()) {
			_key_count.setTypeface(Globals.getFonts().avaria_bold);
			_key_count.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);
		}
		addView(_key_count, lp);
	}
	
	private void scaleKeyCount(float layout_scale) {
		final float TEXT_SIZE_SCALE = 150f / BASE_LAYOUT_WIDTH;
		// For example, a layout scale of 1280 gives (int)(1280 * 150 / 2560) = 75 px.
		_key_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layout_scale * TEXT_SIZE_SCALE));
	}
	
	private void setKeyCount() {
		// Get the number of keys that the user has from the player records database. If not
		// initialized, then just show a placeholder key count
		final int number_of_keys;
		// When Globals is not initialized, as in an editor preview, a fixed 12 is shown instead of
		// a database read.
		if (Globals.isInitialized())
			number_of_keys = Globals.getPlayerRecordsDatabase().getNumKeys();
		else
			number_of_keys = 12;
		
		// Set text
		_key_count.setText(Integer.toString(number_of_keys));
	}
	
	class OnKeyCountChangeListener implements Billing.OnKeyCountChangeListener {

		@Override
		public void onKeyCountChange() {
			// Update display of key count
			setKeyCount();
		}
	}
}
