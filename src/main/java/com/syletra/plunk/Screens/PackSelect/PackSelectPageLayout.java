/*
 * Builds one page of the pack selection screen. It inflates the XML page, sets a wood background,
 * adds a title image, and places up to six pack buttons, two per row across three rows. Each row
 * is a ScaledLayout whose child positions are fractions of a 2560-unit base width. onMeasure hands
 * each row the measured width so those fractions become pixels. Pack ids come from the page index,
 * and a slot stays empty when Globals is not initialized or no pack matches its id.
 */
package com.syletra.plunk.Screens.PackSelect;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syletra.plunk.PuzzlePack.PuzzlePack;
import com.syletra.plunk.R;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Images;
import com.syletra.plunk.Utilities.ScaledLayout;

public class PackSelectPageLayout extends RelativeLayout {

	/**
	 * All positions and sizes below are divided by this value, so they become fractions of the row
	 * width.
	 */
	private static final float BASE_LAYOUT_WIDTH = 2560.0f; 

	
	// 4 Rows: Title and 3 Rows of Buttons
	// Buttons are placed inside of those rows.
	
	private ScaledLayout _title_row = null;
	private ScaledLayout _button_row_1 = null;
	private ScaledLayout _button_row_2 = null;
	private ScaledLayout _button_row_3 = null;
	
	// Position of left margin of left button in buttons row
	private static final float LEFT_BUTTON_LEFT = 117 / BASE_LAYOUT_WIDTH;

	// Position of left margin of right button in buttons row
	private static final float RIGHT_BUTTON_LEFT = 1337 / BASE_LAYOUT_WIDTH;
	
	
	/**
	 * Two columns times three rows; it also sets how far pack ids advance from one page to the
	 * next.
	 */
	public static final int NUM_PACKS_PER_PAGE = 6;
	
	
	/**
	 * page_index picks the block of six pack ids this page shows: page 0 covers ids 0 to 5 and
	 * page 1 covers ids 6 to 11.
	 */
	public PackSelectPageLayout(Context context, PackSelectActivity puzzle_select_activity, int page_index) {
		super(context);
		initializeMe(context, page_index);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec)
    {
		// Rows get their scale before super.onMeasure, so their children are measured against the
		// current width.
		_title_row.setLayoutScale(MeasureSpec.getSize(widthMeasureSpec));
		_button_row_1.setLayoutScale(MeasureSpec.getSize(widthMeasureSpec));
		_button_row_2.setLayoutScale(MeasureSpec.getSize(widthMeasureSpec));
		_button_row_3.setLayoutScale(MeasureSpec.getSize(widthMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
		
	
	/********************************************************************
	 * Private Helper Methods
	 ********************************************************************/
	
	private void initializeMe(Context context, int page_number) {
		// Give inflater our XML page
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Passing this as the root attaches the XML children to this layout, which the later
        // findViewById lookups rely on.
        inflater.inflate(R.layout.pack_select_screen, this);

        // Background
        addBackgroundToView();
        
        // Title and buttons
        initializeTitle(context);
        initializeButtonRows(context, page_number);
        
	}
	
	private void addBackgroundToView() {
		Bitmap background_bitmap = Images.getBitmap(Images.Image.background_wood_texture);
		ImageView background_image_view = (ImageView) findViewById(R.id.pack_select_background);
		background_image_view.setImageBitmap(background_bitmap);
	}
	
	private void initializeTitle(Context context) {
		_title_row = (ScaledLayout) findViewById(R.id.pack_select_title_row);
		Assert.a(_title_row != null);
		
		// Top-left corner at 0,0, with the right edge at 1282/2560 ≈ 0.50 and the bottom at
		// 233/2560 ≈ 0.091 of the row width.
		ScaledLayout.LayoutParams layout_params = new ScaledLayout.LayoutParams(0.0f, 0.0f, 1282.0f / BASE_LAYOUT_WIDTH, 233.0f / BASE_LAYOUT_WIDTH);
		
		ImageView title_image = new ImageView(context);
		Bitmap title_bitmap = Images.getBitmap(Images.Image.pack_select_title);
		title_image.setImageBitmap(title_bitmap);
		
		_title_row.addView(title_image, layout_params);
	}
	
	private void initializeButtonRows(Context context, int page_index) {
		
		// Row Layouts
		_button_row_1 = (ScaledLayout) findViewById(R.id.pack_select_button_row_1);
		_button_row_2 = (ScaledLayout) findViewById(R.id.pack_select_button_row_2);
		_button_row_3 = (ScaledLayout) findViewById(R.id.pack_select_button_row_3);

		// Buttons
		addPackSelectButton(context, _button_row_1, LEFT_BUTTON_LEFT, 1, page_index);
		// Slots are numbered 1 to 6, left then right, top row first.
		addPackSelectButton(context, _button_row_1, RIGHT_BUTTON_LEFT, 2, page_index);
		addPackSelectButton(context, _button_row_2, LEFT_BUTTON_LEFT, 3, page_index);
		addPackSelectButton(context, _button_row_2, RIGHT_BUTTON_LEFT, 4, page_index);
		addPackSelectButton(context, _button_row_3, LEFT_BUTTON_LEFT, 5, page_index);
		addPackSelectButton(context, _button_row_3, RIGHT_BUTTON_LEFT, 6, page_index);

	}
	
	private void addPackSelectButton(Context context, ScaledLayout button_row, float left, int pack_number_within_page, int page_index) {
		// Get puzzle pack
		PuzzlePack puzzle_pack = null;
		if(Globals.isInitialized()) {
			// Slot numbers start at 1, hence the minus one: page 1, slot 3 gives 1*6 + 3 - 1 = 8.
			int i_puzzle_pack = page_index * NUM_PACKS_PER_PAGE + pack_number_within_page - 1;
			puzzle_pack = Globals.findPuzzlePackFromPackId(i_puzzle_pack);
		}
		
		// A null pack leaves the slot blank, so a page can hold fewer than six buttons.
		if(puzzle_pack != null) {
			// Each button is 1128/2560 ≈ 0.44 of the row wide: the left one spans 117 to 1245 and
			// the right one 1337 to 2465.
			ScaledLayout.LayoutParams layout_params = new ScaledLayout.LayoutParams(left, 0.0f, left + 1128.0f / BASE_LAYOUT_WIDTH, 368.0f / BASE_LAYOUT_WIDTH);
			PackSelectButton pack_select_button = new PackSelectButton(context, puzzle_pack, pack_number_within_page);
			button_row.addView(pack_select_button, layout_params);
		}
	}
}
