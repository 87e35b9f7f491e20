/*
 * Builds the face of a level-select button as a ScaledLayout whose children are placed by edge
 * coordinates in base units over a 2560-wide reference. An unlocked or null level gets a
 * pack-styled wooden background, number, name, best time, award with shadow and difficulty dots. A
 * locked level gets only a numbered locked image. A null level specification fills every part with
 * fixed sample values. Text sizes are reapplied in pixels whenever the layout scale changes,
 * because TextView sizes do not follow the scaled layout.
 */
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
import com.syletra.plunk.PuzzlePack.PuzzlePackStyle;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Images;
import com.syletra.plunk.Utilities.Misc;
import com.syletra.plunk.Utilities.ScaledLayout;

public class LevelSelectButtonSurface extends ScaledLayout {

	/**
	 * Button rectangle in base units: 0,0 to 1100,340; every child below sits inside it.
	 */
	public static final float BUTTON_LAYOUT_LEFT = 0 / 2560.0f;
	public static final float BUTTON_LAYOUT_TOP = 0 / 2560.0f;
	public static final float BUTTON_LAYOUT_RIGHT = 1100 / 2560.0f;
	public static final float BUTTON_LAYOUT_BOTTOM = 340 / 2560.0f;

	private static final float BASE_LAYOUT_WIDTH = 2560.0f;

	private ImageView _button_view = null;
	private TextView _level_number = null;
	private TextView _level_name = null;
	private TextView _best_time = null;
	private ImageView _award_view = null;
	private ImageView _award_dropshadow_view = null;

	private final Context _context;
	private final int _level_number_within_pack;
	private final LevelSpecification _level_specification;

	/**
	 * With the constants above, this is 1100/2560, about 0.43.
	 */
	public float getButtonLayoutWidth() {
		return BUTTON_LAYOUT_RIGHT - BUTTON_LAYOUT_LEFT;
	}

	public float getButtonLayoutHeight() {
		return BUTTON_LAYOUT_BOTTOM - BUTTON_LAYOUT_TOP;
	}

	public LevelSelectButtonSurface(Context context, int level_number_within_pack,
			LevelSpecification level_specification) {
		super(context);
		_context = context;
		_level_number_within_pack = level_number_within_pack;
		_level_specification = level_specification;
		// Children are added here, before any scale change, so the scale methods find the text
		// views already created.
		initialize();
	}

	@Override
	protected void onLayoutScaleChanged(float layout_scale) {
		// The text views are only created for unlocked buttons; on a locked button all three scale
		// calls find a null field and do nothing.
		super.onLayoutScaleChanged(layout_scale);
		scaleLevelNumber(layout_scale);
		scaleLevelName(layout_scale);
		scaleBestTime(layout_scale);
	}

	private void initialize() {
		// A null specification counts as unlocked, so the sample face is drawn.
		boolean unlocked = _level_specification == null ? true : _level_specification.getUnlocked();
		if (unlocked) {
			addButton();
			addLevelNumber();
			addLevelName();
			addBestTime();
			// The shadow is added before the award so that the award, as the later child, is drawn
			// above it.
			addAwardShadow();
			addAward();
			addDifficulty();
		} else {
			addLockedButton();
		}
	}

	private void addButton() {
		LayoutParams layout_params = new LayoutParams(BUTTON_LAYOUT_LEFT, BUTTON_LAYOUT_TOP, BUTTON_LAYOUT_RIGHT,
				BUTTON_LAYOUT_BOTTOM);
		Images.Image wooden_button_image_id;
		if (_level_specification == null) {
			wooden_button_image_id = Images.Image.wooden_button_walnut_01;
		} else {
			PuzzlePack puzzle_pack = _level_specification.getPuzzlePack();
			Assert.a(puzzle_pack != null);
			PuzzlePackStyle puzzle_pack_style = puzzle_pack.getStyle();
			Assert.a(puzzle_pack_style != null);
			// The style takes a zero-based index, so level 1 uses index 0.
			wooden_button_image_id = puzzle_pack_style.getWoodenButtonImageId(_level_number_within_pack - 1);
		}
		// The mask gives the wooden image the button's outline, and FIT_XY then stretches it to
		// fill the whole 1100 by 340 rectangle.
		Bitmap wooden_button_bitmap = Images.createBitmapFromImageAndMask(wooden_button_image_id,
				Images.Image.wooden_button_transparency_mask);
		_button_view = new ImageView(_context);
		_button_view.setImageBitmap(wooden_button_bitmap);
		_button_view.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(_button_view, layout_params);
	}

	private void addLockedButton(){
		LayoutParams layout_params = new LayoutParams(BUTTON_LAYOUT_LEFT, BUTTON_LAYOUT_TOP, BUTTON_LAYOUT_RIGHT,
				BUTTON_LAYOUT_BOTTOM);
		Images.Image wooden_button_image_id;
		// Levels 1 to 6 use locked images 01 to 06, and 7 to 12 repeat that cycle, so level 9 gets
		// 03. Any other number, including 0 or 13, falls back to 01.
		switch (_level_number_within_pack) {
		case 1:
			wooden_button_image_id = Images.Image.wooden_button_locked_01;
			break;
		case 2:
			wooden_button_image_id = Images.Image.wooden_button_locked_02;
			break;
		case 3:
			wooden_button_image_id = Images.Image.wooden_button_locked_03;
			break;
		case 4:
			wooden_button_image_id = Images.Image.wooden_button_locked_04;
			break;
		case 5:
			wooden_button_image_id = Images.Image.wooden_button_locked_05;
			break;
		case 6:
			wooden_button_image_id = Images.Image.wooden_button_locked_06;
			break;
		case 7:
			wooden_button_image_id = Images.Image.wooden_button_locked_01;
			break;
		case 8:
			wooden_button_image_id = Images.Image.wooden_button_locked_02;
			break;
		case 9:
			wooden_button_image_id = Images.Image.wooden_button_locked_03;
			break;
		case 10:
			wooden_button_image_id = Images.Image.wooden_button_locked_04;
			break;
		case 11:
			wooden_button_image_id = Images.Image.wooden_button_locked_05;
			break;
		case 12:
			wooden_button_image_id = Images.Image.wooden_button_locked_06;
			break;
		default:
			wooden_button_image_id = Images.Image.wooden_button_locked_01;
			break;
		};
		Bitmap wooden_button_bitmap = Images.createBitmapFromImageAndMask(wooden_button_image_id,
				Images.Image.wooden_button_transparency_mask);
		_button_view = new ImageView(_context);
		_button_view.setImageBitmap(wooden_button_bitmap);
		_button_view.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(_button_view, layout_params);
	}
	
	private void addLevelNumber() {
		// A 270 by 270 square at the left of the button, from 35 to 305 on both axes.
		LayoutParams layout_params = new LayoutParams(35 / BASE_LAYOUT_WIDTH, 35 / BASE_LAYOUT_WIDTH, 305 / BASE_LAYOUT_WIDTH,
				305 / BASE_LAYOUT_WIDTH);
		_level_number = new TextView(_context);
		_level_number.setText(Integer.toString(_level_number_within_pack));
		_level_number.setGravity(Gravity.CENTER);
		_level_number.setTextColor(Color.BLACK);
		// The first call sets opaque black; this one keeps that color and sets alpha to 216 of
		// 255, so the text is slightly translucent.
		_level_number.setTextColor(_level_number.getTextColors().withAlpha(216));
		_level_number.setMinLines(1);
		_level_number.setMaxLines(1);
		// Custom typeface and shadow are applied only outside edit mode; in edit mode the default
		// font is used.
		if (!isInEditMode()) {
			_level_number.setTypeface(Globals.getFonts().avaria_bold);
			_level_number.setShadowLayer(0.2f, 0.0f, 0.0f, Color.BLACK);
		}
		addView(_level_number, layout_params);
	}

	private void scaleLevelNumber(float layout_scale) {
		if (_level_number != null) {
			// Font size is 185 base units scaled to pixels and truncated; for a layout_scale of
			// 1280 that is 1280*185/2560 = 92.5, so 92 px.
			_level_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layout_scale * (185 / BASE_LAYOUT_WIDTH)));
		}
	}

	private void addLevelName() {
		// The name box runs from 305 to 785, between the number square and the award column, and
		// allows wrapping to two lines.
		LayoutParams layout_params = new LayoutParams(305 / BASE_LAYOUT_WIDTH, 35 / BASE_LAYOUT_WIDTH, 785 / BASE_LAYOUT_WIDTH,
				305 / BASE_LAYOUT_WIDTH);
		String level_name_string;
		if (_level_specification == null) {
			level_name_string = "Wide Pass on the Outside"; 
		} else {
			level_name_string = _level_specification.getName();
		}
		_level_name = new TextView(_context);
		_level_name.setText(level_name_string);
		_level_name.setGravity(Gravity.CENTER);
		_level_name.setMinLines(1);
		_level_name.setMaxLines(2);
		_level_name.setTextColor(Color.BLACK);
		_level_name.setTextColor(_level_name.getTextColors().withAlpha(216));
		if (!isInEditMode()) {
			_level_name.setTypeface(Globals.getFonts().avaria_bold);
			_level_name.setShadowLayer(0.2f, 0.0f, 0.0f, Color.BLACK);
		}
		addView(_level_name, layout_params);
	}
	
	private void scaleLevelName(float layout_scale) {
		if (_level_name != null) {
			// 70 base units; at a layout_scale of 2560 this is exactly 70 px.
			_level_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layout_scale * (70 / BASE_LAYOUT_WIDTH)));
		}
	}
	
	private void addBestTime() {
		String best_time_string;
		if (_level_specification == null) {
			best_time_string = Misc.millisToString(18000);
		} else if (_level_specification.getBestTime() == -1) {
			best_time_string = "";
		} else {
			best_time_string = Misc.millisToString(_level_specification.getBestTime());
		}
		// A strip from 785 to 1055 across and 243 to 300 down, under the award.
		LayoutParams layout_params = new LayoutParams(785 / BASE_LAYOUT_WIDTH, 243 / BASE_LAYOUT_WIDTH, 1055 / BASE_LAYOUT_WIDTH,
				300 / BASE_LAYOUT_WIDTH);
		_best_time = new TextView(_context);
		_best_time.setText(best_time_string);
		_best_time.setGravity(Gravity.CENTER);
		_best_time.setMinLines(1);
		_best_time.setMaxLines(1);
		_best_time.setTextColor(Color.BLACK);
		_best_time.setTextColor(_best_time.getTextColors().withAlpha(216));
		if (!isInEditMode()) {
			_best_time.setTypeface(Globals.getFonts().avaria_bold);
			_best_time.setShadowLayer(0.1f, 0.0f, 0.0f, Color.BLACK);
		}
		addView(_best_time, layout_params);
	}
	
	private void scaleBestTime(float layout_scale) {
		if (_best_time != null) {
			_best_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layout_scale * (60 / BASE_LAYOUT_WIDTH)));
		}
	}

	private void addAwardShadow() {
		int award_id;
		if(_level_specification == null){
			award_id = 2;
		} else {
			award_id = _level_specification.getAwardId();
		}
		// Only award ids 1, 2 and 3 get a shadow; any other id, including 0 or a negative value,
		// adds nothing and leaves the field null.
		switch (award_id) {
		case 1:
		case 2:
		case 3: {
			// The 220-unit shadow box encloses the 192-unit award box, which starts 6 units
			// further in from the left and top.
			LayoutParams layout_params = new LayoutParams(828 / BASE_LAYOUT_WIDTH, 41 / BASE_LAYOUT_WIDTH, 1048 / BASE_LAYOUT_WIDTH,
					260 / BASE_LAYOUT_WIDTH);
			_award_dropshadow_view = new ImageView(_context);
			Bitmap award_shadow_bitmap = Images.getBitmap(Images.Image.level_select_award_dropshadow);
			_award_dropshadow_view.setImageBitmap(award_shadow_bitmap);
			addView(_award_dropshadow_view, layout_params);
			break;
		}
		default:
			// no shadow
		}
	}

	private void addAward() {
		int award_id;
		if(_level_specification == null){
			award_id = 2;
		} else {
			award_id = _level_specification.getAwardId();
		}
		_award_view = new ImageView(_context);
		Bitmap award_bitmap;
		LayoutParams layout_params;
		// Bronze, silver and gold share one 192 by 191 box. Any other id shows the divot image in
		// a smaller 143 by 143 box at 859,99.
		switch (award_id) {
		case 1:
			award_bitmap = Images.getBitmap(Images.Image.level_select_award_bronze);
			layout_params = new LayoutParams(834 / BASE_LAYOUT_WIDTH, 47 / BASE_LAYOUT_WIDTH, 1026 / BASE_LAYOUT_WIDTH,
					238 / BASE_LAYOUT_WIDTH);
			break;
		case 2:
			award_bitmap = Images.getBitmap(Images.Image.level_select_award_silver);
			layout_params = new LayoutParams(834 / BASE_LAYOUT_WIDTH, 47 / BASE_LAYOUT_WIDTH, 1026 / BASE_LAYOUT_WIDTH,
					238 / BASE_LAYOUT_WIDTH);
			break;
		case 3:
			award_bitmap = Images.getBitmap(Images.Image.level_select_award_gold);
			layout_params = new LayoutParams(834 / BASE_LAYOUT_WIDTH, 47 / BASE_LAYOUT_WIDTH, 1026 / BASE_LAYOUT_WIDTH,
					238 / BASE_LAYOUT_WIDTH);
			break;
		default:
			award_bitmap = Images.getBitmap(Images.Image.level_select_award_divot);
			layout_params = new LayoutParams(859 / BASE_LAYOUT_WIDTH, 99 / BASE_LAYOUT_WIDTH, 1002 / BASE_LAYOUT_WIDTH,
					242 / BASE_LAYOUT_WIDTH);

		}
		_award_view.setImageBitmap(award_bitmap);
		addView(_award_view, layout_params);
	}
		
	private void addDifficulty(){
		int difficulty;
		if(_level_specification == null){
			difficulty = 3;
		} else {
			difficulty = _level_specification.getDifficulty();
		}
		// Difficulty 0 to 3 gives one to four dots, with lefts 33 units apart and centered near
		// 171. For example, difficulty 2 places dots at 129, 162 and 195. Any other value adds no
		// dots.
		switch (difficulty) {
		case 0:
			addDifficultyDotAt(162 / BASE_LAYOUT_WIDTH);
			break;
		case 1:
			addDifficultyDotAt(145 / BASE_LAYOUT_WIDTH);
			addDifficultyDotAt(178 / BASE_LAYOUT_WIDTH);
			break;
		case 2:
			addDifficultyDotAt(129 / BASE_LAYOUT_WIDTH);
			addDifficultyDotAt(162 / BASE_LAYOUT_WIDTH);
			addDifficultyDotAt(195 / BASE_LAYOUT_WIDTH);
			break;
		case 3:
			addDifficultyDotAt(112 / BASE_LAYOUT_WIDTH);
			addDifficultyDotAt(145 / BASE_LAYOUT_WIDTH);
			addDifficultyDotAt(178 / BASE_LAYOUT_WIDTH);
			addDifficultyDotAt(211 / BASE_LAYOUT_WIDTH);
			break;
		default:
			break;
		}
	}

	private void addDifficultyDotAt(float left){
		// Each dot is an 18 by 18 square on the band from 64 to 82, so right is left plus 18.
		LayoutParams layout_params = new LayoutParams(left, 64 / BASE_LAYOUT_WIDTH, 18 / BASE_LAYOUT_WIDTH + left, 82 / BASE_LAYOUT_WIDTH);
		ImageView difficulty_dot = new ImageView(_context);
		Bitmap level_select_diffficulty_dot_bitmap = Images.getBitmap(Images.Image.level_select_difficulty_dot);
		difficulty_dot.setImageBitmap(level_select_diffficulty_dot_bitmap);
		addView(difficulty_dot, layout_params);
	}
}
