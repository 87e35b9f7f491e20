/*
 * Draws the face of a pack button in a scaled layout: a wooden plank image, the pack number in
 * large text, and a two-row grid of twelve award slots. Each slot shows the bronze, silver or gold
 * medal of the matching level with a shadow beneath it, or a smaller empty divot for any other
 * award ID. Slots past the pack's level list, or every slot when there is no pack, get no view.
 * All children are built once in the constructor, and on a scale change this class itself resizes
 * only the pack number's text.
 */
package com.syletra.plunk.Screens.PackSelect;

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
import com.syletra.plunk.Utilities.ScaledLayout;

public class PackSelectButtonSurface extends ScaledLayout {
	/**
	 * Every position below is a fraction of this width, vertical ones included, so the 340-unit
	 * plank height becomes 340/2560 ≈ 0.133.
	 */
	private static final float BASE_LAYOUT_WIDTH = 2560f; // Reference layout width in pixels
	private static final int I_LEFT = 0;
	private static final int I_TOP = 1;
	
	private static final float BUTTON_LAYOUT_LEFT = 0f;
	private static final float BUTTON_LAYOUT_TOP = 0f;
	private static final float BUTTON_LAYOUT_RIGHT = 1100f / BASE_LAYOUT_WIDTH;
	private static final float BUTTON_LAYOUT_BOTTOM = 340f / BASE_LAYOUT_WIDTH;
	
	/**
	 * Top-left anchor of each award slot, indexed by level position 0 to 11. Indices 0–5 form the
	 * row at 71 and indices 6–11 the row at 185, with columns about 126 units apart starting at
	 * 322.
	 */
	private static final float[][] AWARD_INDEX_OFFSETS = new float[][] {
			/* 1 */{ 322f / BASE_LAYOUT_WIDTH, 71f / BASE_LAYOUT_WIDTH },
			/* 2 */{ 448f / BASE_LAYOUT_WIDTH, 71f / BASE_LAYOUT_WIDTH },
			/* 3 */{ 574f / BASE_LAYOUT_WIDTH, 71f / BASE_LAYOUT_WIDTH },
			/* 4 */{ 701f / BASE_LAYOUT_WIDTH, 71f / BASE_LAYOUT_WIDTH },
			/* 5 */{ 827f / BASE_LAYOUT_WIDTH, 71f / BASE_LAYOUT_WIDTH },
			/* 6 */{ 953f / BASE_LAYOUT_WIDTH, 71f / BASE_LAYOUT_WIDTH },
			/* 7 */{ 322f / BASE_LAYOUT_WIDTH, 185f / BASE_LAYOUT_WIDTH },
			/* 8 */{ 448f / BASE_LAYOUT_WIDTH, 185f / BASE_LAYOUT_WIDTH },
			/* 9 */{ 574f / BASE_LAYOUT_WIDTH, 185f / BASE_LAYOUT_WIDTH },
			/* 10 */{ 701f / BASE_LAYOUT_WIDTH, 185f / BASE_LAYOUT_WIDTH },
			/* 11 */{ 827f / BASE_LAYOUT_WIDTH, 185f / BASE_LAYOUT_WIDTH },
			/* 12 */{ 953f / BASE_LAYOUT_WIDTH, 185f / BASE_LAYOUT_WIDTH } };
	/**
	 * The medal box is 85 units square from the slot anchor. The divot box is inset 11 units on
	 * each side, making it 63 square and centred in the same cell.
	 */
	private static final float AWARD_LEFT_OFFSET = 0f / BASE_LAYOUT_WIDTH;
	private static final float AWARD_TOP_OFFSET = 0f / BASE_LAYOUT_WIDTH;
	private static final float AWARD_RIGHT_OFFSET = 85f / BASE_LAYOUT_WIDTH;
	private static final float AWARD_BOTTOM_OFFSET = 85f / BASE_LAYOUT_WIDTH;
	private static final float DIVOT_LEFT_OFFSET = 11f / BASE_LAYOUT_WIDTH;
	private static final float DIVOT_TOP_OFFSET = 11f / BASE_LAYOUT_WIDTH;
	private static final float DIVOT_RIGHT_OFFSET = 74f / BASE_LAYOUT_WIDTH;
	private static final float DIVOT_BOTTOM_OFFSET = 74f / BASE_LAYOUT_WIDTH;
	
	private final Context _context;
	private final PuzzlePack _puzzle_pack;
	/**
	 * One-based position on the page; addButton subtracts one to pick the style's wood image.
	 */
	private final int _pack_number_within_page;
	
	private ImageView _button_view = null;
	private TextView _pack_number = null;

	public PackSelectButtonSurface(final Context context, final PuzzlePack puzzle_pack,
			final int pack_number_within_page) {
		super(context);
		
		// Store parameters
		_context = context;
		_puzzle_pack = puzzle_pack;
		_pack_number_within_page = pack_number_within_page;

		// Initialize
		initialize();
	}
	
	/**
	 * The plank spans 1100/2560 ≈ 0.43 of the reference width, the same surface width
	 * PackSelectButton passes to configureButton.
	 */
	public float getButtonLayoutWidth() {
		return BUTTON_LAYOUT_RIGHT - BUTTON_LAYOUT_LEFT;
	}
	
	public float getButtonLayoutHeight() {
		return BUTTON_LAYOUT_BOTTOM - BUTTON_LAYOUT_TOP;
	}
	
	@Override
	protected void onLayoutScaleChanged(float layout_scale) {
		super.onLayoutScaleChanged(layout_scale);
		
		// Re-scale components of layout
		scalePackNumber(layout_scale);
	}
	
	private void initialize() {
		// Add components to layout
		addButton();
		addPackNumber();
		addAwards();
	}
	
	private void addButton() {
		// Create layout params
		LayoutParams lp = new LayoutParams(BUTTON_LAYOUT_LEFT, BUTTON_LAYOUT_TOP, BUTTON_LAYOUT_RIGHT,
		        BUTTON_LAYOUT_BOTTOM);
		
		// Extract bitmaps used for this layout
		final Images.Image wooden_button_image_id;
		// With no pack, the walnut image is used. Otherwise the style picks the wood by zero-based
		// page position, so the third button asks for index 2. A pack must have a style, which is
		// checked with Assert.a before it is used.
		if (_puzzle_pack == null) {
			wooden_button_image_id = Images.Image.wooden_button_walnut_01;
		} else {
			PuzzlePackStyle puzzle_pack_style = _puzzle_pack.getStyle();
			Assert.a(puzzle_pack_style != null);
			wooden_button_image_id = puzzle_pack_style.getWoodenButtonImageId(_pack_number_within_page - 1);
		}
		// Whichever wood is chosen, it is paired with the same transparency mask.
		Bitmap wooden_button_bitmap = Images.createBitmapFromImageAndMask(wooden_button_image_id,
		        Images.Image.wooden_button_transparency_mask);
		
		// Create image view and add it to this layout
		_button_view = new ImageView(_context);
		_button_view.setImageBitmap(wooden_button_bitmap);
		addView(_button_view, lp);
	}
	
	private void addPackNumber() {
		// Box for the number, starting 35 units in from the plank's top-left corner.
		final float TEXT_VIEW_LAYOUT_LEFT = 35f / BASE_LAYOUT_WIDTH;
		final float TEXT_VIEW_LAYOUT_TOP = 35f / BASE_LAYOUT_WIDTH;
		final float TEXT_VIEW_LAYOUT_WIDTH = 305f / BASE_LAYOUT_WIDTH;
		final float TEXT_VIEW_LAYOUT_HEIGHT = 305f / BASE_LAYOUT_WIDTH;
		
		// Create layout params
		LayoutParams lp = new LayoutParams(TEXT_VIEW_LAYOUT_LEFT, TEXT_VIEW_LAYOUT_TOP, TEXT_VIEW_LAYOUT_WIDTH,
		        TEXT_VIEW_LAYOUT_HEIGHT);
		
		// Get pack ID
		int pack_id;
		// Pack IDs are zero-based, so ID 0 is shown as 1. With no pack, 22 is shown.
		if (_puzzle_pack != null)
			pack_id = _puzzle_pack.getID() + 1;
		else
			pack_id = 22;
		
		// Create text view and add it to this layout
		_pack_number = new TextView(_context);
		_pack_number.setText(Integer.toString(pack_id));
		_pack_number.setGravity(Gravity.CENTER);
		_pack_number.setTextColor(Color.BLACK);
		// Re-applies the black colour list with alpha 216 of 255, about 85% opaque.
		_pack_number.setTextColor(_pack_number.getTextColors().withAlpha(216));
		_pack_number.setMinLines(1);
		_pack_number.setMaxLines(1);
		// Fonts come from Globals, so the typeface and the text shadow are skipped in the layout
		// editor's edit mode.
		if (!isInEditMode()) {
			_pack_number.setTypeface(Globals.getFonts().avaria_bold);
			_pack_number.setShadowLayer(0.2f, 0.0f, 0.0f, Color.BLACK);
		}
		addView(_pack_number, lp);
	}
	
	private void scalePackNumber(float layout_scale) {
		// Returns early while the number view does not yet exist, that is, before addPackNumber
		// has run.
		if (_pack_number == null)
			return;
		
		// The text size is 185/2560 of the layout scale, truncated to whole pixels. A scale of
		// 1280 gives 92.5, which is set as 92 px.
		final float TEXT_SIZE_SCALE = 185f / BASE_LAYOUT_WIDTH;
		_pack_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layout_scale * TEXT_SIZE_SCALE));
	}
	
	private void addAwards() {
		// Create awards
		final int NUM_AWARDS = 12;
		for (int i_award = 0; i_award < NUM_AWARDS; ++i_award) {
			addAward(i_award);
		}
	}
	
	private void addAward(int i_award) {
		// Get the level specification
		LevelSpecification level_specification = null;
		// A missing pack, a level list shorter than the index, or a null entry leaves the slot
		// with no view at all, not even a divot.
		if (_puzzle_pack != null && i_award < _puzzle_pack.getLevelSpecifications().length)
			level_specification = _puzzle_pack.getLevelSpecifications()[i_award];
		if (level_specification == null)
			return;
		
		// Extract layout info for this award
		float index_left_offset = AWARD_INDEX_OFFSETS[i_award][I_LEFT];
		float index_top_offset = AWARD_INDEX_OFFSETS[i_award][I_TOP];
		// The award ID chooses the bitmap, the box and whether a shadow is added. The three
		// helpers below must agree that only IDs 1, 2 and 3 count as medals.
		int award_id = level_specification.getAwardId();
		
		// Create image view
		final ImageView award_view = new ImageView(_context);
		Bitmap award_bitmap = getAwardBitmap(award_id);
		
		// Create layout params
		LayoutParams lp = createAwardLayoutParams(award_id, index_left_offset, index_top_offset);
		
		// Add shadow if necessary
		addAwardShadowIfNeeded(award_id, index_left_offset, index_top_offset);
		
		// Configure award view and add it to this layout
		award_view.setImageBitmap(award_bitmap);
		// The shadow was added first, so the medal comes after it in child order and is drawn over
		// it in the default order.
		addView(award_view, lp);
	}
	
	/**
	 * Any ID other than 1, 2 or 3, including 0 or a negative value, gets the empty divot image.
	 */
	private Bitmap getAwardBitmap(int award_id) {
		final Bitmap award_bitmap;
		switch (award_id) {
		case 1: // Bronze
			award_bitmap = Images.getBitmap(Images.Image.pack_select_award_bronze);
			break;
		case 2: // Silver
			award_bitmap = Images.getBitmap(Images.Image.pack_select_award_silver);
			break;
		case 3: // Gold
			award_bitmap = Images.getBitmap(Images.Image.pack_select_award_gold);
			break;
		default:
			award_bitmap = Images.getBitmap(Images.Image.pack_select_award_divot);
			break;

		}
		return award_bitmap;
	}
	
	/**
	 * Medals fill the full 85-unit box at the anchor, and anything else gets the inset divot box.
	 * For index 3 (anchor 701, 71), a gold medal spans 701–786 by 71–156, and a divot spans
	 * 712–775 by 82–145.
	 */
	private LayoutParams createAwardLayoutParams(int award_id, float index_left_offset, float index_top_offset) {
		final LayoutParams lp;
		switch (award_id) {
		case 1: // Bronze
		case 2: // Silver
		case 3: // Gold
			lp = new LayoutParams(index_left_offset + AWARD_LEFT_OFFSET, index_top_offset + AWARD_TOP_OFFSET,
			        index_left_offset + AWARD_RIGHT_OFFSET, index_top_offset + AWARD_BOTTOM_OFFSET);
			break;
		default:
			lp = new LayoutParams(index_left_offset + DIVOT_LEFT_OFFSET, index_top_offset + DIVOT_TOP_OFFSET,
			        index_left_offset + DIVOT_RIGHT_OFFSET, index_top_offset + DIVOT_BOTTOM_OFFSET);
			break;

		}
		return lp;
	}
	
	private void addAwardShadowIfNeeded(int award_id, float index_left_offset, float index_top_offset) {
		boolean needs_shadow;
		switch (award_id) {
		case 1: // Bronze
		case 2: // Silver
		case 3: // Gold
			needs_shadow = true;
			break;
		default:
			needs_shadow = false;
			break;
		
		}
		
		if (needs_shadow) {
			// The shadow reaches past the medal box by 8 units left, 4 up, 20 right and 24 down.
			// For anchor 701, 71 it covers 693–806 by 67–180.
			final float AWARD_SHADOW_LEFT_OFFSET = -8f / BASE_LAYOUT_WIDTH;
			final float AWARD_SHADOW_TOP_OFFSET = -4f / BASE_LAYOUT_WIDTH;
			final float AWARD_SHADOW_RIGHT_OFFSET = 105f / BASE_LAYOUT_WIDTH;
			final float AWARD_SHADOW_BOTTOM_OFFSET = 109f / BASE_LAYOUT_WIDTH;
			
			final ImageView shadow_view = new ImageView(_context);
			Bitmap award_shadow_bitmap = Images.getBitmap(Images.Image.pack_select_award_shadow);
			shadow_view.setImageBitmap(award_shadow_bitmap);
			
			LayoutParams shadow_layout_params = new LayoutParams(index_left_offset + AWARD_SHADOW_LEFT_OFFSET,
			        index_top_offset + AWARD_SHADOW_TOP_OFFSET, index_left_offset + AWARD_SHADOW_RIGHT_OFFSET,
			        index_top_offset + AWARD_SHADOW_BOTTOM_OFFSET);
			addView(shadow_view, shadow_layout_params);
		}
	}
}
