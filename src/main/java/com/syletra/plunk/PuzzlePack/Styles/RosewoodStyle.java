/*
 * Fixes one asset set for the base style: floor and wall textures, a twelve-entry button table,
 * five marble texture drawables and five monochrome marble images. The static arrays are passed
 * unchanged to the base constructor, which keeps them by reference, so every instance shares them
 * and only the randomly chosen marble cursors differ.
 */
package com.syletra.plunk.PuzzlePack.Styles;

import com.syletra.plunk.PuzzlePack.PuzzlePackStyle;
import com.syletra.plunk.R;
import com.syletra.plunk.Utilities.Images.Image;

public class RosewoodStyle extends PuzzlePackStyle {
    private static final Image WOOD_FLOOR_TEXTURE_IMAGE_ID  = Image.packs_rosewood_wood_floor;
    private static final Image WOOD_WALL_TEXTURE_IMAGE_ID  = Image.packs_rosewood_wood_wall;
    /**
     * Six images listed twice in order, so button indices i and i + 6 return the same image within
     * the valid range 0 to 11.
     */
    private static final Image[] WOODEN_BUTTON_IMAGE_IDS =
        new Image[]  {
            Image.wooden_button_rosewood_01,
            Image.wooden_button_rosewood_02,
            Image.wooden_button_rosewood_03,
            Image.wooden_button_rosewood_04,
            Image.wooden_button_rosewood_05,
            Image.wooden_button_rosewood_06,
            Image.wooden_button_rosewood_01,
            Image.wooden_button_rosewood_02,
            Image.wooden_button_rosewood_03,
            Image.wooden_button_rosewood_04,
            Image.wooden_button_rosewood_05,
            Image.wooden_button_rosewood_06
        };
    private static final int[] MARBLE_TEXTURE_RESOURCE_IDS =
        new int[] {
           R.drawable.packs_rosewood_marbles_amethystsand,
           R.drawable.packs_rosewood_marbles_crystalcandy,
           R.drawable.packs_rosewood_marbles_hosingofftheevidence,
           R.drawable.packs_rosewood_marbles_peleslake,
           R.drawable.packs_rosewood_marbles_yellowstonelake
        };
    /**
     * Five entries, so monochrome marbles repeat after five requests, for example a cursor
     * starting at 3 yields indices 3, 4, 0, 1, 2 and then 3 again.
     */
    private static final Image[] MONOCHROME_MARBLE_IMAGE_IDS =
        new Image[] {
            Image.monochrome_marble_svh_80_15_10,
            Image.monochrome_marble_svh_80_15_30,
            Image.monochrome_marble_svh_80_15_50,
            Image.monochrome_marble_svh_80_15_70,
            Image.monochrome_marble_svh_80_15_90
        };


    public RosewoodStyle()
    {
        // Arguments follow the base constructor's order: floor, wall, buttons, marble textures,
        // monochrome marbles.
        super(WOOD_FLOOR_TEXTURE_IMAGE_ID,
              WOOD_WALL_TEXTURE_IMAGE_ID,
              WOODEN_BUTTON_IMAGE_IDS,
              MARBLE_TEXTURE_RESOURCE_IDS,
              MONOCHROME_MARBLE_IMAGE_IDS);
    }

} /* class RosewoodStyle */
