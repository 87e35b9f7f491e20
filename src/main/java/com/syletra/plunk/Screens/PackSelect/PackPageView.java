/*
 * Builds one page of the pack-select pager: a wooden background, a title row, and three rows with
 * two pack buttons each. Page n shows packs 6n through 6n+5 and leaves a slot empty when no pack
 * exists for it. Left and right arrows in the title row get the listeners that the adapter passes
 * in. The four scaled rows are found once in the constructor. On every measure pass they are
 * rescaled to the available width before the normal layout runs.
 */
package com.syletra.plunk.Screens.PackSelect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.Utilities.ScaledLayout;
import com.syletra.plunk.drawable.LayoutIds;
import com.syletra.plunk.drawable.ViewIds;
import com.syletra.plunk.theme.TileSet;

public final class PackPageView extends RelativeLayout {
    private ScaledLayout titleRow = null;
    private ScaledLayout buttonRow1 = null;
    private ScaledLayout buttonRow2 = null;
    private ScaledLayout buttonRow3 = null;
    /**
     * These listeners are attached to the arrow images, which the constructor creates only when
     * they are needed.
     */
    private final OnClickListener leftListener, rightListener;

    public PackPageView(PackSelectActivity activity, int index, OnClickListener prev, OnClickListener next) {
        super(activity);

        this.leftListener = prev;
        this.rightListener = next;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The screen layout is inflated directly into this view, so findViewById below searches
        // that inflated tree.
        inflater.inflate(LayoutIds.pack_select_screen, this);

        Bitmap backgroundBitmap = BitmapLoader.getBitmap(ImageAsset.background_wood_texture);
        ((ImageView) findViewById(ViewIds.pack_select_background)).setImageBitmap(backgroundBitmap);

        titleRow = (ScaledLayout) findViewById(ViewIds.pack_select_title_row);

        Assert.assertTrue(titleRow != null);
        // The title is centered horizontally, spanning about 25% to 75% of the width.
        ScaledLayout.LayoutParams layoutParams = new ScaledLayout.LayoutParams(0.24960938f, 2.9f / 256.0f, 0.75039065f, 0.102343746f);
        ImageView title = new ImageView(activity);
        title.setImageBitmap(BitmapLoader.getBitmap(ImageAsset.pack_select_title));
        titleRow.addView(title, layoutParams);

        // The left arrow is omitted on page 0, where there is no previous page.
        if (index != 0) {
            titleRow = (ScaledLayout) findViewById(ViewIds.pack_select_title_row);
            Assert.assertTrue(titleRow != null);
            // The arrow positions are written as fractions of a 320 by 256 grid. The left arrow
            // spans 11.875 to 32.375 horizontally.
            ScaledLayout.LayoutParams leftLayoutParams = new ScaledLayout.LayoutParams(11.875f / 320.0f, 9.5f / 256.0f, 32.375f / 320.0f, 22.2f / 256.0f);
            ImageView leftButtonView = new ImageView(activity);
            leftButtonView.setImageBitmap(BitmapLoader.getBitmap(ImageAsset.pack_select_left_arrow));
            titleRow.addView(leftButtonView, leftLayoutParams);
            leftButtonView.setOnClickListener(this.leftListener);
        }

        // The right arrow is omitted only on the page with index 1 and appears on every other
        // page.
        if (index != 1) {
            titleRow = (ScaledLayout) findViewById(ViewIds.pack_select_title_row);
            Assert.assertTrue(titleRow != null);
            ScaledLayout.LayoutParams rightLayoutParams = new ScaledLayout.LayoutParams(287.625f / 320.0f, 9.5f / 256.0f, 308.125f / 320.0f, 22.2f / 256.0f);
            ImageView rightButtonView = new ImageView(activity);
            rightButtonView.setImageBitmap(BitmapLoader.getBitmap(ImageAsset.pack_select_right_arrow));
            titleRow.addView(rightButtonView, rightLayoutParams);
            rightButtonView.setOnClickListener(this.rightListener);
        }

        buttonRow1 = (ScaledLayout) findViewById(ViewIds.pack_select_button_row_1);
        buttonRow2 = (ScaledLayout) findViewById(ViewIds.pack_select_button_row_2);
        buttonRow3 = (ScaledLayout) findViewById(ViewIds.pack_select_button_row_3);

        // Each row holds two buttons, one at the left margin and one starting just past the
        // midpoint. Positions 1 to 6 run row by row.
        addPackButton(activity, buttonRow1, 0.045703124f, 1, index);
        addPackButton(activity, buttonRow1, 0.5222656f, 2, index);

        addPackButton(activity, buttonRow2, 0.045703124f, 3, index);
        addPackButton(activity, buttonRow2, 0.5222656f, 4, index);

        addPackButton(activity, buttonRow3, 0.045703124f, 5, index);
        addPackButton(activity, buttonRow3, 0.5222656f, 6, index);
    }

    /**
     * Looks up the pack for a slot and adds a button for it if one exists. The global pack index
     * is 6 times the page plus the zero-based position; page 1, position 3, for example, gives
     * pack 8. Before the globals are initialized, or when no pack exists at that index, the slot
     * stays empty.
     */
    private static void addPackButton(Activity activity, ScaledLayout buttonRow, float x, int position,  int index) {
        TileSet tileSet = null;
        if(Globals.isInitialized()) {
            tileSet = Globals.getPack(6 * index + (position - 1));
        }
        if(tileSet != null){
            ScaledLayout.LayoutParams layoutParams = new ScaledLayout.LayoutParams(x, 0.0f, 0.440625f + x, 18.4f / 128.0f);
            buttonRow.addView(new PackButton(activity, tileSet, position), layoutParams);
        }
    }

	/**
	 * All four rows are rescaled to the measured width before the children are measured, so their
	 * contents lay out at the current scale. This relies on the constructor having found all four
	 * rows.
	 */
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        titleRow.setLayoutScale(MeasureSpec.getSize(widthMeasureSpec));
        buttonRow1.setLayoutScale(MeasureSpec.getSize(widthMeasureSpec));
        buttonRow2.setLayoutScale(MeasureSpec.getSize(widthMeasureSpec));
        buttonRow3.setLayoutScale(MeasureSpec.getSize(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
