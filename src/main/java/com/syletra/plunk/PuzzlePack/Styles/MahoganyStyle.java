/*
 * Fixes one asset set for the base style: floor and wall textures, a twelve-entry button table,
 * five marble texture drawables and five monochrome marble images. The static arrays go unchanged
 * to the base constructor, which keeps them by reference, so all instances share them and differ
 * only in their random starting marble cursors.
 */
package com.syletra.plunk.PuzzlePack.Styles;

import com.syletra.plunk.PuzzlePack.PuzzlePackStyle;
import com.syletra.plunk.R;
import com.syletra.plunk.Utilities.Images.Image;

public class MahoganyStyle extends PuzzlePackStyle {
    private static final Image WOOD_FLOOR_TEXTURE_IMAGE_ID  = Image.packs_mahogany_wood_floor;
    private static final Image WOOD_WALL_TEXTURE_IMAGE_ID  = Image.packs_mahogany_wood_wall;
    /**
     * Six images listed twice in order, so button indices i and i + 6 map to the same image across
     * the valid range 0 to 11.
     */
    private static final Image[] WOODEN_BUTTON_IMAGE_IDS =
        new Image[]  {
            Image.wooden_button_mahogany_01,
            Image.wooden_button_mahogany_02,
            Image.wooden_button_mahogany_03,
            Image.wooden_button_mahogany_04,
            Image.wooden_button_mahogany_05,
            Image.wooden_button_mahogany_06,
            Image.wooden_button_mahogany_01,
            Image.wooden_button_mahogany_02,
            Image.wooden_button_mahogany_03,
            Image.wooden_button_mahogany_04,
            Image.wooden_button_mahogany_05,
            Image.wooden_button_mahogany_06
        };
    /**
     * Five drawables, so successive texture requests wrap from index 4 back to 0.
     */
    private static final int[] MARBLE_TEXTURE_RESOURCE_IDS =
        new int[] {
           R.drawable.packs_mahogany_marbles_alienbrain,
           R.drawable.packs_mahogany_marbles_blackmarble,
           R.drawable.packs_mahogany_marbles_goldbandagate,
           R.drawable.packs_mahogany_marbles_poseidonspalace,
           R.drawable.packs_mahogany_marbles_shotinalaska
        };
    private static final Image[] MONOCHROME_MARBLE_IMAGE_IDS =
        new Image[] {
            Image.monochrome_marble_gem_amethyst,
            Image.monochrome_marble_gem_citrine,
            Image.monochrome_marble_gem_emerald,
            Image.monochrome_marble_gem_jasper,
            Image.monochrome_marble_gem_onyx
        };


    public MahoganyStyle()
    {
        // Arguments follow the base constructor's order: floor, wall, buttons, marble textures,
        // monochrome marbles.
        super(WOOD_FLOOR_TEXTURE_IMAGE_ID,
              WOOD_WALL_TEXTURE_IMAGE_ID,
              WOODEN_BUTTON_IMAGE_IDS,
              MARBLE_TEXTURE_RESOURCE_IDS,
              MONOCHROME_MARBLE_IMAGE_IDS);
    }

} /* class MahoganyStyle */
