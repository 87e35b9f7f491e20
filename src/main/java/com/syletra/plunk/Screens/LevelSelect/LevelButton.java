/*
 * Builds one tile for a level in a pack, choosing all of its child views once, in the constructor,
 * from the level's locked and unlocked flags. A locked level, or a null one, gets a desaturated
 * wooden background with an upgrade arrow. An unlocked level gets a themed background, its number,
 * name and best time, an award image with an optional drop shadow, and a row of difficulty dots. A
 * level that is neither gets the desaturated background with a padlock. Children are placed with
 * ScaledLayout.LayoutParams given as left, top, right and bottom in layout-scale units, and
 * onScaleChanged sizes the three labels from the scale it receives.
 */
package com.syletra.plunk.Screens.LevelSelect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.Utilities.ScaledLayout;
import com.syletra.plunk.Utilities.UiHelper;
import com.syletra.plunk.level.Level;
import com.syletra.plunk.theme.Theme;
import com.syletra.plunk.theme.TileSet;

/**
 * Views are created only in the constructor, and none of the shown methods change their content
 * afterwards, so a level whose state changes needs a new LevelButton to show it.
 */
public final class LevelButton extends ScaledLayout
{
    // ChildViews
    private ImageView backgroundImage = null;

    /**
     * The three labels stay null unless the level is unlocked, which is why onScaleChanged checks
     * each one before sizing it.
     */
    private TextView levelNumberText = null;
    private TextView levelNameText = null;
    private TextView timeText = null;
    private ImageView awardImage = null;
    private ImageView dropShadowImage = null;

    private ImageView lockImage = null;
    private ImageView upgradeArrowImage = null;

    // Members
    private final Context context;
    /**
     * One-based position in the pack, as passed in. It is assigned before any child is added,
     * because addDesaturatedBackground reads it to pick the background asset.
     */
    private final int levelIndex;
    /**
     * May be null; the constructor then treats the level as locked and shows the locked layout.
     */
    private final Level level;

    // Constructors
    public LevelButton(Context i_context, int i_levelIndexInPack, Level i_level)
    {
        super(i_context);

        this.context = i_context;
        this.levelIndex = i_levelIndexInPack;
        this.level = i_level;

        boolean isUnlocked;
        boolean isLocked;

        if (level == null)
        {
            isUnlocked = false;
            isLocked = true;
        }
        else
        {
            isUnlocked = level.isUnlocked();
            isLocked = level.isLocked();
        }

        // isLocked is tested first, so a level reporting both flags true gets the locked layout,
        // and one reporting both false falls through to the padlock branch at the end.
        if (isLocked)
        {
            addDesaturatedBackground();

            // A square of 141/1280 on each side with its top-left corner at (411/2560, 27/2560);
            // the padlock in the last branch uses the same rect.
            ScaledLayout.LayoutParams params = new LayoutParams(
                0.160546875f, // (411 / 2560)
                0.010546875f, // (27 / 2560)
                0.270703125f, // Left inset + (141 / 1280)
                0.120703125f); // Top inset + (141 / 1280)

            Bitmap upgradeArrowBitmap = BitmapLoader.getBitmap(ImageAsset.upgrade_arrow);

            upgradeArrowImage = new ImageView(context);
            upgradeArrowImage.setImageBitmap(upgradeArrowBitmap);

            addView(upgradeArrowImage, params);
        }
        else if (isUnlocked)
        {
            {
                // Zero insets make the background fill the whole 550/1280 by 170/1280 button rect;
                // addDesaturatedBackground uses the same rect, so every background variant has the
                // same size.
                final float childElementXInset = 0.0f;
                final float childElementYInset = 0.0f;

                ScaledLayout.LayoutParams backgroundLayoutParams = new LayoutParams(
                    (0.000000f + childElementXInset), // (0)
                    (0.000000f + childElementYInset), // (0)
                    (0.4296875f - childElementXInset), // (550 / 1280)
                    (0.1328125f - childElementYInset)); // (170 / 1280)

                ImageAsset backgroundAsset;

                if (level == null)
                {
                    backgroundAsset = ImageAsset.wooden_button_walnut_01;
                }
                else
                {
                    TileSet tileSet = level.getTileSet();
                    Assert.assertTrue(tileSet != null);

                    Theme theme = tileSet.getTheme();
                    Assert.assertTrue(theme != null);

                    // getButtonImage takes a zero-based index while the button number is
                    // one-based, so level 1 asks for image 0 and level 12 for image 11.
                    backgroundAsset = theme.getButtonImage(i_levelIndexInPack - 1);
                }

                // The themed asset goes through the same composite call, with the same
                // transparency mask asset, as the desaturated one, so both kinds of background are
                // built the same way.
                Bitmap bitmap = BitmapLoader.getCompositeBitmap(
                    backgroundAsset,
                    ImageAsset.wooden_button_transparency_mask);

                backgroundImage = new ImageView(context);

                backgroundImage.setImageBitmap(bitmap);
                // FIT_XY stretches the bitmap to fill the rect on both axes, ignoring its aspect
                // ratio.
                backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);

                addView(backgroundImage, backgroundLayoutParams);
            }

            {
                // With a 35/2560 inset on both axes and 305/2560 as right and bottom, the number
                // box is a square of 270/2560 a side in the top-left corner.
                final float childElementXInset = 0.013671875f; // (35 / 2560)
                final float childElementYInset = 0.013671875f; // (35 / 2560)

                ScaledLayout.LayoutParams levelNumberTextLayoutParams = new LayoutParams(
                    (0.000000f + childElementXInset),
                    (0.000000f + childElementYInset),
                    0.119140625f, // (305 / 2560)
                    0.119140625f); // (305 / 2560)

                levelNumberText = new TextView(context);

                {
                    // Shows the one-based position in the pack passed to the constructor, not
                    // anything read from the level.
                    levelNumberText.setText(Integer.toString(i_levelIndexInPack));

                    levelNumberText.setGravity(Gravity.CENTER);

                    levelNumberText.setTextColor(Color.BLACK);
                    // setTextColor(BLACK) must come first: getTextColors then returns that black
                    // list, and withAlpha(216) gives a copy at 216 of 255 alpha, so the digits
                    // render slightly translucent. The other labels repeat this pair of calls.
                    levelNumberText.setTextColor(levelNumberText.getTextColors().withAlpha(216));

                    levelNumberText.setMinLines(1);
                    levelNumberText.setMaxLines(1);

                    // isInEditMode is true only inside a layout preview tool, so the shared
                    // typeface from Globals and the faint shadow (radius 0.2, no offset) are
                    // applied only when running in the app.
                    if (!isInEditMode())
                    {
                        final Typeface typeface = Globals.getFontLoader().typeface;
                        levelNumberText.setTypeface(typeface);

                        levelNumberText.setShadowLayer(0.2f, 0.0f, 0.0f, Color.BLACK);
                    }
                }

                addView(levelNumberText, levelNumberTextLayoutParams);
            }

            {
                // The name box begins where the number box ends, at 305/2560, and runs to
                // 785/2560. It shares the number box's top and bottom and allows up to two lines,
                // unlike the one-line number and time labels.
                final float childElementYInset = 0.013671875f; // (35 / 2560)

                ScaledLayout.LayoutParams levelNameTextLayoutParams = new LayoutParams(
                    0.119140625f, // (305 / 2560)
                    (0.000000f + childElementYInset),
                    0.306640625f, // (785 / 2560)
                    0.119140625f); // (305 / 2560)

                String text;

                if (level == null)
                {
                    text = "Wide Pass on the Outside";
                }
                else
                {
                    text = level.getName();
                }

                levelNameText = new TextView(context);

                {
                    levelNameText.setText(text);

                    levelNameText.setGravity(Gravity.CENTER);

                    levelNameText.setMinLines(1);
                    levelNameText.setMaxLines(2);

                    levelNameText.setTextColor(Color.BLACK);
                    levelNameText.setTextColor(levelNameText.getTextColors().withAlpha(216));

                    if (!isInEditMode())
                    {
                        final Typeface typeface = Globals.getFontLoader().typeface;
                        levelNameText.setTypeface(typeface);

                        levelNameText.setShadowLayer(0.2f, 0.0f, 0.0f, Color.BLACK);
                    }
                }

                addView(levelNameText, levelNameTextLayoutParams);
            }

            String timeString;

            if (level == null)
            {
                timeString = UiHelper.formatSeconds(18000L);
            }
            else
            {
                long bestTime = level.getBestTime();
    
                // A best time of -1 leaves the label empty. The TextView is still added, so the
                // tile has the same set of children whether or not a time exists.
                if (bestTime == -1)
                {
                    timeString = "";
                }
                else
                {
                    timeString = UiHelper.formatSeconds(bestTime);
                }
            }

            {
                // The time label spans 785/2560 to 1055/2560 across and 243/2560 to 150/1280 down,
                // just below the award image and overlapping it horizontally.
                ScaledLayout.LayoutParams timeTextLayoutParams = new LayoutParams(
                    0.306640625f, // (785 / 2560)
                    0.094921875f, // (243 / 2560)
                    0.412109375f, // (1055 / 2560)
                    0.117187500f); // (150 / 1280)

                timeText = new TextView(context);

                {
                    timeText.setText(timeString);

                    timeText.setGravity(Gravity.CENTER);

                    timeText.setMinLines(1);
                    timeText.setMaxLines(1);

                    timeText.setTextColor(Color.BLACK);
                    timeText.setTextColor(timeText.getTextColors().withAlpha(216));

                    if (!isInEditMode())
                    {
                        final Typeface typeface = Globals.getFontLoader().typeface;
                        timeText.setTypeface(typeface);

                        timeText.setShadowLayer(0.1f, 0.0f, 0.0f, Color.BLACK);
                    }
                }

                addView(timeText, timeTextLayoutParams);
            }

            int stars;

            if (level == null)
            {
                stars = 2;
            }
            else
            {
                stars = level.getStars();
            }

            // Only one to three stars get a drop shadow. It is added before the award image, so
            // the award comes after it in child order.
            switch (stars)
            {
                case 1:
                case 2:
                case 3:
                    {
                        ScaledLayout.LayoutParams dropShadowLayoutParams = new LayoutParams(
                            0.323437500f, // (414 / 1280)
                            0.016015625f, // (41 / 2560)
                            0.409375000f, // (524 / 1280)
                            0.101562500f); // (130 / 1280)

                        Bitmap dropshadowBitmap = BitmapLoader.getBitmap(ImageAsset.level_select_award_dropshadow);

                        dropShadowImage = new ImageView(context);

                        dropShadowImage.setImageBitmap(dropshadowBitmap);

                        addView(dropShadowImage, dropShadowLayoutParams);
                        
                        break;
                    }
            }

            if (level == null)
            {
                stars = 2;
            }
            else
            {
                stars = level.getStars();
            }

            // Every branch of the switch below sets both the bitmap and the rect, so the award
            // view is added for any star count.
            awardImage = new ImageView(context);

            {
                Bitmap awardImageBitmap;
                ScaledLayout.LayoutParams awardImageLayoutParams;

                // Bronze, silver and gold share one rect. Zero stars, or any other count, shows
                // the divot asset in its own smaller rect, 859/2560 to 501/1280 across and 99/2560
                // to 121/1280 down.
                switch (stars)
                {
                    case 1:
                        {
                            awardImageBitmap = BitmapLoader.getBitmap(ImageAsset.level_select_award_bronze);

                            awardImageLayoutParams = new LayoutParams(
                                0.325781250f, // (417 / 1280)
                                0.018359375f, // (47 / 2560)
                                0.400781250f, // (513 / 1280)
                                0.092968750f); // (119 / 1280)
                        }
                        break;

                    case 2:
                        {
                            awardImageBitmap = BitmapLoader.getBitmap(ImageAsset.level_select_award_silver);

                            awardImageLayoutParams = new LayoutParams(
                                0.325781250f, // (417 / 1280)
                                0.018359375f, // (47 / 2560)
                                0.400781250f, // (513 / 1280)
                                0.092968750f); // (119 / 1280)
                        }
                        break;

                    case 3:
                        {
                            awardImageBitmap = BitmapLoader.getBitmap(ImageAsset.level_select_award_gold);

                            awardImageLayoutParams = new LayoutParams(
                                0.325781250f, // (417 / 1280)
                                0.018359375f, // (47 / 2560)
                                0.400781250f, // (513 / 1280)
                                0.092968750f); // (119 / 1280)
                        }
                        break;

                    case 0:
                    default:
                        {
                            awardImageBitmap = BitmapLoader.getBitmap(ImageAsset.level_select_award_divot);

                            awardImageLayoutParams = new LayoutParams(
                                0.335546875f, // (859 / 2560)
                                0.038671875f, // (99 / 2560)
                                0.391406250f, // (501 / 1280)
                                0.094531250f); // (121 / 1280)
                        }
                        break;
                }

                awardImage.setImageBitmap(awardImageBitmap);

                addView(awardImage, awardImageLayoutParams);
            }

            if (level == null)
            {
                stars = 3;
            }
            else
            {
                stars = level.getDifficulty();
            }

            // The difficulty is held in the stars variable; difficulty n draws n + 1 dots for n
            // from 0 to 3, and any other value draws none. Dots sit 33/2560 apart, and each group
            // centres near the same spot: for difficulty 2 the left edges are 129, 162 and 195
            // over 2560, around the single dot of difficulty 0 at 81/1280.
            switch (stars)
            {
                case 0:
                    {
                        addDifficultyDot(0.063281250f); // (81 / 1280)
                    }
                    break;

                case 1:
                    {
                        addDifficultyDot(0.056640625f); // (145 / 2560)
                        addDifficultyDot(0.069531250f); // (89 / 1280)
                    }
                    break;

                case 2:
                    {
                        addDifficultyDot(0.050390625f); // (129 / 2560)
                        addDifficultyDot(0.063281250f); // (81 / 1280)
                        addDifficultyDot(0.076171875f); // (195 / 2560)
                    }
                    break;

                case 3:
                    {
                        addDifficultyDot(0.043750000f); // (56 / 1280)
                        addDifficultyDot(0.056640625f); // (145 / 2560)
                        addDifficultyDot(0.069531250f); // (89 / 1280)
                        addDifficultyDot(0.082421875f); // (211 / 2560)
                    }
                    break;
            }
        }
        else
        {
            // Same background and rect as the locked branch, with the padlock asset in place of
            // the upgrade arrow.
            addDesaturatedBackground();

            ScaledLayout.LayoutParams params = new LayoutParams(
                0.160546875f, // (411 / 2560)
                0.010546875f, // (27 / 2560)
                0.270703125f, // Left inset + (141 / 1280)
                0.120703125f); // Top inset + (141 / 1280)

            Bitmap lockBitmap = BitmapLoader.getBitmap(ImageAsset.padlock);

            lockImage = new ImageView(context);
            lockImage.setImageBitmap(lockBitmap);

            addView(lockImage, params);
        }
    }

    // Private Methods
    private void addDesaturatedBackground()
    {
        // Adds the background used by the locked and padlock layouts in the same full-button rect
        // as the themed background, and stores it in backgroundImage.
        final float childElementXInset = 0.0f;
        final float childElementYInset = 0.0f;

        ScaledLayout.LayoutParams backgroundLayoutParams = new LayoutParams(
            (0.000000f + childElementXInset), // (0)
            (0.000000f + childElementYInset), // (0)
            (0.4296875f - childElementXInset), // (550 / 1280)
            (0.1328125f - childElementYInset)); // (170 / 1280)

        ImageAsset backgroundAsset;

        // Positions 1 to 6 map to assets 01 to 06, and 7 to 12 repeat that cycle, so position 9
        // gets 03. Zero, negative or larger positions all fall back to 01.
        switch (levelIndex)
        {
            case 1:
                {
                    backgroundAsset = ImageAsset.wooden_button_desaturated_01;
                }
                break;

            case 2:
                {
                    backgroundAsset = ImageAsset.wooden_button_desaturated_02;
                }
                break;

            case 3:
                {
                    backgroundAsset = ImageAsset.wooden_button_desaturated_03;
                }
                break;

            case 4:
                {
                    backgroundAsset = ImageAsset.wooden_button_desaturated_04;
                }
                break;

            case 5:
                {
                    backgroundAsset = ImageAsset.wooden_button_desaturated_05;
                }
                break;

            case 6:
                {
                    backgroundAsset = ImageAsset.wooden_button_desaturated_06;
                }
                break;

            case 7:
                {
                    backgroundAsset = ImageAsset.wooden_button_desaturated_01;
                }
                break;

            case 8:
                {
                    backgroundAsset = ImageAsset.wooden_button_desaturated_02;
                }
                break;

            case 9:
                {
                    backgroundAsset = ImageAsset.wooden_button_desaturated_03;
                }
                break;

            case 10:
                {
                    backgroundAsset = ImageAsset.wooden_button_desaturated_04;
                }
                break;

            case 11:
                {
                    backgroundAsset = ImageAsset.wooden_button_desaturated_05;
                }
                break;

            case 12:
                {
                    backgroundAsset = ImageAsset.wooden_button_desaturated_06;
                }
                break;

            default:
                {
                    backgroundAsset = ImageAsset.wooden_button_desaturated_01;
                }
                break;
        }

        Bitmap bitmap = BitmapLoader.getCompositeBitmap(
            backgroundAsset,
            ImageAsset.wooden_button_transparency_mask);

        backgroundImage = new ImageView(context);
        backgroundImage.setImageBitmap(bitmap);

        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);

        addView(backgroundImage, backgroundLayoutParams);
    }

    /**
     * Adds one square dot, 9/1280 on a side, with its left edge at the given x and its top and
     * bottom fixed at 64/2560 and 82/2560. Each call loads the bitmap and creates a new ImageView,
     * and the dot is not kept in a field.
     */
    private void addDifficultyDot(float left)
    {
        final float childElementXInset = 0.0f;
        final float childElementYInset = 0.0f;

        ScaledLayout.LayoutParams difficultyDotLayoutParams = new LayoutParams(
            (left + childElementXInset),
            (0.025000000f + childElementYInset), // (64 / 2560)
            (left + 0.007031250f - childElementXInset), // left + (9 / 1280)
            (0.032031250f - childElementYInset)); // (82 / 2560)
   
        ImageView difficultyDotImage = new ImageView(context);

        Bitmap difficultyDotBitmap = BitmapLoader.getBitmap(ImageAsset.level_select_difficulty_dot);

        difficultyDotImage.setImageBitmap(difficultyDotBitmap);

        addView(difficultyDotImage, difficultyDotLayoutParams); 
    }

    /**
     * Runs the ScaledLayout handling first, then sets each label's pixel size as a fixed fraction
     * of the scale, truncated by the int cast. At a scale of 1080 the number gets 78 px, the name
     * 29 px and the time 25 px.
     */
    @Override
    protected final void onScaleChanged(float scale)
    {
        super.onScaleChanged(scale);

        // Set the font size on the text views according to the layout scale
        if (levelNumberText != null)
        {
            levelNumberText.setTextSize(
                android.util.TypedValue.COMPLEX_UNIT_PX,
                (int)(0.072265625f * scale)); // (185 / 2560)
        }

        if (levelNameText != null)
        {
            levelNameText.setTextSize(
                android.util.TypedValue.COMPLEX_UNIT_PX,
                (int)(0.02734375f * scale)); // (35 / 1280)
        }

        if (timeText != null)
        {
            timeText.setTextSize(
                android.util.TypedValue.COMPLEX_UNIT_PX,
                (int)(0.023437500f * scale)); // (30 / 1280)
        }
    }
}
