/*
 * Fixes one asset set for the base style: floor and wall textures, a twelve-entry button table,
 * six marble texture drawables and five monochrome marble images. The static arrays are passed to
 * the base constructor, which keeps them by reference, so all instances share them and differ only
 * in their random marble cursors.
 */
package com.syletra.plunk.PuzzlePack.Styles;

import com.syletra.plunk.PuzzlePack.PuzzlePackStyle;
import com.syletra.plunk.R;
import com.syletra.plunk.Utilities.Images.Image;

public class KingwoodStyle extends PuzzlePackStyle {
    /**
     * The wall constant is declared before the floor one, but the constructor passes floor first,
     * matching the base parameter order.
     */
    private static final Image WOOD_WALL_TEXTURE_RESOURCE_ID  = Image.packs_kingwood_wood_wall;
    private static final Image WOOD_FLOOR_TEXTURE_RESOURCE_ID  = Image.packs_kingwood_wood_floor;
    /**
     * Six images repeated once in the same order, so index i and i + 6 select the same button for
     * indices 0 to 11.
     */
    private static final Image[] WOODEN_BUTTON_IMAGE_IDS =
        new Image[] {
    		Image.wooden_button_kingwood_01,
    		Image.wooden_button_kingwood_02,
    		Image.wooden_button_kingwood_03,
    		Image.wooden_button_kingwood_04,
    		Image.wooden_button_kingwood_05,
    		Image.wooden_button_kingwood_06,
    		Image.wooden_button_kingwood_01,
    		Image.wooden_button_kingwood_02,
    		Image.wooden_button_kingwood_03,
    		Image.wooden_button_kingwood_04,
    		Image.wooden_button_kingwood_05,
    		Image.wooden_button_kingwood_06
        };
    /**
     * Six entries, because the trailing comma adds no element, so the texture cursor cycles
     * through indices 0 to 5.
     */
    private static final int[] MARBLE_TEXTURE_RESOURCE_IDS =
        new int[] {
           R.drawable.packs_kingwood_marbles_amethystalcove,
           R.drawable.packs_kingwood_marbles_arcticswimminghole,
           R.drawable.packs_kingwood_marbles_garnet,
           R.drawable.packs_kingwood_marbles_girlsbestfriend,
           R.drawable.packs_kingwood_marbles_jade,
           R.drawable.packs_kingwood_marbles_radioactivegel,
        };
    private static final Image[] MONOCHROME_MARBLE_IMAGE_IDS =
        new Image[] {
            Image.monochrome_marble_gem_jade,
            Image.monochrome_marble_gem_lapislazuli,
            Image.monochrome_marble_gem_moonstone,
            Image.monochrome_marble_gem_peridot,
            Image.monochrome_marble_gem_pinkpearl
        };


    public KingwoodStyle()
    {
        super(WOOD_FLOOR_TEXTURE_RESOURCE_ID,
              WOOD_WALL_TEXTURE_RESOURCE_ID,
              WOODEN_BUTTON_IMAGE_IDS,
              MARBLE_TEXTURE_RESOURCE_IDS,
              MONOCHROME_MARBLE_IMAGE_IDS);
    }
    
} /* class KingwoodStyle */
