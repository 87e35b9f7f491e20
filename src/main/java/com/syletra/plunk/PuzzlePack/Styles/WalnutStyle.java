/*
 * Fixes one asset set for the base style: floor and wall textures, a twelve-entry button table,
 * five marble texture drawables and five monochrome marble images. The static arrays go to the
 * base constructor by reference, so all instances share them and differ only in their random
 * marble cursor starts.
 */
package com.syletra.plunk.PuzzlePack.Styles;

import com.syletra.plunk.PuzzlePack.PuzzlePackStyle;
import com.syletra.plunk.R;
import com.syletra.plunk.Utilities.Images.Image;

public class WalnutStyle extends PuzzlePackStyle {
    private static final Image WOOD_FLOOR_TEXTURE_IMAGE_ID  = Image.packs_walnut_wood_floor;
    private static final Image WOOD_WALL_TEXTURE_IMAGE_ID  = Image.packs_walnut_wood_wall;
    /**
     * Six images repeated once in the same order, so button index i and i + 6 select the same
     * image for indices 0 to 11.
     */
    private static final Image[] WOODEN_BUTTON_IMAGE_IDS =
        new Image[]  {
            Image.wooden_button_walnut_01,
            Image.wooden_button_walnut_02,
            Image.wooden_button_walnut_03,
            Image.wooden_button_walnut_04,
            Image.wooden_button_walnut_05,
            Image.wooden_button_walnut_06,
            Image.wooden_button_walnut_01,
            Image.wooden_button_walnut_02,
            Image.wooden_button_walnut_03,
            Image.wooden_button_walnut_04,
            Image.wooden_button_walnut_05,
            Image.wooden_button_walnut_06
        };
    /**
     * Five drawables, so the texture cursor wraps from index 4 back to 0.
     */
    private static final int[] MARBLE_TEXTURE_RESOURCE_IDS =
        new int[] {
           R.drawable.packs_walnut_marbles_beryl,
           R.drawable.packs_walnut_marbles_blanconafin,
           R.drawable.packs_walnut_marbles_capeamethyst,
           R.drawable.packs_walnut_marbles_sagestone,
           R.drawable.packs_walnut_marbles_tepeacagris
        };
    private static final Image[] MONOCHROME_MARBLE_IMAGE_IDS =
        new Image[] {
            Image.monochrome_marble_svh_40_65_00,
            Image.monochrome_marble_svh_40_65_20,
            Image.monochrome_marble_svh_40_65_40,
            Image.monochrome_marble_svh_40_65_60,
            Image.monochrome_marble_svh_40_65_80
        };


    public WalnutStyle()
    {
        // The argument order must match the base constructor: floor, wall, buttons, marble
        // textures, monochrome marbles.
        super(WOOD_FLOOR_TEXTURE_IMAGE_ID,
              WOOD_WALL_TEXTURE_IMAGE_ID,
              WOODEN_BUTTON_IMAGE_IDS,
              MARBLE_TEXTURE_RESOURCE_IDS,
              MONOCHROME_MARBLE_IMAGE_IDS);
    }

} /* class WalnutStyle */
