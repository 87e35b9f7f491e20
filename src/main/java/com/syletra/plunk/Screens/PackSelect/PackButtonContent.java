/*
 * Builds the visual face of one pack button in scaled coordinates. The layers are a masked
 * background, then either an upgrade arrow or the pack number, then a grid of up to twelve award
 * icons that reflect each level's stars. A fully flagged pack shows only a desaturated background
 * and the arrow. A null pack is drawn as an unflagged pack showing the number 22 and no awards.
 * The pack number's text size is recomputed whenever the layout scale changes.
 */
package com.syletra.plunk.Screens.PackSelect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.Utilities.ScaledLayout;
import com.syletra.plunk.theme.Theme;
import com.syletra.plunk.theme.TileSet;
import com.syletra.plunk.level.Level;

public final class PackButtonContent extends ScaledLayout {
    // Award slot offsets: two rows of six.
    private static final float[][] awardPositions = {{0.12578125f, 0.027734375f},
                                                {0.175f, 0.027734375f},
                                                {0.22421876f, 0.027734375f},
                                                {0.27382812f, 0.027734375f},
                                                {0.32304686f, 0.027734375f},
                                                {0.37226564f, 0.027734375f},
                                                {0.12578125f, 0.072265625f},
                                                {0.175f, 0.072265625f},
                                                {0.22421876f, 0.072265625f},
                                                {0.27382812f, 0.072265625f},
                                                {0.32304686f, 0.072265625f},
                                                {0.37226564f, 0.072265625f} };

    private final Context context;
    private final TileSet pack;
    private final int position;
    /**
     * Only one of upgradeArrow and countText is created, depending on whether the pack is fully
     * flagged. The other field stays null.
     */
    private ImageView background = null;
    private TextView countText = null;
    private ImageView upgradeArrow = null;

    public PackButtonContent(Context context, TileSet pack, int position) {
        super(context);
        this.context = context;
        this.pack = pack;
        this.position = position;
        // The background covers 0 to 55/128 wide and 0 to 17/128 high.
        LayoutParams layoutParams = new LayoutParams(0, 0, 0.4296875f, 17.0f / 128.0f);
        ImageAsset backgroundAsset;
        if(this.pack == null) {
            backgroundAsset = ImageAsset.wooden_button_desaturated_01;
        } else if (this.pack.isAllFlagged()){

            // The position runs from 1 to 6 on a page, so a fully flagged pack gets one of six
            // desaturated variants. Positions 7 to 12 reuse the same variants, and any other value
            // falls back to variant 01.
            switch(this.position) {
                case 1:
                case 7:
                    backgroundAsset = ImageAsset.wooden_button_desaturated_01;
                    break;
                case 2:
                case 8:
                    backgroundAsset = ImageAsset.wooden_button_desaturated_02;
                    break;
                case 3:
                case 9:
                    backgroundAsset = ImageAsset.wooden_button_desaturated_03;
                    break;
                case 4:
                case 10:
                    backgroundAsset = ImageAsset.wooden_button_desaturated_04;
                    break;
                case 5:
                case 11:
                    backgroundAsset = ImageAsset.wooden_button_desaturated_05;
                    break;
                case 6:
                case 12:
                    backgroundAsset = ImageAsset.wooden_button_desaturated_06;
                    break;
                default:
                    backgroundAsset = ImageAsset.wooden_button_desaturated_01;
                    break;
            }
        } else {
            Theme currentTheme = this.pack.getTheme();
            Assert.assertTrue(currentTheme != null);
            // The position is 1-based, but the theme's button images are indexed from 0. Position
            // 1, for example, asks for image 0.
            backgroundAsset = currentTheme.getButtonImage(this.position - 1);
        }

        // The chosen background is combined with a shared transparency mask, so every variant has
        // the same button outline.
        Bitmap bitmap = BitmapLoader.getCompositeBitmap(backgroundAsset, ImageAsset.wooden_button_transparency_mask);
        background = new ImageView(context);
        background.setImageBitmap(bitmap);
        addView(background, layoutParams);

        // The arrow is added only for fully flagged packs, and the count text only in the opposite
        // case. Exactly one of the two appears.
        if (this.pack != null && this.pack.isAllFlagged()) {
            LayoutParams upgradeArrowLayoutParams = new LayoutParams(0.16054687f, 0.010546875f, 0.27070314f, 0.12070312f);
            Bitmap upgradeArrowBitmap = BitmapLoader.getBitmap(ImageAsset.upgrade_arrow);
            this.upgradeArrow = new ImageView(context);
            upgradeArrow.setImageBitmap(upgradeArrowBitmap);
            this.addView(upgradeArrow, upgradeArrowLayoutParams);
        }
        if (this.pack == null || !this.pack.isAllFlagged()) {
            LayoutParams countTextLayoutParams = new LayoutParams(1.75f / 128f, 1.75f / 128f, 15.25f / 128f, 15.25f / 128f);
            // The displayed number is the pack index plus one, so index 0 shows "1". A null pack
            // shows 22.
            int count = this.pack != null ? this.pack.getIndex() + 1 : 22;
            this.countText = new TextView(context);
            this.countText.setText(Integer.toString(count));
            this.countText.setGravity(Gravity.CENTER);
            this.countText.setTextColor(Color.BLACK);
            // The text is black with alpha 216 out of 255, so it is slightly translucent.
            this.countText.setTextColor(this.countText.getTextColors().withAlpha(216));
            this.countText.setMinLines(1);
            this.countText.setMaxLines(1);
            // In the layout editor preview, the custom typeface and shadow are skipped and the
            // text keeps the default styling.
            if (!isInEditMode()) {
                this.countText.setTypeface(Globals.getFontLoader().typeface);
                this.countText.setShadowLayer(0.2f, 0.0f, 0.0f, Color.BLACK);
            }
            this.addView(countText, countTextLayoutParams);
        }

        addAwards();
    }

    /**
     * Places one award icon per level in the pack, up to the twelve defined slots. Nothing is
     * added for a fully flagged pack. Slots beyond the pack's tile count, and null tiles, are left
     * empty.
     */
    private void addAwards() {
        if (this.pack == null || !this.pack.isAllFlagged()) {
            for (int i = 0; i < 12; i++) {
                Level tile = null;
                float awardLeft;
                // Checking the tile array's length keeps a pack with fewer than twelve levels from
                // reading past the end.
                if (this.pack != null && i < this.pack.getTiles().length) {
                    tile = this.pack.getTiles()[i];
                }

                if (tile != null) {
                    awardLeft = awardPositions[i][0];
                    float awardTop = awardPositions[i][1];
                    int starCount = tile.getStars();

                    Bitmap awardBitmap;
                    // One, two or three stars select bronze, silver or gold. Any other count,
                    // including 0, shows an empty divot.
                    switch (starCount) {
                        case 1:
                            awardBitmap = BitmapLoader.getBitmap(ImageAsset.pack_select_award_bronze);
                            break;
                        case 2:
                            awardBitmap = BitmapLoader.getBitmap(ImageAsset.pack_select_award_silver);
                            break;
                        case 3:
                            awardBitmap = BitmapLoader.getBitmap(ImageAsset.pack_select_award_gold);
                            break;
                        default:
                            awardBitmap = BitmapLoader.getBitmap(ImageAsset.pack_select_award_divot);
                            break;
                    }

                    ImageView awardImageView = new ImageView(this.context);
                    LayoutParams awardLayoutParams;
                    switch (starCount) {
                        case 1:
                        case 2:
                        case 3:
                            // An earned award fills a square that is 4.25/128 on each side,
                            // starting at the slot's corner.
                            awardLayoutParams = new LayoutParams(awardLeft + 0.0f, awardTop + 0.0f, 0.033203125f + awardLeft, 4.25f / 128.0f + awardTop);
                            break;
                        default:
                            // A divot is inset by about 0.55/128 on each side and is smaller than
                            // a medal. The slot at (0.125, 0.0277), for example, spans roughly
                            // 0.1297 to 0.1547 horizontally.
                            awardLayoutParams = new LayoutParams(awardLeft + 0.004296875f, awardTop + 0.55f / 128.0f, 0.02890625f + awardLeft, 3.7f / 128.0f + awardTop);
                            break;
                    }

                    boolean shouldIncludeShadow;
                    switch (starCount) {
                        case 1:
                        case 2:
                        case 3:
                            shouldIncludeShadow = true;
                            break;
                        default:
                            shouldIncludeShadow = false;
                            break;
                    }

                    // The shadow is added before the medal, which places it underneath. It extends
                    // slightly past the medal's box on every side.
                    if (shouldIncludeShadow) {
                        ImageView shadowImageView = new ImageView(this.context);
                        Bitmap awardShadowBitmap = BitmapLoader.getBitmap(ImageAsset.pack_select_award_shadow);
                        shadowImageView.setImageBitmap(awardShadowBitmap);
                        LayoutParams shadowLayoutParams = new LayoutParams(-0.003125f + awardLeft, -0.0015625f + awardTop, awardLeft + 0.041015625f, awardTop + 0.042578124f);
                        addView(shadowImageView, shadowLayoutParams);
                    }

                    awardImageView.setImageBitmap(awardBitmap);
                    addView(awardImageView, awardLayoutParams);
                }
            }
        }
    }


    /**
     * The pack number's size follows the layout scale: 0.072265625 times the scale, truncated to
     * whole pixels. A scale of 320 gives 23.125, which becomes 23 px.
     */
    protected final void onScaleChanged(float scale) {
        super.onScaleChanged(scale);

        if (countText != null){
            countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.072265625f * scale));
        }
    }
}
