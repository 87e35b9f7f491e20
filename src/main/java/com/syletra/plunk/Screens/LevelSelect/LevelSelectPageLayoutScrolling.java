/*
 * Makes the level-select page vertically scrollable by wrapping a LevelSelectPageLayoutStatic
 * built from the puzzle pack and both click listeners. Before each measure pass, it feeds the
 * available width to that page as its layout scale.
 */
package com.syletra.plunk.Screens.LevelSelect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.syletra.plunk.PuzzlePack.PuzzlePack;

public class LevelSelectPageLayoutScrolling extends ScrollView {

	private final LevelSelectPageLayoutStatic _background_layout;
	private final PuzzlePack _puzzle_pack;

	public LevelSelectPageLayoutScrolling(final Context context, PuzzlePack puzzle_pack,
			final View.OnClickListener level_select_button_on_click_listener, final View.OnClickListener key_on_click_listener) {
		super(context);
		_puzzle_pack = puzzle_pack;
		_background_layout = new LevelSelectPageLayoutStatic(context, _puzzle_pack,
				level_select_button_on_click_listener, key_on_click_listener);
		addView(_background_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int width_measure_spec, int height_measure_spec) {
		// The page is scaled from the width it is given, then measured at exactly that width with
		// unspecified height. Its height therefore comes from its own content and can exceed the
		// viewport, which is what makes scrolling possible. The scroll view itself takes the full
		// size it was offered.
		int width = View.MeasureSpec.getSize(width_measure_spec);
		int height = View.MeasureSpec.getSize(height_measure_spec);
		_background_layout.setLayoutScale(width);
		_background_layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(width, height);
	}
}
