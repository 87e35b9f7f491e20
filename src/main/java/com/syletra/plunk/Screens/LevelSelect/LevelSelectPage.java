/*
 * Lays out one page for a pack: a wood background, a title image with the label made of a resource
 * string and the pack number, up to twelve level buttons in a two-column grid, and a key icon with
 * the player's key count over it. The constructor adds the children in that order, giving the
 * level listener to each button and the key listener to the key icon. onMeasure turns the measured
 * width into the layout scale, and onScaleChanged sizes the title and count text and passes the
 * same scale to every button.
 */
package com.syletra.plunk.Screens.LevelSelect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.Utilities.ScaledLayout;
import com.syletra.plunk.level.Level;
import com.syletra.plunk.drawable.StringIds;
import com.syletra.plunk.theme.TileSet;

public final class LevelSelectPage extends ScaledLayout
{
    // ChildViews
    private ImageView backgroundImage = null;

    private ImageView titleImage = null;
    private ImageView keyImage = null;
    private TextView titleText = null;
    private TextView countText = null;

    /**
     * Twelve slots, one per grid cell; a slot stays null when the pack has no level for it, and
     * onScaleChanged skips those.
     */
    private LevelSelectButton[] levelButtons = null;

    // Members
    private final TileSet pack;

    // Constructors
    public LevelSelectPage(
        Context i_context,
        TileSet i_pack,
        OnClickListener i_listener,
        OnClickListener i_keyClickListener)
    {
        super(i_context);

        final Context context = i_context;

        this.pack = i_pack;

        {
            // Spans the full width and 1.212109375 scale units down, a little past the last button
            // row, which ends at 1.17265625. CENTER_CROP scales the texture uniformly to cover
            // that rect, cropping what overflows.
            ScaledLayout.LayoutParams params = new LayoutParams(0.0f, 0.0f, 1.0f, 1.212109375f);

            Bitmap backgroundImageBitmap = BitmapLoader.getBitmap(ImageAsset.background_wood_texture);

            backgroundImage = new ImageView(context);

            backgroundImage.setImageBitmap(backgroundImageBitmap);
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            addView(backgroundImage, params);
        }

        {
            ScaledLayout.LayoutParams titleImageLayoutParams = new LayoutParams(
                0.255859375f, // (655 / 2560)
                0.012109375f, // (31 / 2560)
                0.744140625f, // left + (625 / 1280)
                0.119921875f); // top + (276 / 2560)

            Bitmap titleImageBitmap = BitmapLoader.getBitmap(ImageAsset.level_select_title);

            titleImage = new ImageView(context);

            titleImage.setImageBitmap(titleImageBitmap);

            addView(titleImage, titleImageLayoutParams);
        }

        {
            ScaledLayout.LayoutParams titleTextLayoutParams = new LayoutParams(
                0.746875f, // (956 / 1280)
                0.004296875f, // (11 / 2560)
                1.0f, // (1280 / 1280)
                0.126953125f); // top + (314 / 2560)

            // A null pack shows number 1; otherwise the zero-based pack index is shifted up, so
            // index 2 shows as 3, placed after the resource string and a space.
            int packNumber = (pack == null) ? 1 : pack.getIndex() + 1;
            String title = new StringBuilder()
                .append(context.getResources().getString(StringIds.SCREEN_PACK_SELECT_PACK))
                .append(" ")
                .append(Integer.toString(packNumber))
                .toString();

            titleText = new TextView(context);

            {
                titleText.setText(title);

                titleText.setGravity(Gravity.CENTER);

                titleText.setTextColor(Color.BLACK);
                titleText.setTextColor(titleText.getTextColors().withAlpha(216));

                titleText.setMinLines(1);
                titleText.setMaxLines(1);

                if (!isInEditMode())
                {
                    final Typeface typeface = Globals.getFontLoader().typeface;
                    titleText.setTypeface(typeface);

                    titleText.setShadowLayer(0.2f, 0.0f, 0.0f, Color.BLACK);
                }
            }

            addView(titleText, titleTextLayoutParams);
        }

        // Buttons are added after the background and title and before the key icon and count,
        // which fixes their place in child order.
        addLevelButtons(context, i_listener);

        {
            ScaledLayout.LayoutParams layoutParams = new LayoutParams(
                   0.035546875f, // (91 / 2560)
                   0.007812500f, // (10 / 1280)
                   0.137500000f, // (176 / 1280)
                   0.121484375f); // (311 / 2560)

            Bitmap bitmap = BitmapLoader.getBitmap(ImageAsset.level_select_key);

            keyImage = new ImageView(context);

            keyImage.setImageBitmap(bitmap);

            keyImage.setClickable(true);
            // The key icon alone gets the key listener; the level listener goes only to the
            // buttons.
            keyImage.setOnClickListener(i_keyClickListener);

            addView(keyImage, layoutParams);
        }

        {
            // The count uses exactly the key icon's rect with centred gravity, so the number sits
            // over the middle of the key. It reads the game state's key count only once Globals is
            // initialized, and shows 12 otherwise.
            ScaledLayout.LayoutParams layoutParams = new LayoutParams(
                0.035546875f, // (91 / 2560)
                0.007812500f, // (10 / 1280)
                0.137500000f, // (176 / 1280)
                0.121484375f); // (311 / 2560)

            countText = new TextView(context);

            {
                String countTextString = Integer.toString(
                    Globals.isInitialized() ? Globals.getGameState().getNumKeys() : 12);

                countText.setText(countTextString);

                countText.setGravity(Gravity.CENTER);

                countText.setTextColor(0xffa64c11);

                countText.setMinLines(1);
                countText.setMaxLines(1);

                if (!isInEditMode())
                {
                    final Typeface typeface = Globals.getFontLoader().typeface;
                    countText.setTypeface(typeface);

                    countText.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);
                }
            }

            addView(countText, layoutParams);
        }
    }

    // Private Methods
    private void addLevelButtons(Context i_context, OnClickListener i_listener)
    {
        final Context context = i_context;
        final OnClickListener listener = i_listener;

        // Always twelve slots, matching the twelve rects below, whatever the pack's tile count.
        levelButtons = new LevelSelectButton[12];

        for (int i = 0; i < 12; ++i)
        { 
            // Two columns and six rows. Each cell is 0.440625 wide and 0.14375 tall, the columns
            // start at 0.045703125 and 0.522265625, and each row sits 0.1796875 below the one
            // above, so level 11 starts at 0.13046875 + 5 × 0.1796875 = 1.02890625.
            final float[][] ltrb =
            {
                {0.045703125f, 0.130468750f, 0.486328125f, 0.274218750f}, // Level 01
                {0.522265625f, 0.130468750f, 0.962890625f, 0.274218750f}, // Level 02

                {0.045703125f, 0.310156250f, 0.486328125f, 0.453906250f}, // Level 03
                {0.522265625f, 0.310156250f, 0.962890625f, 0.453906250f}, // Level 04

                {0.045703125f, 0.489843750f, 0.486328125f, 0.633593750f}, // Level 05
                {0.522265625f, 0.489843750f, 0.962890625f, 0.633593750f}, // Level 06

                {0.045703125f, 0.669531250f, 0.486328125f, 0.813281250f}, // Level 07
                {0.522265625f, 0.669531250f, 0.962890625f, 0.813281250f}, // Level 08

                {0.045703125f, 0.849218750f, 0.486328125f, 0.992968750f}, // Level 09
                {0.522265625f, 0.849218750f, 0.962890625f, 0.992968750f}, // Level 10

                {0.045703125f, 1.028906250f, 0.486328125f, 1.172656250f}, // Level 11
                {0.522265625f, 1.028906250f, 0.962890625f, 1.172656250f}, // Level 12
            };

            final float left = ltrb[i][0];
            final float top = ltrb[i][1];
            final float right = ltrb[i][2];
            final float bottom = ltrb[i][3];

            ScaledLayout.LayoutParams params = new LayoutParams(left, top, right, bottom);

            final int levelIndexInPack = i + 1;
            // A slot gets no view when the pack is null, when i is past the end of the pack's
            // tiles, or when that tile is null. With eight tiles, levels 9 to 12 are left empty.
            final Level level = ((pack == null) || (i >= pack.getTiles().length)) ? null : pack.getTiles()[i];

            if (level == null)
            {
                levelButtons[i] = null;
            }
            else
            {
                levelButtons[i] = new LevelSelectButton(context, levelIndexInPack, level, listener);

                addView(levelButtons[i], params);
            }
        }
    }

    /**
     * Sizes the title at 50/1280 and the count at 75/1280 of the scale, truncated to whole pixels
     * (42 px and 63 px at a scale of 1080), and gives each non-null button the page's own scale.
     */
    @Override
    protected final void onScaleChanged(float scale)
    {
        super.onScaleChanged(scale);

        titleText.setTextSize(
            android.util.TypedValue.COMPLEX_UNIT_PX,
            (int)(0.039062500f * scale)); // (50 / 1280)

        for (int i = 0; i < 12; ++i)
        {
            LevelSelectButton levelButton = levelButtons[i];

            if (levelButton != null)
            {
                levelButton.setLayoutScale(scale);
            }
        }

        countText.setTextSize(
            android.util.TypedValue.COMPLEX_UNIT_PX,
            (int)(0.05859375f * scale)); // (75 / 1280)
    }

    /**
     * The width from the spec becomes the layout scale before super.onMeasure runs, so
     * ScaledLayout's measuring uses the scale of the current width.
     */
    @Override
    protected final void onMeasure(int i_widthSpec, int i_heightSpec)
    {
        int widthSize = MeasureSpec.getSize(i_widthSpec);

        setLayoutScale(widthSize);

        super.onMeasure(i_widthSpec, i_heightSpec);
    }
}
