/*
 * Decodes the game's bitmap resources, scaled either to the device's screen or to a requested
 * width, and keeps them in soft-reference caches so repeated requests reuse one decoded copy until
 * memory pressure clears it. Each public lookup maps an Image constant to a base resource name and
 * a pixel format. getResourceIdGivenBaseName then adds an hd_ or sd_ prefix and finds the id by
 * reflection on DrawableIds, falling back to the sd_ name. The prefix and the base width used as
 * the scaling source are chosen once, lazily, from the screen's longer side and the app memory
 * class, and are held in static fields alongside the cached screen size.
 * createBitmapFromImageAndMask composes an image with an alpha mask and caches the result
 * separately, by image.
 */
package com.syletra.plunk.Utilities;

import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.graphics.Bitmap.Config.RGB_565;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.syletra.plunk.drawable.DrawableIds;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * All members are static, so the caches and lazily computed screen values below live as long as
 * the class is loaded and are shared by every caller.
 */
public class Images {
	// Public surface
	// --------------
	public enum Image {
		/**
		 * Constant order sets each ordinal, which indexes _loaded_bitmaps. A new constant also
		 * needs a case in a getBitmap switch, or lookups for it yield null.
		 */
		background_wood_texture,
		developer_logo_large,
		divot_star,
		level_select_award_bronze, level_select_award_divot, level_select_award_dropshadow, level_select_award_gold,
		level_select_award_silver, level_select_difficulty_dot, level_select_key, level_select_title,
		monochrome_marble_turquoise, monochrome_marble_black, monochrome_marble_lavender, monochrome_marble_ltblue,
		monochrome_marble_orange, monochrome_marble_pink, monochrome_marble_red, monochrome_marble_white, monochrome_marble_yellow,
		monochrome_marble_gem_amethyst, monochrome_marble_gem_citrine, monochrome_marble_gem_emerald,
		monochrome_marble_gem_jasper, monochrome_marble_gem_onyx, monochrome_marble_gem_jade,
		monochrome_marble_gem_lapislazuli, monochrome_marble_gem_moonstone, monochrome_marble_gem_peridot,
		monochrome_marble_gem_pinkpearl, monochrome_marble_gem_rosequartz, monochrome_marble_gem_ruby,
		monochrome_marble_gem_sapphire, monochrome_marble_gem_smokeytopaz, monochrome_marble_gem_tigerseye,
		monochrome_marble_svh_40_65_00, monochrome_marble_svh_40_65_20, monochrome_marble_svh_40_65_40,
		monochrome_marble_svh_40_65_60, monochrome_marble_svh_40_65_80,
		monochrome_marble_svh_80_15_10, monochrome_marble_svh_80_15_30, monochrome_marble_svh_80_15_50,
		monochrome_marble_svh_80_15_70, monochrome_marble_svh_80_15_90,
		open_hole,
		pack_select_award_bronze, pack_select_award_divot, pack_select_award_gold, pack_select_award_shadow, pack_select_award_silver,
		pack_select_title,
		packs_camatillo_wood_floor, packs_camatillo_wood_wall,
		packs_kingwood_wood_floor, packs_kingwood_wood_wall,
		packs_mahogany_wood_floor, packs_mahogany_wood_wall,
		packs_pine_wood_floor, packs_pine_wood_wall,
		packs_rosewood_wood_floor, packs_rosewood_wood_wall,
		packs_walnut_wood_floor, packs_walnut_wood_wall,
		puzzle_results_award_bronze, puzzle_results_award_gold, puzzle_results_award_silver, puzzle_results_background,
		puzzle_results_background_mask, puzzle_results_button_shadow, puzzle_results_level_select_button,
		puzzle_results_lowered_clock, puzzle_results_raised_clock, puzzle_results_next_level_button, puzzle_results_replay_button,
		title_level_select_button, title_omg_brews_games, title_play_button, title_play_button_shadow, title_rate_button,
		title_share_button, title_small_button_shadow, title_title, title_upgrade_button, title_upgrade_button_shadow,
		wooden_button_camatillo_01, wooden_button_camatillo_02, wooden_button_camatillo_03, wooden_button_camatillo_04,
		wooden_button_camatillo_05, wooden_button_camatillo_06,
		wooden_button_dropshadow,
		wooden_button_kingwood_01, wooden_button_kingwood_02, wooden_button_kingwood_03, wooden_button_kingwood_04,
		wooden_button_kingwood_05, wooden_button_kingwood_06,
		wooden_button_locked_01, wooden_button_locked_02, wooden_button_locked_03, wooden_button_locked_04,
		wooden_button_locked_05, wooden_button_locked_06,
		wooden_button_mahogany_01, wooden_button_mahogany_02, wooden_button_mahogany_03, wooden_button_mahogany_04,
		wooden_button_mahogany_05, wooden_button_mahogany_06,
		wooden_button_pine_01, wooden_button_pine_02, wooden_button_pine_03, wooden_button_pine_04,
		wooden_button_pine_05, wooden_button_pine_06,
		wooden_button_rosewood_01, wooden_button_rosewood_02, wooden_button_rosewood_03, wooden_button_rosewood_04,
		wooden_button_rosewood_05, wooden_button_rosewood_06,
		wooden_button_transparency_mask,
		wooden_button_walnut_01, wooden_button_walnut_02, wooden_button_walnut_03, wooden_button_walnut_04,
		wooden_button_walnut_05, wooden_button_walnut_06
	}

	/**
	 * Decodes one of the ids in the switch below, scaled by desired_width_in_pixels over the
	 * resource's width, with no caching. Each call decodes the resource again, so a caller that
	 * reuses a size should keep the result.
	 */
	public static Bitmap getBitmap(Context context, Image image_id, int desired_width_in_pixels) {
		Bitmap bitmap = null;

		// Only divot_star, the monochrome marbles and open_hole have cases here; any other id
		// falls through and leaves bitmap null.
		switch (image_id) {
		case divot_star: bitmap = getBitmap("divot_star", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_turquoise: bitmap = getBitmap("monochrome_marble_turquoise", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_black:  bitmap = getBitmap("monochrome_marble_black", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_lavender:  bitmap = getBitmap("monochrome_marble_lavender", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_ltblue:  bitmap = getBitmap("monochrome_marble_ltblue", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_orange:  bitmap = getBitmap("monochrome_marble_orange", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_pink:  bitmap = getBitmap("monochrome_marble_pink", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_red:  bitmap = getBitmap("monochrome_marble_red", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_white:  bitmap = getBitmap("monochrome_marble_white", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_yellow:  bitmap = getBitmap("monochrome_marble_yellow", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_amethyst:  bitmap = getBitmap("monochrome_marble_gem_amethyst", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_citrine:  bitmap = getBitmap("monochrome_marble_gem_citrine", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_emerald:  bitmap = getBitmap("monochrome_marble_gem_emerald", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_jasper:  bitmap = getBitmap("monochrome_marble_gem_jasper", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_onyx:  bitmap = getBitmap("monochrome_marble_gem_onyx", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_jade:  bitmap = getBitmap("monochrome_marble_gem_jade", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_lapislazuli:  bitmap = getBitmap("monochrome_marble_gem_lapislazuli", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_moonstone:  bitmap = getBitmap("monochrome_marble_gem_moonstone", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_peridot:  bitmap = getBitmap("monochrome_marble_gem_peridot", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_pinkpearl:  bitmap = getBitmap("monochrome_marble_gem_pinkpearl", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_rosequartz:  bitmap = getBitmap("monochrome_marble_gem_rosequartz", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_ruby:  bitmap = getBitmap("monochrome_marble_gem_ruby", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_sapphire:  bitmap = getBitmap("monochrome_marble_gem_sapphire", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_smokeytopaz:  bitmap = getBitmap("monochrome_marble_gem_smokeytopaz", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_gem_tigerseye:  bitmap = getBitmap("monochrome_marble_gem_tigerseye", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_svh_40_65_00:  bitmap = getBitmap("monochrome_marble_svh_40_65_00", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_svh_40_65_20:  bitmap = getBitmap("monochrome_marble_svh_40_65_20", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_svh_40_65_40:  bitmap = getBitmap("monochrome_marble_svh_40_65_40", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_svh_40_65_60:  bitmap = getBitmap("monochrome_marble_svh_40_65_60", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_svh_40_65_80:  bitmap = getBitmap("monochrome_marble_svh_40_65_80", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_svh_80_15_10:  bitmap = getBitmap("monochrome_marble_svh_80_15_10", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_svh_80_15_30:  bitmap = getBitmap("monochrome_marble_svh_80_15_30", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_svh_80_15_50:  bitmap = getBitmap("monochrome_marble_svh_80_15_50", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_svh_80_15_70:  bitmap = getBitmap("monochrome_marble_svh_80_15_70", desired_width_in_pixels, ARGB_8888); break;
		case monochrome_marble_svh_80_15_90:  bitmap = getBitmap("monochrome_marble_svh_80_15_90", desired_width_in_pixels, ARGB_8888); break;
		case open_hole: bitmap = getBitmap("open_hole", desired_width_in_pixels, ARGB_8888); break;
		}

		// Null for unmatched ids, so callers must check the result before drawing.
		return bitmap;
	}

	/**
	 * Returns the cached decode for image_id when its soft reference still holds an unrecycled
	 * bitmap. Otherwise it decodes at screen scale, caches the result and returns it. The bitmap
	 * is shared with later callers, so recycling it forces the next call to decode again.
	 */
	public static Bitmap getBitmap(Image image_id) {
		Bitmap bitmap = getLoadedBitmap(image_id);

		if (bitmap == null) {
			// RGB_565 uses two bytes per pixel and has no alpha; it is used for the wood textures,
			// the logo and the button faces. ARGB_8888 uses four bytes and keeps alpha for
			// overlays, titles and shadows. Ids absent here, such as divot_star, open_hole and the
			// gem and svh marbles, leave bitmap null.
			switch (image_id) {
			case background_wood_texture: bitmap = getBitmap("background_wood_texture", RGB_565); break;
			case developer_logo_large: bitmap = getBitmap("developer_logo_large", RGB_565); break;
			case monochrome_marble_turquoise: bitmap = getBitmap("monochrome_marble_turquoise", ARGB_8888); break;
			case monochrome_marble_black: bitmap = getBitmap("monochrome_marble_black", ARGB_8888); break;
			case monochrome_marble_lavender: bitmap = getBitmap("monochrome_marble_lavender", ARGB_8888); break;
			case monochrome_marble_ltblue: bitmap = getBitmap("monochrome_marble_ltblue", ARGB_8888); break;
			case monochrome_marble_orange: bitmap = getBitmap("monochrome_marble_orange", ARGB_8888); break;
			case monochrome_marble_pink: bitmap = getBitmap("monochrome_marble_pink", ARGB_8888); break;
			case monochrome_marble_red: bitmap = getBitmap("monochrome_marble_red", ARGB_8888); break;
			case monochrome_marble_white: bitmap = getBitmap("monochrome_marble_white", ARGB_8888); break;
			case monochrome_marble_yellow: bitmap = getBitmap("monochrome_marble_yellow", ARGB_8888); break;
			case level_select_award_bronze: bitmap = getBitmap("level_select_award_bronze", ARGB_8888); break;
			case level_select_award_divot: bitmap = getBitmap("level_select_award_divot", ARGB_8888); break;
			case level_select_award_dropshadow: bitmap = getBitmap("level_select_award_dropshadow", ARGB_8888); break;
			case level_select_award_gold: bitmap = getBitmap("level_select_award_gold", ARGB_8888); break;
			case level_select_award_silver: bitmap = getBitmap("level_select_award_silver", ARGB_8888); break;
			case level_select_difficulty_dot: bitmap = getBitmap("level_select_difficulty_dot", ARGB_8888); break;
			case level_select_key: bitmap = getBitmap("level_select_key", ARGB_8888); break;
			case level_select_title: bitmap = getBitmap("level_select_title", ARGB_8888); break;
			case pack_select_award_bronze: bitmap = getBitmap("pack_select_award_bronze", ARGB_8888); break;
			case pack_select_award_divot: bitmap = getBitmap("pack_select_award_divot", ARGB_8888); break;
			case pack_select_award_gold: bitmap = getBitmap("pack_select_award_gold", ARGB_8888); break;
			case pack_select_award_shadow: bitmap = getBitmap("pack_select_award_shadow", ARGB_8888); break;
			case pack_select_award_silver: bitmap = getBitmap("pack_select_award_silver", ARGB_8888); break;
			case pack_select_title: bitmap = getBitmap("pack_select_title", ARGB_8888); break;
			case packs_camatillo_wood_floor: bitmap = getBitmap("packs_camatillo_wood_floor", RGB_565); break;
			case packs_camatillo_wood_wall: bitmap = getBitmap("packs_camatillo_wood_wall", RGB_565); break;
			case packs_kingwood_wood_floor: bitmap = getBitmap("packs_kingwood_wood_floor", RGB_565); break;
			case packs_kingwood_wood_wall: bitmap = getBitmap("packs_kingwood_wood_wall", RGB_565); break;
			case packs_mahogany_wood_floor: bitmap = getBitmap("packs_mahogany_wood_floor", RGB_565); break;
			case packs_mahogany_wood_wall: bitmap = getBitmap("packs_mahogany_wood_wall", RGB_565); break;
			case packs_pine_wood_floor: bitmap = getBitmap("packs_pine_wood_floor", RGB_565); break;
			case packs_pine_wood_wall: bitmap = getBitmap("packs_pine_wood_wall", RGB_565); break;
			case packs_rosewood_wood_floor: bitmap = getBitmap("packs_rosewood_wood_floor", RGB_565); break;
			case packs_rosewood_wood_wall: bitmap = getBitmap("packs_rosewood_wood_wall", RGB_565); break;
			case packs_walnut_wood_floor: bitmap = getBitmap("packs_walnut_wood_floor", RGB_565); break;
			case packs_walnut_wood_wall: bitmap = getBitmap("packs_walnut_wood_wall", RGB_565); break;
			case puzzle_results_award_bronze: bitmap = getBitmap("puzzle_results_award_bronze", ARGB_8888); break;
			case puzzle_results_award_gold: bitmap = getBitmap("puzzle_results_award_gold", ARGB_8888); break;
			case puzzle_results_award_silver: bitmap = getBitmap("puzzle_results_award_silver", ARGB_8888); break;
			case puzzle_results_background: bitmap = getBitmap("puzzle_results_background", ARGB_8888); break;
			case puzzle_results_background_mask: bitmap = getBitmap("puzzle_results_background_mask", ARGB_8888); break;
			case puzzle_results_button_shadow: bitmap = getBitmap("puzzle_results_button_shadow", ARGB_8888); break;
			case puzzle_results_level_select_button: bitmap = getBitmap("puzzle_results_level_select_button", ARGB_8888); break;
			case puzzle_results_lowered_clock: bitmap = getBitmap("puzzle_results_lowered_clock", ARGB_8888); break;
			case puzzle_results_raised_clock: bitmap = getBitmap("puzzle_results_raised_clock", ARGB_8888); break;
			case puzzle_results_next_level_button: bitmap = getBitmap("puzzle_results_next_level_button", ARGB_8888); break;
			case puzzle_results_replay_button: bitmap = getBitmap("puzzle_results_replay_button", ARGB_8888); break;
			case title_level_select_button: bitmap = getBitmap("title_level_select_button", ARGB_8888); break;
			case title_omg_brews_games: bitmap = getBitmap("title_omg_brews_games", ARGB_8888); break;
			case title_play_button: bitmap = getBitmap("title_play_button", ARGB_8888); break;
			case title_play_button_shadow: bitmap = getBitmap("title_play_button_shadow", ARGB_8888); break;
			case title_rate_button: bitmap = getBitmap("title_rate_button", ARGB_8888); break;
			case title_share_button: bitmap = getBitmap("title_share_button", ARGB_8888); break;
			case title_small_button_shadow: bitmap = getBitmap("title_small_button_shadow", ARGB_8888); break;
			case title_title: bitmap = getBitmap("title_title", ARGB_8888); break;
			case title_upgrade_button: bitmap = getBitmap("title_upgrade_button", ARGB_8888); break;
			case title_upgrade_button_shadow: bitmap = getBitmap("title_upgrade_button_shadow", ARGB_8888); break;
			case wooden_button_camatillo_01: bitmap = getBitmap("wooden_button_camatillo_01", RGB_565); break;
			case wooden_button_camatillo_02: bitmap = getBitmap("wooden_button_camatillo_02", RGB_565); break;
			case wooden_button_camatillo_03: bitmap = getBitmap("wooden_button_camatillo_03", RGB_565); break;
			case wooden_button_camatillo_04: bitmap = getBitmap("wooden_button_camatillo_04", RGB_565); break;
			case wooden_button_camatillo_05: bitmap = getBitmap("wooden_button_camatillo_05", RGB_565); break;
			case wooden_button_camatillo_06: bitmap = getBitmap("wooden_button_camatillo_06", RGB_565); break;
			case wooden_button_dropshadow: bitmap = getBitmap("wooden_button_dropshadow", ARGB_8888); break;
			case wooden_button_kingwood_01: bitmap = getBitmap("wooden_button_kingwood_01", RGB_565); break;
			case wooden_button_kingwood_02: bitmap = getBitmap("wooden_button_kingwood_02", RGB_565); break;
			case wooden_button_kingwood_03: bitmap = getBitmap("wooden_button_kingwood_03", RGB_565); break;
			case wooden_button_kingwood_04: bitmap = getBitmap("wooden_button_kingwood_04", RGB_565); break;
			case wooden_button_kingwood_05: bitmap = getBitmap("wooden_button_kingwood_05", RGB_565); break;
			case wooden_button_kingwood_06: bitmap = getBitmap("wooden_button_kingwood_06", RGB_565); break;
			case wooden_button_locked_01: bitmap = getBitmap("wooden_button_locked_01", RGB_565); break;
			case wooden_button_locked_02: bitmap = getBitmap("wooden_button_locked_02", RGB_565); break;
			case wooden_button_locked_03: bitmap = getBitmap("wooden_button_locked_03", RGB_565); break;
			case wooden_button_locked_04: bitmap = getBitmap("wooden_button_locked_04", RGB_565); break;
			case wooden_button_locked_05: bitmap = getBitmap("wooden_button_locked_05", RGB_565); break;
			case wooden_button_locked_06: bitmap = getBitmap("wooden_button_locked_06", RGB_565); break;
			case wooden_button_mahogany_01: bitmap = getBitmap("wooden_button_mahogany_01", RGB_565); break;
			case wooden_button_mahogany_02: bitmap = getBitmap("wooden_button_mahogany_02", RGB_565); break;
			case wooden_button_mahogany_03: bitmap = getBitmap("wooden_button_mahogany_03", RGB_565); break;
			case wooden_button_mahogany_04: bitmap = getBitmap("wooden_button_mahogany_04", RGB_565); break;
			case wooden_button_mahogany_05: bitmap = getBitmap("wooden_button_mahogany_05", RGB_565); break;
			case wooden_button_mahogany_06: bitmap = getBitmap("wooden_button_mahogany_06", RGB_565); break;
			case wooden_button_pine_01: bitmap = getBitmap("wooden_button_pine_01", RGB_565); break;
			case wooden_button_pine_02: bitmap = getBitmap("wooden_button_pine_02", RGB_565); break;
			case wooden_button_pine_03: bitmap = getBitmap("wooden_button_pine_03", RGB_565); break;
			case wooden_button_pine_04: bitmap = getBitmap("wooden_button_pine_04", RGB_565); break;
			case wooden_button_pine_05: bitmap = getBitmap("wooden_button_pine_05", RGB_565); break;
			case wooden_button_pine_06: bitmap = getBitmap("wooden_button_pine_06", RGB_565); break;
			case wooden_button_rosewood_01: bitmap = getBitmap("wooden_button_rosewood_01", RGB_565); break;
			case wooden_button_rosewood_02: bitmap = getBitmap("wooden_button_rosewood_02", RGB_565); break;
			case wooden_button_rosewood_03: bitmap = getBitmap("wooden_button_rosewood_03", RGB_565); break;
			case wooden_button_rosewood_04: bitmap = getBitmap("wooden_button_rosewood_04", RGB_565); break;
			case wooden_button_rosewood_05: bitmap = getBitmap("wooden_button_rosewood_05", RGB_565); break;
			case wooden_button_rosewood_06: bitmap = getBitmap("wooden_button_rosewood_06", RGB_565); break;
			case wooden_button_transparency_mask: bitmap = getBitmap("wooden_button_transparency_mask", ARGB_8888); break;
			case wooden_button_walnut_01: bitmap = getBitmap("wooden_button_walnut_01", RGB_565); break;
			case wooden_button_walnut_02: bitmap = getBitmap("wooden_button_walnut_02", RGB_565); break;
			case wooden_button_walnut_03: bitmap = getBitmap("wooden_button_walnut_03", RGB_565); break;
			case wooden_button_walnut_04: bitmap = getBitmap("wooden_button_walnut_04", RGB_565); break;
			case wooden_button_walnut_05: bitmap = getBitmap("wooden_button_walnut_05", RGB_565); break;
			case wooden_button_walnut_06: bitmap = getBitmap("wooden_button_walnut_06", RGB_565); break;
			}

			// putLoadedBitmap skips null, so an unmatched lookup never replaces a cache entry.
			putLoadedBitmap(bitmap, image_id);
		}

		// Callers must pass an id handled by the switch above; for any other id, bitmap is null
		// here and the assertion receives false.
		Assert.assertTrue(bitmap != null);

		return bitmap;
	}

	/**
	 * Returns image with its alpha taken from transparency_mask, building the composite once and
	 * caching it by image alone. A later call with the same image but a different mask returns the
	 * first composite for as long as it stays softly reachable.
	 */
	public static Bitmap createBitmapFromImageAndMask(Image image, Image transparency_mask) {
		Bitmap final_bitmap = getBitmapFromMaskedBitmaps(image);

		if (final_bitmap == null) {
			// Both source and mask come from the screen-scaled cache, so both must be ids that the
			// one-argument getBitmap handles.
			Bitmap image_bitmap = getBitmap(image);

			Paint image_paint = new Paint();
			// SRC copies the image's pixels, alpha included, onto the new transparent bitmap
			// instead of blending with it.
			image_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

			Bitmap transparency_bitmap = getBitmap(transparency_mask);

			Paint transparency_paint = new Paint();
			// DST_IN keeps the destination and multiplies its colour and alpha by the mask's
			// alpha. An opaque image pixel under a mask pixel of alpha 128 ends with alpha 128;
			// under alpha 0 it becomes fully transparent.
			transparency_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			// ARGB_8888 lets the result hold the mask's alpha even when the image was decoded as
			// RGB_565. The size follows the image, and the mask is drawn at the origin at its own
			// size.
			final_bitmap = Bitmap.createBitmap(image_bitmap.getWidth(), image_bitmap.getHeight(), ARGB_8888);
			// Matches the density-free state of decoded bitmaps, so the composite is drawn pixel
			// for pixel like its sources.
			final_bitmap.setDensity(Bitmap.DENSITY_NONE);
			Canvas final_canvas = new Canvas(final_bitmap);

			// The image must be drawn before the mask, because DST_IN acts on what is already on
			// the canvas.
			final_canvas.drawBitmap(image_bitmap, 0, 0, image_paint);
			final_canvas.drawBitmap(transparency_bitmap, 0, 0, transparency_paint);

			// Stored behind a SoftReference, so the collector may drop it under memory pressure
			// and the next call rebuilds it.
			putBitmapIntoMaskedBitmaps(image, final_bitmap);
		}

		return final_bitmap;
	}

	// Private surface
	// ---------------
	private static final String IMAGE_RESOURCE_PREFIX_SD = "sd_";
	/**
	 * Resource names are one of these prefixes plus a base name, for example hd_title_title or
	 * sd_title_title.
	 */
	private static final String IMAGE_RESOURCE_PREFIX_HD = "hd_";
	/**
	 * Every lookup falls back to the sd_ name when the preferred name has no DrawableIds field, so
	 * an sd_ variant is expected for every image.
	 */
	private static final String FALLBACK_RESOURCE_NAME_PREFIX = IMAGE_RESOURCE_PREFIX_SD;
	/**
	 * Null until initializeScreenWidthIndex runs on the first resource lookup; the null check in
	 * getImageResourcePrefix drives that lazy initialization.
	 */
	private static String _image_resource_prefix = null;
	/**
	 * Width the chosen asset set is drawn for, used as the source density when scaling; it stays 0
	 * until the prefix is chosen.
	 */
	private static int _base_screen_width = 0;
	/**
	 * A screen whose longer side is 800 pixels or less always uses sd_ assets.
	 */
	private static final int MAXIMUM_SD_SCREEN_WIDTH = 800;
	/**
	 * An hd_ asset shown on a 1280-pixel screen decodes at its stored size; on a 1920-pixel screen
	 * it is scaled by 1.5.
	 */
	private static final int BASE_SCREEN_WIDTH_HD = 1280;
	private static final int BASE_SCREEN_WIDTH_SD = 800;
	/**
	 * Longer side of the display in pixels, cached by getScreenWidth; 0 means not yet measured.
	 */
	private static int _screen_width = 0;
 	/**
 	 * Compared against the per-app memory class, in megabytes, that ActivityManager reports.
 	 */
 	private static final int MINIMUM_MEMORY_CLASS_FOR_HD_TEXTURES = 24;

 	/**
 	 * One slot per Image constant, indexed by ordinal. A slot is null until the first decode, and
 	 * its referent may be cleared by the collector at any time.
 	 */
 	private static SoftReference<Bitmap>[] _loaded_bitmaps	 = new SoftReference[Image.values().length];
 	/**
 	 * Composites from createBitmapFromImageAndMask, keyed by image only.
 	 */
 	private static HashMap<Image, SoftReference<Bitmap>> _masked_bitmaps = new HashMap();

 	/**
 	 * Returns the cached composite for image_id, or null when none was stored or its soft
 	 * reference was cleared.
 	 */
 	private static Bitmap getBitmapFromMaskedBitmaps(Image image_id) {
 		Assert.assertTrue(_masked_bitmaps != null);

 		SoftReference<Bitmap> bitmap_reference = _masked_bitmaps.get(image_id);

 		Bitmap bitmap = (bitmap_reference == null ? null : bitmap_reference.get());

 		return bitmap;
 	}

 	/**
 	 * Replaces any earlier entry for image_id.
 	 */
 	private static void putBitmapIntoMaskedBitmaps(Image image_id, Bitmap masked_bitmap) {
 		SoftReference<Bitmap> masked_bitmap_reference = new SoftReference<Bitmap>(masked_bitmap);
		_masked_bitmaps.put(image_id, masked_bitmap_reference);
 	}

	/**
	 * Decodes a resource in the requested pixel format, scaled from the asset set's base width to
	 * the screen's longer side.
	 */
	private static Bitmap getBitmap(String base_resource_name, Bitmap.Config bitmap_config) {
		// This lookup must come first: it can trigger initializeScreenWidthIndex, which sets
		// _base_screen_width, read two steps below. Reading that field before the first lookup
		// would give 0.
		int resource_id = getResourceIdGivenBaseName(base_resource_name);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = bitmap_config;
		// The decoder scales by inTargetDensity / inDensity. With hd_ assets (base 1280) on a
		// 1920-pixel screen, a 200-pixel-wide image decodes at 300; with sd_ assets (base 800) on
		// a 480-pixel screen, it decodes at 120.
		options.inDensity = _base_screen_width;
		options.inTargetDensity = getScreenWidth();

		// Globals.getContext() must return a usable context before the first call; getScreenWidth
		// and the memory check depend on it as well.
		Bitmap bitmap = BitmapFactory.decodeResource(Globals.getContext().getResources(), resource_id, options);
		// Marked density-free so Canvas draws it at its decoded pixel size rather than rescaling
		// it again.
		bitmap.setDensity(Bitmap.DENSITY_NONE);

		return bitmap;
	}

	/**
	 * Decodes a resource scaled to a requested width, independent of the screen-based base width.
	 * It reads the stored size first, then decodes again using that width as the source density.
	 */
	private static Bitmap getBitmap(String base_resource_name, int desired_width_in_pixels, Bitmap.Config bitmap_config) {
		int resource_id = getResourceIdGivenBaseName(base_resource_name);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled; no pixel memory is
		// allocated and the call returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(Globals.getContext().getResources(), resource_id, options);

		// Setting inDensity to outWidth and inTargetDensity to the desired width makes the scale
		// factor desired / outWidth. For example, outWidth 128 with 64 requested gives 0.5, which
		// also halves the height and keeps the aspect ratio.
		options.inDensity = options.outWidth;
		options.inTargetDensity = desired_width_in_pixels;
		// Must be reset, or the second decode would also return no pixels.
		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeResource(Globals.getContext().getResources(), resource_id, options);
		bitmap.setDensity(Bitmap.DENSITY_NONE);

		return bitmap;
	}

	/**
	 * Builds the preferred name from the device prefix and the fallback name from sd_. On an sd_
	 * device both names are identical, so the fallback repeats the first lookup.
	 */
	private static int getResourceIdGivenBaseName(String base_resource_name) {
		String image_resource_prefix = getImageResourcePrefix();
		String final_resource_name = String.format("%s%s", image_resource_prefix, base_resource_name);
		String fallback_resource_name = String.format("%s%s", FALLBACK_RESOURCE_NAME_PREFIX, base_resource_name);

		int resource_id = getResourceIdGivenFinalName(final_resource_name, fallback_resource_name);

		return resource_id;
	}

	/**
	 * Returns the id for the preferred name, or else for the fallback; if both give -1, the
	 * assertion receives false.
	 */
	private static int getResourceIdGivenFinalName(String final_resource_name, String fallback_resource_name) {
		int resource_id = getResourceIdGivenOneName(final_resource_name);

		if (resource_id == -1) {
			resource_id = getResourceIdGivenOneName(fallback_resource_name);
		}

		Assert.assertTrue(resource_id != -1);

		return resource_id;
	}

	/**
	 * Reads the public static int field of DrawableIds whose name equals resource_name;
	 * getInt(null) works because the field is static. A missing or inaccessible field prints its
	 * stack trace and leaves -1, the not-found marker that callers test for.
	 */
	private static int getResourceIdGivenOneName(String resource_name) {
		int resource_id = -1;

		try {
			resource_id = DrawableIds.class.getField(resource_name).getInt(null);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return resource_id;
	}

	/**
	 * Returns hd_ or sd_, choosing it on the first call; _base_screen_width is set in the same
	 * step.
	 */
	private static String getImageResourcePrefix() {
		if (_image_resource_prefix == null) {
			initializeScreenWidthIndex();
		}

		return _image_resource_prefix;
	}

	/**
	 * Picks HD assets only when the screen's longer side exceeds 800 and the memory check passes.
	 * A 1280x720 screen with memory class 32 gives hd_ and base 1280, while 800x480 gives sd_ and
	 * base 800 whatever the memory.
	 */
	private static void initializeScreenWidthIndex() {
		int screen_width = getScreenWidth();
		boolean device_has_enough_memory_for_hd_textures = deviceHasEnoughMemoryForHDTextures();

		if ((screen_width > MAXIMUM_SD_SCREEN_WIDTH) && device_has_enough_memory_for_hd_textures) {
			_image_resource_prefix = IMAGE_RESOURCE_PREFIX_HD;
			_base_screen_width = BASE_SCREEN_WIDTH_HD;
		} else {
			_image_resource_prefix = IMAGE_RESOURCE_PREFIX_SD;
			_base_screen_width = BASE_SCREEN_WIDTH_SD;
		}
	}

	/**
	 * Starts from getMemoryClass and replaces it with getLargeMemoryClass when reflection finds
	 * that method on ActivityManager; if the lookup throws, the normal class is kept. The check
	 * passes at 24 megabytes or more, so 16 fails and 32 passes.
	 */
	private static boolean deviceHasEnoughMemoryForHDTextures() {
		ActivityManager activityManager = (ActivityManager)Globals.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo memory_info = new MemoryInfo();
		activityManager.getMemoryInfo(memory_info);

		int memory_class = activityManager.getMemoryClass();

		try {
			Method getLargeMemoryClass = ActivityManager.class.getMethod("getLargeMemoryClass", null);

			if (getLargeMemoryClass != null) {
				memory_class = activityManager.getLargeMemoryClass();
			}

		} catch (SecurityException se) {
		} catch (NoSuchMethodException moe) { }

		boolean device_has_enough_memory_for_hd_textures = (memory_class >= MINIMUM_MEMORY_CLASS_FOR_HD_TEXTURES);

		return device_has_enough_memory_for_hd_textures;
	}

	/**
	 * Measures the default display once and caches the longer side, so the value is the same in
	 * portrait and landscape: 720x1280 and 1280x720 both give 1280.
	 */
	private static int getScreenWidth() {
		if (_screen_width == 0 ) {
			WindowManager window_manager = (WindowManager) Globals.getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = window_manager.getDefaultDisplay();
			DisplayMetrics display_metrics = new DisplayMetrics();

			display.getMetrics(display_metrics);

			int screen_width = display_metrics.widthPixels;
			int screen_height = display_metrics.heightPixels;

			if (screen_width > screen_height) {
				_screen_width = screen_width;
			} else {
				_screen_width = screen_height;
			}
		}

		return _screen_width;
	}

	/**
	 * Returns null when the slot was never filled, the collector cleared it, or the bitmap was
	 * recycled; in each case getBitmap decodes again.
	 */
	private static Bitmap getLoadedBitmap(Image image_id) {
		SoftReference<Bitmap> bitmap_reference = _loaded_bitmaps[image_id.ordinal()];

		Bitmap bitmap = (bitmap_reference == null ? null : bitmap_reference.get());

		// A recycled bitmap has released its pixels and cannot be drawn, so it counts as missing.
		if ((bitmap != null) && (bitmap.isRecycled())) {
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Wraps the bitmap in a fresh SoftReference that replaces the slot's old one; null is ignored.
	 */
	private static void putLoadedBitmap(Bitmap bitmap, Image image_id) {
		if (bitmap != null) {
			_loaded_bitmaps[image_id.ordinal()] = new SoftReference<Bitmap>(bitmap);
		}
	}
}
