/*
 * Loads the game's image assets as Bitmaps scaled to the device screen, keeping them in
 * soft-reference caches that the garbage collector may clear under memory pressure. On the first
 * resource lookup, the longer screen side and the process memory class pick the hd_ or sd_ asset
 * set, along with the long-side length that set was drawn for. Each asset name is then turned into
 * a drawable id by reflection, falling back to the sd_ variant. getBitmap decodes a fixed asset in
 * a per-asset pixel format and caches it, getSizedBitmap decodes an asset to an exact pixel width,
 * and getCompositeBitmap masks one cached bitmap with another. All state is static and filled
 * lazily, so the context that Globals returns must be usable before the first call.
 */
package com.syletra.plunk.Utilities;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Has only static members, so the density choice, the screen size and both caches are shared by
 * every caller in the process.
 */
public final class BitmapLoader {
    /**
     * Stays null until the first resolveResourceId call, which sets it once to "hd_" or "sd_". It
     * is never changed again, so later configuration or memory changes do not switch asset sets.
     */
    private static String densityPrefix = null;
    /**
     * The screen long-side length, in pixels, that the chosen asset set was drawn for.
     * decodeResource uses it as the source density so that scaling maps it onto the real screen.
     * It is set together with densityPrefix, so it is 0 until the first resolveResourceId call.
     */
    private static int baseDensity = 0;
    /**
     * Longer side of the default display in pixels, with 0 meaning not measured yet. getScreenSize
     * fills it on first use.
     */
    private static int screenSize = 0;
    /**
     * One slot per ImageAsset, indexed by ordinal. A null slot or a cleared reference both mean
     * the bitmap must be decoded again, so entries cost nothing once the collector reclaims them.
     */
    private static SoftReference[] cachedBitmaps = new SoftReference[ImageAsset.values().length];
    /**
     * Maps a base ImageAsset to a SoftReference of its masked composite. The key holds only the
     * base asset, not the mask.
     */
    private static HashMap composedBitmaps = new HashMap();

    /**
     * Maps a bare asset name such as "padlock" to a drawable id, preferring the chosen density set
     * and falling back to the sd_ copy. For example, with the hd_ set chosen, "padlock" tries
     * hd_padlock first and then sd_padlock. The first call also fixes the density set for the rest
     * of the process.
     */
    private static int resolveResourceId(String baseName) {
        int id;

        //
        // Figure out which resolution is appropriate
        //
        if (densityPrefix == null) {
            // This local shadows the static field of the same name. The call still stores the
            // measured value in the field, so decodeResource reuses it later.
            int screenSize = getScreenSize();
            boolean isLarge = isLargeMemoryDevice();
            // Both a long side over 800 pixels and a large-enough memory class are needed for the
            // hd_ set. A 1920x1080 phone that reports a 24 MB or larger class gets hd_ with base
            // 1280. A 1280x800 device with a small class, or an 800x480 device of any class, gets
            // sd_ with base 800.
            if (screenSize > 800 && isLarge) {
                densityPrefix = "hd_";
                baseDensity = 1280;
            } else {
                densityPrefix = "sd_";
                baseDensity = 800;
            }
        }

        //
        // Look for the appropriately-sized asset
        //
        String resourceName;
        String fallbackResourceName;
        // In the sd_ case both names are the same, so a miss costs a second identical lookup
        // before the assertion.
        resourceName = densityPrefix + baseName;
        fallbackResourceName = "sd_" + baseName;
        // lookupResourceId reports a missing name as -1 rather than throwing, which is what makes
        // this fallback check possible.
        id = lookupResourceId(resourceName);
        if (id == -1)
            id = lookupResourceId(fallbackResourceName);
        // Requires that at least one of the two names exists as a drawable field. The id is passed
        // on to the resource decoder without any further check.
        Assert.assertTrue(id != -1);
        return id;
    }

    /**
     * Returns the full-screen-scaled bitmap for a fixed asset, decoding it only when the cached
     * copy is missing, reclaimed or recycled. The same Bitmap instance is handed to every caller
     * until the cache slot is refilled, so a caller that recycles it forces the next caller to
     * decode a fresh one.
     */
    public static Bitmap getBitmap(ImageAsset resource) {
        // The slot index is the enum ordinal, which matches the array length set at class load.
        SoftReference s = cachedBitmaps[resource.ordinal()];
        Bitmap b = null;
        if (s == null)
            b = null;
        else
            b = (Bitmap)s.get();

        // A bitmap recycled elsewhere is still reachable through the reference but no longer has
        // pixel data, so it is treated like a cleared entry and decoded again.
        if (b == null || b.isRecycled()) {
            switch (resource) {
                // Backgrounds, wood textures, the splash image and the wooden button faces are
                // decoded as RGB_565. That format has no alpha channel and uses 2 bytes per pixel
                // instead of 4, so it only suits images that are fully opaque.
                case background_wood_texture: {
                    b = decodeResource("background_wood_texture", Bitmap.Config.RGB_565);
                    break;
                }
                // Award icons, titles, buttons, shadows and masks are decoded as ARGB_8888 so that
                // their transparency is kept. getCompositeBitmap depends on this for the mask
                // images it reads through getBitmap.
                case level_select_award_bronze: {
                    b = decodeResource("level_select_award_bronze", Bitmap.Config.ARGB_8888);
                    break;
                }
                case level_select_award_divot: {
                    b = decodeResource("level_select_award_divot", Bitmap.Config.ARGB_8888);
                    break;
                }
                case level_select_award_dropshadow: {
                    b = decodeResource("level_select_award_dropshadow", Bitmap.Config.ARGB_8888);
                    break;
                }
                case level_select_award_gold: {
                    b = decodeResource("level_select_award_gold", Bitmap.Config.ARGB_8888);
                    break;
                }
                case level_select_award_silver: {
                    b = decodeResource("level_select_award_silver", Bitmap.Config.ARGB_8888);
                    break;
                }
                case level_select_difficulty_dot: {
                    b = decodeResource("level_select_difficulty_dot", Bitmap.Config.ARGB_8888);
                    break;
                }
                case level_select_key: {
                    b = decodeResource("level_select_key", Bitmap.Config.ARGB_8888);
                    break;
                }
                case level_select_title: {
                    b = decodeResource("level_select_title", Bitmap.Config.ARGB_8888);
                    break;
                }
                case monochrome_marble_black: {
                    b = decodeResource("monochrome_marble_black", Bitmap.Config.ARGB_8888);
                    break;
                }
                case monochrome_marble_lavender: {
                    b = decodeResource("monochrome_marble_lavender", Bitmap.Config.ARGB_8888);
                    break;
                }
                case monochrome_marble_ltblue: {
                    b = decodeResource("monochrome_marble_ltblue", Bitmap.Config.ARGB_8888);
                    break;
                }
                case monochrome_marble_orange: {
                    b = decodeResource("monochrome_marble_orange", Bitmap.Config.ARGB_8888);
                    break;
                }
                case monochrome_marble_pink: {
                    b = decodeResource("monochrome_marble_pink", Bitmap.Config.ARGB_8888);
                    break;
                }
                case monochrome_marble_red: {
                    b = decodeResource("monochrome_marble_red", Bitmap.Config.ARGB_8888);
                    break;
                }
                case monochrome_marble_turquoise: {
                    b = decodeResource("monochrome_marble_turquoise", Bitmap.Config.ARGB_8888);
                    break;
                }
                case monochrome_marble_white: {
                    b = decodeResource("monochrome_marble_white", Bitmap.Config.ARGB_8888);
                    break;
                }
                case monochrome_marble_yellow: {
                    b = decodeResource("monochrome_marble_yellow", Bitmap.Config.ARGB_8888);
                    break;
                }
                case pack_select_award_bronze: {
                    b = decodeResource("pack_select_award_bronze", Bitmap.Config.ARGB_8888);
                    break;
                }
                case pack_select_award_divot: {
                    b = decodeResource("pack_select_award_divot", Bitmap.Config.ARGB_8888);
                    break;
                }
                case pack_select_award_gold: {
                    b = decodeResource("pack_select_award_gold", Bitmap.Config.ARGB_8888);
                    break;
                }
                case pack_select_award_shadow: {
                    b = decodeResource("pack_select_award_shadow", Bitmap.Config.ARGB_8888);
                    break;
                }
                case pack_select_award_silver: {
                    b = decodeResource("pack_select_award_silver", Bitmap.Config.ARGB_8888);
                    break;
                }
                case pack_select_left_arrow: {
                    b = decodeResource("pack_select_left_arrow", Bitmap.Config.ARGB_8888);
                    break;
                }
                case pack_select_right_arrow: {
                    b = decodeResource("pack_select_right_arrow", Bitmap.Config.ARGB_8888);
                    break;
                }
                case pack_select_title: {
                    b = decodeResource("pack_select_title", Bitmap.Config.ARGB_8888);
                    break;
                }
                case packs_camatillo_wood_floor: {
                    b = decodeResource("packs_camatillo_wood_floor", Bitmap.Config.RGB_565);
                    break;
                }
                case packs_camatillo_wood_wall: {
                    b = decodeResource("packs_camatillo_wood_wall", Bitmap.Config.RGB_565);
                    break;
                }
                case packs_kingwood_wood_floor: {
                    b = decodeResource("packs_kingwood_wood_floor", Bitmap.Config.RGB_565);
                    break;
                }
                case packs_kingwood_wood_wall: {
                    b = decodeResource("packs_kingwood_wood_wall", Bitmap.Config.RGB_565);
                    break;
                }
                case packs_mahogany_wood_floor: {
                    b = decodeResource("packs_mahogany_wood_floor", Bitmap.Config.RGB_565);
                    break;
                }
                case packs_mahogany_wood_wall: {
                    b = decodeResource("packs_mahogany_wood_wall", Bitmap.Config.RGB_565);
                    break;
                }
                case packs_pine_wood_floor: {
                    b = decodeResource("packs_pine_wood_floor", Bitmap.Config.RGB_565);
                    break;
                }
                case packs_pine_wood_wall: {
                    b = decodeResource("packs_pine_wood_wall", Bitmap.Config.RGB_565);
                    break;
                }
                case packs_rosewood_wood_floor: {
                    b = decodeResource("packs_rosewood_wood_floor", Bitmap.Config.RGB_565);
                    break;
                }
                case packs_rosewood_wood_wall: {
                    b = decodeResource("packs_rosewood_wood_wall", Bitmap.Config.RGB_565);
                    break;
                }
                case packs_walnut_wood_floor: {
                    b = decodeResource("packs_walnut_wood_floor", Bitmap.Config.RGB_565);
                    break;
                }
                case packs_walnut_wood_wall: {
                    b = decodeResource("packs_walnut_wood_wall", Bitmap.Config.RGB_565);
                    break;
                }
                case padlock: {
                    b = decodeResource("padlock", Bitmap.Config.ARGB_8888);
                    break;
                }
                case puzzle_results_award_bronze: {
                    b = decodeResource("puzzle_results_award_bronze", Bitmap.Config.ARGB_8888);
                    break;
                }
                case puzzle_results_award_gold: {
                    b = decodeResource("puzzle_results_award_gold", Bitmap.Config.ARGB_8888);
                    break;
                }
                case puzzle_results_award_silver: {
                    b = decodeResource("puzzle_results_award_silver", Bitmap.Config.ARGB_8888);
                    break;
                }
                case puzzle_results_background: {
                    b = decodeResource("puzzle_results_background", Bitmap.Config.ARGB_8888);
                    break;
                }
                case puzzle_results_background_mask: {
                    b = decodeResource("puzzle_results_background_mask", Bitmap.Config.ARGB_8888);
                    break;
                }
                case puzzle_results_button_shadow: {
                    b = decodeResource("puzzle_results_button_shadow", Bitmap.Config.ARGB_8888);
                    break;
                }
                case puzzle_results_level_select_button: {
                    b = decodeResource("puzzle_results_level_select_button", Bitmap.Config.ARGB_8888);
                    break;
                }
                case puzzle_results_lowered_clock: {
                    b = decodeResource("puzzle_results_lowered_clock", Bitmap.Config.ARGB_8888);
                    break;
                }
                case puzzle_results_next_level_button: {
                    b = decodeResource("puzzle_results_next_level_button", Bitmap.Config.ARGB_8888);
                    break;
                }
                case puzzle_results_raised_clock: {
                    b = decodeResource("puzzle_results_raised_clock", Bitmap.Config.ARGB_8888);
                    break;
                }
                case puzzle_results_replay_button: {
                    b = decodeResource("puzzle_results_replay_button", Bitmap.Config.ARGB_8888);
                    break;
                }
                case splash: {
                    b = decodeResource("splash", Bitmap.Config.RGB_565);
                    break;
                }
                case store_back_button: {
                    b = decodeResource("store_back_button", Bitmap.Config.ARGB_8888);
                    break;
                }
                case store_back_button_shadow: {
                    b = decodeResource("store_back_button_shadow", Bitmap.Config.ARGB_8888);
                    break;
                }
                case store_base: {
                    b = decodeResource("store_base", Bitmap.Config.ARGB_8888);
                    break;
                }
                case store_earn_coins: {
                    b = decodeResource("store_earn_coins", Bitmap.Config.ARGB_8888);
                    break;
                }
                case store_one_key_button: {
                    b = decodeResource("store_one_key_button", Bitmap.Config.ARGB_8888);
                    break;
                }
                case store_ten_keys_button: {
                    b = decodeResource("store_ten_keys_button", Bitmap.Config.ARGB_8888);
                    break;
                }
                case store_thirty_keys_button: {
                    b = decodeResource("store_thirty_keys_button", Bitmap.Config.ARGB_8888);
                    break;
                }
                case store_title: {
                    b = decodeResource("store_title", Bitmap.Config.ARGB_8888);
                    break;
                }
                case title_achievements: {
                    b = decodeResource("title_achievements", Bitmap.Config.ARGB_8888);
                    break;
                }
                case title_leaderboards: {
                    b = decodeResource("title_leaderboards", Bitmap.Config.ARGB_8888);
                    break;
                }
                case title_level_select_button: {
                    b = decodeResource("title_level_select_button", Bitmap.Config.ARGB_8888);
                    break;
                }
                case title_more_games: {
                    b = decodeResource("title_more_games", Bitmap.Config.ARGB_8888);
                    break;
                }
                case title_omg_brews_games: {
                    b = decodeResource("title_omg_brews_games", Bitmap.Config.ARGB_8888);
                    break;
                }
                case title_play_button: {
                    b = decodeResource("title_play_button", Bitmap.Config.ARGB_8888);
                    break;
                }
                case title_play_button_shadow: {
                    b = decodeResource("title_play_button_shadow", Bitmap.Config.ARGB_8888);
                    break;
                }
                case title_rate_button: {
                    b = decodeResource("title_rate_button", Bitmap.Config.ARGB_8888);
                    break;
                }
                case title_small_button_shadow: {
                    b = decodeResource("title_small_button_shadow", Bitmap.Config.ARGB_8888);
                    break;
                }
                case title_store_button: {
                    b = decodeResource("title_store_button", Bitmap.Config.ARGB_8888);
                    break;
                }
                case title_title: {
                    b = decodeResource("title_title", Bitmap.Config.ARGB_8888);
                    break;
                }
                case title_unlocked: {
                    b = decodeResource("title_unlocked", Bitmap.Config.ARGB_8888);
                    break;
                }
                case title_upgrade_button: {
                    b = decodeResource("title_upgrade_button", Bitmap.Config.ARGB_8888);
                    break;
                }
                case title_upgrade_button_shadow: {
                    b = decodeResource("title_upgrade_button_shadow", Bitmap.Config.ARGB_8888);
                    break;
                }
                case upgrade_arrow: {
                    b = decodeResource("upgrade_arrow", Bitmap.Config.ARGB_8888);
                    break;
                }
                case wooden_button_camatillo_01: {
                    b = decodeResource("wooden_button_camatillo_01", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_camatillo_02: {
                    b = decodeResource("wooden_button_camatillo_02", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_camatillo_03: {
                    b = decodeResource("wooden_button_camatillo_03", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_camatillo_04: {
                    b = decodeResource("wooden_button_camatillo_04", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_camatillo_05: {
                    b = decodeResource("wooden_button_camatillo_05", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_camatillo_06: {
                    b = decodeResource("wooden_button_camatillo_06", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_desaturated_01: {
                    b = decodeResource("wooden_button_desaturated_01", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_desaturated_02: {
                    b = decodeResource("wooden_button_desaturated_02", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_desaturated_03: {
                    b = decodeResource("wooden_button_desaturated_03", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_desaturated_04: {
                    b = decodeResource("wooden_button_desaturated_04", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_desaturated_05: {
                    b = decodeResource("wooden_button_desaturated_05", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_desaturated_06: {
                    b = decodeResource("wooden_button_desaturated_06", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_dropshadow: {
                    b = decodeResource("wooden_button_dropshadow", Bitmap.Config.ARGB_8888);
                    break;
                }
                case wooden_button_kingwood_01: {
                    b = decodeResource("wooden_button_kingwood_01", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_kingwood_02: {
                    b = decodeResource("wooden_button_kingwood_02", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_kingwood_03: {
                    b = decodeResource("wooden_button_kingwood_03", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_kingwood_04: {
                    b = decodeResource("wooden_button_kingwood_04", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_kingwood_05: {
                    b = decodeResource("wooden_button_kingwood_05", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_kingwood_06: {
                    b = decodeResource("wooden_button_kingwood_06", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_mahogany_01: {
                    b = decodeResource("wooden_button_mahogany_01", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_mahogany_02: {
                    b = decodeResource("wooden_button_mahogany_02", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_mahogany_03: {
                    b = decodeResource("wooden_button_mahogany_03", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_mahogany_04: {
                    b = decodeResource("wooden_button_mahogany_04", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_mahogany_05: {
                    b = decodeResource("wooden_button_mahogany_05", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_mahogany_06: {
                    b = decodeResource("wooden_button_mahogany_06", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_pine_01: {
                    b = decodeResource("wooden_button_pine_01", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_pine_02: {
                    b = decodeResource("wooden_button_pine_02", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_pine_03: {
                    b = decodeResource("wooden_button_pine_03", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_pine_04: {
                    b = decodeResource("wooden_button_pine_04", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_pine_05: {
                    b = decodeResource("wooden_button_pine_05", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_pine_06: {
                    b = decodeResource("wooden_button_pine_06", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_rosewood_01: {
                    b = decodeResource("wooden_button_rosewood_01", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_rosewood_02: {
                    b = decodeResource("wooden_button_rosewood_02", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_rosewood_03: {
                    b = decodeResource("wooden_button_rosewood_03", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_rosewood_04: {
                    b = decodeResource("wooden_button_rosewood_04", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_rosewood_05: {
                    b = decodeResource("wooden_button_rosewood_05", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_rosewood_06: {
                    b = decodeResource("wooden_button_rosewood_06", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_transparency_mask: {
                    b = decodeResource("wooden_button_transparency_mask", Bitmap.Config.ARGB_8888);
                    break;
                }
                case wooden_button_walnut_01: {
                    b = decodeResource("wooden_button_walnut_01", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_walnut_02: {
                    b = decodeResource("wooden_button_walnut_02", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_walnut_03: {
                    b = decodeResource("wooden_button_walnut_03", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_walnut_04: {
                    b = decodeResource("wooden_button_walnut_04", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_walnut_05: {
                    b = decodeResource("wooden_button_walnut_05", Bitmap.Config.RGB_565);
                    break;
                }
                case wooden_button_walnut_06: {
                    b = decodeResource("wooden_button_walnut_06", Bitmap.Config.RGB_565);
                    break;
                }
                // Reached for any asset that has no case here, such as the gem marbles or
                // divot_star, which are only loadable through getSizedBitmap. It leaves b null, so
                // the assertion below is what the caller meets.
                default: {
                    b = null;
                    break;
                }
            }
            // Only a successful decode is cached, so an unlisted asset leaves its slot empty.
            if (b != null)
                cachedBitmaps[resource.ordinal()] = new SoftReference(b);
        }
        // Requires a non-null result, which fails for assets not listed in the switch above.
        Assert.assertTrue(b != null);
        return b;
    }
    /**
     * Decodes an asset so that its width becomes exactly the given number of pixels, with the
     * height scaled by the same factor. The result is not cached, so each call decodes a new
     * bitmap and the caller owns it.
     */
    public static Bitmap getSizedBitmap(ImageAsset resource, int width) {
        Bitmap b = null;

        // The switch covers divot_star, open_hole and the monochrome marble variants. Some of
        // these also appear in getBitmap, which scales to the screen instead of to a requested
        // width.
        switch (resource) {
            case divot_star: {
                b = decodeScaledResource("divot_star", width);
                break;
            }
            case monochrome_marble_black: {
                b = decodeScaledResource("monochrome_marble_black", width);
                break;
            }
            case monochrome_marble_gem_amethyst: {
                b = decodeScaledResource("monochrome_marble_gem_amethyst", width);
                break;
            }
            case monochrome_marble_gem_citrine: {
                b = decodeScaledResource("monochrome_marble_gem_citrine", width);
                break;
            }
            case monochrome_marble_gem_emerald: {
                b = decodeScaledResource("monochrome_marble_gem_emerald", width);
                break;
            }
            case monochrome_marble_gem_jasper: {
                b = decodeScaledResource("monochrome_marble_gem_jasper", width);
                break;
            }
            case monochrome_marble_gem_jade: {
                b = decodeScaledResource("monochrome_marble_gem_jade", width);
                break;
            }
            case monochrome_marble_gem_lapislazuli: {
                b = decodeScaledResource("monochrome_marble_gem_lapislazuli", width);
                break;
            }
            case monochrome_marble_gem_moonstone: {
                b = decodeScaledResource("monochrome_marble_gem_moonstone", width);
                break;
            }
            case monochrome_marble_gem_onyx: {
                b = decodeScaledResource("monochrome_marble_gem_onyx", width);
                break;
            }
            case monochrome_marble_gem_peridot: {
                b = decodeScaledResource("monochrome_marble_gem_peridot", width);
                break;
            }
            case monochrome_marble_gem_pinkpearl: {
                b = decodeScaledResource("monochrome_marble_gem_pinkpearl", width);
                break;
            }
            case monochrome_marble_gem_rosequartz: {
                b = decodeScaledResource("monochrome_marble_gem_rosequartz", width);
                break;
            }
            case monochrome_marble_gem_ruby: {
                b = decodeScaledResource("monochrome_marble_gem_ruby", width);
                break;
            }
            case monochrome_marble_gem_sapphire: {
                b = decodeScaledResource("monochrome_marble_gem_sapphire", width);
                break;
            }
            case monochrome_marble_gem_smokeytopaz: {
                b = decodeScaledResource("monochrome_marble_gem_smokeytopaz", width);
                break;
            }
            case monochrome_marble_gem_tigerseye: {
                b = decodeScaledResource("monochrome_marble_gem_tigerseye", width);
                break;
            }
            case monochrome_marble_lavender: {
                b = decodeScaledResource("monochrome_marble_lavender", width);
                break;
            }
            case monochrome_marble_ltblue: {
                b = decodeScaledResource("monochrome_marble_ltblue", width);
                break;
            }
            case monochrome_marble_orange: {
                b = decodeScaledResource("monochrome_marble_orange", width);
                break;
            }
            case monochrome_marble_pink: {
                b = decodeScaledResource("monochrome_marble_pink", width);
                break;
            }
            case monochrome_marble_red: {
                b = decodeScaledResource("monochrome_marble_red", width);
                break;
            }
            case monochrome_marble_svh_40_65_00: {
                b = decodeScaledResource("monochrome_marble_svh_40_65_00", width);
                break;
            }
            case monochrome_marble_svh_40_65_20: {
                b = decodeScaledResource("monochrome_marble_svh_40_65_20", width);
                break;
            }
            case monochrome_marble_svh_40_65_40: {
                b = decodeScaledResource("monochrome_marble_svh_40_65_40", width);
                break;
            }
            case monochrome_marble_svh_40_65_60: {
                b = decodeScaledResource("monochrome_marble_svh_40_65_60", width);
                break;
            }
            case monochrome_marble_svh_40_65_80: {
                b = decodeScaledResource("monochrome_marble_svh_40_65_80", width);
                break;
            }
            case monochrome_marble_svh_80_15_10: {
                b = decodeScaledResource("monochrome_marble_svh_80_15_10", width);
                break;
            }
            case monochrome_marble_svh_80_15_30: {
                b = decodeScaledResource("monochrome_marble_svh_80_15_30", width);
                break;
            }
            case monochrome_marble_svh_80_15_50: {
                b = decodeScaledResource("monochrome_marble_svh_80_15_50", width);
                break;
            }
            case monochrome_marble_svh_80_15_70: {
                b = decodeScaledResource("monochrome_marble_svh_80_15_70", width);
                break;
            }
            case monochrome_marble_svh_80_15_90: {
                b = decodeScaledResource("monochrome_marble_svh_80_15_90", width);
                break;
            }
            case monochrome_marble_turquoise: {
                b = decodeScaledResource("monochrome_marble_turquoise", width);
                break;
            }
            case monochrome_marble_white: {
                b = decodeScaledResource("monochrome_marble_white", width);
                break;
            }
            case monochrome_marble_yellow: {
                b = decodeScaledResource("monochrome_marble_yellow", width);
                break;
            }
            case open_hole: {
                b = decodeScaledResource("open_hole", width);
                break;
            }
        }

        // Returns null for any asset without a case above. No assertion is made here, so callers
        // must handle null.
        return b;
    }

    /**
     * Builds a copy of the base asset whose alpha is multiplied by the mask asset's alpha, so the
     * base shows only where the mask is opaque. It caches the composite under the base asset.
     * Because of that, calling again with the same base but a different mask returns the first
     * composite while its reference survives.
     */
    public static Bitmap getCompositeBitmap(ImageAsset baseResource, ImageAsset maskResource) {
        Bitmap composite;

        Assert.assertTrue(composedBitmaps != null);

        // A miss here, either because no entry exists or because the collector cleared the
        // reference, leads to a full rebuild below.
        SoftReference s = (SoftReference) composedBitmaps.get(baseResource);
        if (s == null)
            composite = null;
        else
            composite = (Bitmap)s.get();

        if (composite == null) {
            // Both inputs come through getBitmap, so they share its cache and its screen scaling,
            // and both must be assets listed in getBitmap's switch.
            Bitmap baseBitmap = getBitmap(baseResource);
            Paint basePaint = new Paint();
            // With SRC, the base pixels, including their alpha, replace the blank destination
            // exactly instead of being blended over it.
            basePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

            Bitmap maskBitmap = getBitmap(maskResource);
            Paint maskPaint = new Paint();
            // With DST_IN, the existing destination pixels are kept in proportion to the mask's
            // alpha, and the mask's colour is ignored. For example, an opaque base pixel under a
            // mask pixel with alpha 128 comes out about half transparent, and under alpha 0 it
            // becomes fully transparent.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // The composite takes the base's size and needs ARGB_8888 because it must hold alpha.
            // The mask is drawn from the same top-left corner, so mask pixels beyond this size are
            // clipped. Base pixels outside the mask's bounds are not touched and stay unmasked.
            composite = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // Clearing the density makes later drawing use the pixel size as it is, without
            // density scaling.
            composite.setDensity(Bitmap.DENSITY_NONE);
            Canvas c = new Canvas(composite);
            // The base must be drawn first: DST_IN needs base pixels already on the canvas to be
            // masked, and drawing the mask first would leave only the base.
            c.drawBitmap(baseBitmap, 0, 0, basePaint);
            c.drawBitmap(maskBitmap, 0, 0, maskPaint);

            SoftReference ref = new SoftReference(composite);
            // The map keeps only a soft reference, so the collector may reclaim the composite and
            // the next call rebuilds it from the cached inputs.
            composedBitmaps.put(baseResource, ref);
        }

        return composite;
    }
    /**
     * Decodes in two passes so that the output width equals the requested width. The first pass
     * reads only the image header to learn the stored width. The second pass decodes with the
     * stored width as the source density and the requested width as the target density, which the
     * decoder turns into a scale factor.
     */
    private static Bitmap decodeScaledResource(String resourceName, int width) {
        Bitmap scaledResourceBitmap;

        int resourceId = resolveResourceId(resourceName);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // In bounds-only mode the decoder fills outWidth and outHeight without allocating pixels,
        // and the call returns no bitmap.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(Globals.getContext().getResources(), resourceId, opts);
        // Setting the density pair to widths makes the decoder's scale equal to width / outWidth.
        // For example, a 256-pixel-wide marble asked for at 64 pixels scales by 0.25, so a 256x256
        // image decodes to 64x64.
        opts.inDensity = opts.outWidth;
        opts.inTargetDensity = width;
        opts.inJustDecodeBounds = false;

        // This pass reuses the same options with bounds-only mode turned off, so the pixels are
        // actually decoded at the scaled size. No preferred config is set, so the decoder's
        // default format applies.
        scaledResourceBitmap = BitmapFactory.decodeResource(Globals.getContext().getResources(), resourceId, opts);

        // The decoder would otherwise mark the bitmap with the target density, which here is a
        // width and not a real density. Clearing it stops any further scaling when the bitmap is
        // drawn.
        scaledResourceBitmap.setDensity(Bitmap.DENSITY_NONE);

        return scaledResourceBitmap;
    }

    /**
     * Decodes a named asset in the given pixel format, scaling it from the long side the asset set
     * was drawn for to the device's long side.
     */
    private static Bitmap decodeResource(String resourceName,  Bitmap.Config decodeMode) {
        Bitmap scaledResourceBitmap;

        int resourceId = resolveResourceId(resourceName);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = decodeMode;
        // The density is taken from the resolved entry's own name rather than the chosen set, so
        // an hd_ request that fell back to an sd_ file is still scaled from 800. For example, on a
        // 1920-pixel screen an hd_ asset scales by 1920/1280 = 1.5, while an sd_ fallback scales
        // by 1920/800 = 2.4.
        opts.inDensity = Globals.getContext().getResources().getResourceEntryName(resourceId).startsWith("sd_") ? 800 : baseDensity;
        // The screen's long side is the target density, so an asset drawn for an 800-pixel long
        // side stretches by the same ratio the screen does.
        opts.inTargetDensity = getScreenSize();

        scaledResourceBitmap = BitmapFactory.decodeResource(Globals.getContext().getResources(), resourceId, opts);
        // The target density here is a pixel length, not a real screen density, so it is cleared
        // to keep Canvas from rescaling the already-scaled pixels.
        scaledResourceBitmap.setDensity(Bitmap.DENSITY_NONE);
        return scaledResourceBitmap;
    }
    /**
     * Reports whether the process memory class, taking the large-heap class when the platform has
     * that method, is at least 24. The annotation only tells lint that the Honeycomb-level call is
     * intended. The actual guard for older platforms is the reflection probe below.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static boolean isLargeMemoryDevice() {
        //
        // Find or estimate the amount of memory we can use
        //
        ActivityManager manager = (ActivityManager)Globals.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memInfo);
        // The memory class is the per-process heap limit in megabytes. It is the fallback value
        // when the large class cannot be read.
        int memClass = manager.getMemoryClass();
        try {
            // The lookup throws NoSuchMethodException on platforms without the method, and that
            // exception skips the direct call. getMethod never returns null, so reaching the
            // assignment means the method exists.
            Method m = ActivityManager.class.getMethod("getLargeMemoryClass", null);
            if (m != null)
                memClass = manager.getLargeMemoryClass();
        } catch (SecurityException e) {
            // Do nothing
        } catch (NoSuchMethodException e) {
            // Do nothing
        }
        // Compared in megabytes, so a device whose class is 24 MB or larger counts as large.
        // resolveResourceId also requires a long side over 800 pixels before choosing the hd_ set.
        return memClass >= 24;
    }
    /**
     * Returns the longer side of the default display in pixels, measured once and then cached. It
     * is independent of orientation, so 1080x1920 and 1920x1080 both give 1920.
     */
    private static int getScreenSize() {
        if (screenSize == 0) {
            WindowManager wm = (WindowManager)Globals.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            d.getMetrics(metrics);
            // Taking the larger side keeps the value the same across rotations, so the cached
            // result stays valid after the screen turns.
            if (metrics.widthPixels > metrics.heightPixels)
                screenSize = metrics.widthPixels;
            else
                screenSize = metrics.heightPixels;
        }
        return screenSize;
    }
    /**
     * Looks up a drawable id by reading a public static int field of DrawableIds whose name equals
     * the resource name. Any reflection failure, including a missing field, is printed and
     * reported as -1.
     */
    private static int lookupResourceId(String resourceName) {
        // -1 is the "not found" value that resolveResourceId tests before trying the sd_ fallback.
        int resourceId = -1;
        try {
            // The field name must match exactly, including its hd_ or sd_ prefix, so an asset
            // renamed without updating DrawableIds resolves to -1.
            Field f = com.syletra.plunk.drawable.DrawableIds.class.getField(resourceName);
            resourceId = f.getInt(null);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return resourceId;
    }
}
