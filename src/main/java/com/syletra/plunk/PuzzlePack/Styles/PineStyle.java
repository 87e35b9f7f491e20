/*
 * Fixes one asset set for the base style: floor and wall textures, a twelve-entry button table,
 * five marble texture drawables and nine monochrome marble images. The static arrays go to the
 * base constructor by reference, so all instances share them and differ only in where their random
 * marble cursors start.
 */
package com.syletra.plunk.PuzzlePack.Styles;

import com.syletra.plunk.PuzzlePack.PuzzlePackStyle;
import com.syletra.plunk.R;
import com.syletra.plunk.Utilities.Images.Image;

public class PineStyle extends PuzzlePackStyle {
    private static final Image WOOD_FLOOR_TEXTURE_IMAGE_ID  = Image.packs_pine_wood_floor;
    private static final Image WOOD_WALL_TEXTURE_IMAGE_ID  = Image.packs_pine_wood_wall;
    /**
     * Six images repeated once, so button index i and i + 6 give the same image for indices 0 to
     * 11.
     */
    private static final Image[] WOODEN_BUTTON_IMAGE_IDS =
        new Image[]  {
			Image.wooden_button_pine_01,
			Image.wooden_button_pine_02,
			Image.wooden_button_pine_03,
			Image.wooden_button_pine_04,
			Image.wooden_button_pine_05,
			Image.wooden_button_pine_06,
			Image.wooden_button_pine_01,
			Image.wooden_button_pine_02,
			Image.wooden_button_pine_03,
			Image.wooden_button_pine_04,
			Image.wooden_button_pine_05,
			Image.wooden_button_pine_06
        };
    private static final int[] MARBLE_TEXTURE_RESOURCE_IDS =
        new int[] {
           R.drawable.packs_pine_marbles_amberbeads,
           R.drawable.packs_pine_marbles_discocrystals,
           R.drawable.packs_pine_marbles_mtkilauea,
           R.drawable.packs_pine_marbles_radioactivegel,
           R.drawable.packs_pine_marbles_rainbowshards
        };
    /**
     * Nine entries, more than the other styles, so the monochrome cursor cycles through indices 0
     * to 8 before repeating.
     */
    private static final Image[] MONOCHROME_MARBLE_IMAGE_IDS =
        new Image[] {
			Image.monochrome_marble_turquoise,
			Image.monochrome_marble_black,
			Image.monochrome_marble_lavender,
			Image.monochrome_marble_ltblue,
			Image.monochrome_marble_orange,
			Image.monochrome_marble_pink,
			Image.monochrome_marble_red,
			Image.monochrome_marble_white,
			Image.monochrome_marble_yellow
        };

    public PineStyle()
    {
        super(WOOD_FLOOR_TEXTURE_IMAGE_ID,
              WOOD_WALL_TEXTURE_IMAGE_ID,
              WOODEN_BUTTON_IMAGE_IDS,
              MARBLE_TEXTURE_RESOURCE_IDS,
              MONOCHROME_MARBLE_IMAGE_IDS);
    }

} /* class PineStyle */
