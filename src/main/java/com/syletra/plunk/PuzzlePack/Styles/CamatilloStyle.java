/*
 * Fixes one asset set for the base style: floor and wall textures, a twelve-entry button table,
 * five marble texture drawables and five monochrome marble images, all passed unchanged to the
 * base constructor. The arrays are static, and the base stores them by reference, so every
 * instance shares them, and instances differ only in their randomly chosen marble cursors.
 */
package com.syletra.plunk.PuzzlePack.Styles;

import com.syletra.plunk.PuzzlePack.PuzzlePackStyle;
import com.syletra.plunk.R;
import com.syletra.plunk.Utilities.Images.Image;

public class CamatilloStyle extends PuzzlePackStyle {
    private static final Image WOOD_FLOOR_TEXTURE_IMAGE_ID  = Image.packs_camatillo_wood_floor;
    private static final Image WOOD_WALL_TEXTURE_IMAGE_ID  = Image.packs_camatillo_wood_wall;
    /**
     * Twelve entries made of six images listed twice in order, so button index i and i + 6 give
     * the same image.
     */
    private static final Image[] WOODEN_BUTTON_IMAGE_IDS =
        new Image[]  {
            Image.wooden_button_camatillo_01,
            Image.wooden_button_camatillo_02,
            Image.wooden_button_camatillo_03,
            Image.wooden_button_camatillo_04,
            Image.wooden_button_camatillo_05,
            Image.wooden_button_camatillo_06,
            Image.wooden_button_camatillo_01,
            Image.wooden_button_camatillo_02,
            Image.wooden_button_camatillo_03,
            Image.wooden_button_camatillo_04,
            Image.wooden_button_camatillo_05,
            Image.wooden_button_camatillo_06
        };
    /**
     * Five drawables, so the texture cursor cycles through indices 0 to 4.
     */
    private static final int[] MARBLE_TEXTURE_RESOURCE_IDS =
        new int[] {
           R.drawable.packs_camatillo_marbles_crystaltiles,
           R.drawable.packs_camatillo_marbles_dantesafterlife,
           R.drawable.packs_camatillo_marbles_emeraldcity,
           R.drawable.packs_camatillo_marbles_jadereptile,
           R.drawable.packs_camatillo_marbles_liquidcrystal
        };
    private static final Image[] MONOCHROME_MARBLE_IMAGE_IMAGE_IDS =
        new Image[] {
            Image.monochrome_marble_gem_rosequartz,
            Image.monochrome_marble_gem_ruby,
            Image.monochrome_marble_gem_sapphire,
            Image.monochrome_marble_gem_smokeytopaz,
            Image.monochrome_marble_gem_tigerseye
        };


    public CamatilloStyle()
    {
        // The argument order must match the base constructor: floor, wall, buttons, marble
        // textures, monochrome marbles.
        super(WOOD_FLOOR_TEXTURE_IMAGE_ID,
              WOOD_WALL_TEXTURE_IMAGE_ID,
              WOODEN_BUTTON_IMAGE_IDS,
              MARBLE_TEXTURE_RESOURCE_IDS,
              MONOCHROME_MARBLE_IMAGE_IMAGE_IDS);
    }

} /* class CamatilloStyle */
