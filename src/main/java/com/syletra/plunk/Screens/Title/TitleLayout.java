/*
 * Builds and positions the title screen: a wood background, title art, play, level select, rate
 * and store buttons, an upgrade button, a logo and, in full-version configs, an unlocked overlay.
 * The upgrade button is created only if the game is not yet upgraded. The constructor adds the
 * views and wires each one to a listener passed in from the activity. onMeasure first pushes a
 * pixel scale into every scaled child, then lets FrameLayout measure them. onLayout places each
 * child by fractions of the height and by offsets from the play button. The upgrade button field
 * is shared with RemoveUpgradeButtonTask, which may remove the button later and set the field to
 * null.
 */
package com.syletra.plunk.Screens.Title;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.Utilities.ImageButton;
import com.syletra.plunk.Utilities.ScaledLayout;
import com.syletra.plunk.ads.AdvertisementBase;
import com.syletra.plunk.awards.ProgressBase;
import com.syletra.plunk.component.BaseComponent;
import com.syletra.plunk.drawable.DrawableIds;

public final class TitleLayout extends FrameLayout
{
	/**
	 * Kept so the store callback and its task can post to the UI thread and show dialogs through
	 * the activity.
	 */
	final TitleActivity 	activity;

	private ScaledLayout 	background = null;
		private ScaledLayout 	titleImageLayout = null;
		private ImageButton 	playButton = null;
		private ImageButton 	levelSelectButton = null;
		private ImageButton 	rateButton = null;
		private ImageButton		storeButton = null;
		/**
		 * Package-visible because RemoveUpgradeButtonTask removes it and resets it to null. Null
		 * means the game was already upgraded at construction or the button has been removed, and
		 * every use in this class checks for it.
		 */
		ImageButton				upgradeButton = null;
		private ScaledLayout	syleTraLogo = null;

	/**
	 * onMeasure and onLayout skip each of these layers while it is null.
	 */
	private ScaledLayout		optionalLayer = null;
	private ScaledLayout		secondaryLayer = null;
    private ScaledLayout        unlockedLayer = null;

    private final OnClickListener playListener;
    private final OnClickListener levelSelectListener;
    private final OnClickListener rateListener;
    private final OnClickListener storeListener;
    private final OnClickListener upgradeListener;
    private final OnClickListener syleTraListener;
    private final OnClickListener creditsListener;
    private final OnClickListener moreGamesListener;

	public TitleLayout(TitleActivity titleActivity, final OnClickListener playListener, final OnClickListener levelSelectListener,
			final OnClickListener rateListener, final OnClickListener storeListener, final OnClickListener upgradeListener,
			final OnClickListener syleTraListener, final OnClickListener creditsListener, final OnClickListener moreGamesListener)
	{
		super(titleActivity);
		activity = titleActivity;

        this.playListener = playListener;
        this.levelSelectListener = levelSelectListener;
        this.rateListener = rateListener;
        this.storeListener = storeListener;
        this.upgradeListener = upgradeListener;
        this.syleTraListener = syleTraListener;
        this.creditsListener = creditsListener;
        this.moreGamesListener = moreGamesListener;
		
		//the title background
		{
			ImageView bg = new ImageView(activity);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams
				(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			// Spans the full 0 to 1 square of the scale. Since onMeasure scales the background by
			// width, the image view is measured as a square whose side is the view width.
			ScaledLayout.LayoutParams slp = new ScaledLayout.LayoutParams(0f,0f, 1f, 1f);
			if (Globals.isInitialized())
			{
				bg.setImageBitmap(BitmapLoader.getBitmap(ImageAsset.background_wood_texture));
			}
			else
			{
				bg.setImageResource(DrawableIds.sd_background_wood_texture);
			}
			// CENTER_CROP fills the view while keeping the texture's aspect ratio, cropping
			// whatever overflows.
			bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			background = new ScaledLayout(activity);
			background.addView(bg, slp);
			// Added first, so FrameLayout draws it beneath every later child.
			addView(background, flp);
		}
		
		//the game title image
		{
			titleImageLayout = new ScaledLayout(activity);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams
				(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// Fractions are in units of the layout scale. With a 480 px tall view the image is
			// ceil(1.169375*480) = 562 by ceil(0.40375*480) = 194 pixels.
			ScaledLayout.LayoutParams slp = new ScaledLayout.LayoutParams
				(0f,0f, 0.5f*2.338750f, 0.807500f*0.500000f);
			ImageView bg = new ImageView(activity);
			if (Globals.isInitialized()) 
			{
				// Without initialized globals this image view is left empty, unlike the background
				// and logo, which fall back to drawable resources.
				bg.setImageBitmap(BitmapLoader.getBitmap(ImageAsset.title_title));
			}
			titleImageLayout.addView(bg, slp);
			addView(titleImageLayout, flp);
		}

		//the play button
		{
			// The fractions handed to ImageButton become pixels only after onMeasure sets the
			// layout scale, as with every other scaled child here.
			playButton = new ImageButton(activity,
					ImageAsset.title_play_button, ImageAsset.title_play_button_shadow,
					0.563750f, 0.171875f, 0.0075f*0.5f, 0.0075f*0.5f, 0.581250f, 0.189375f);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams
				(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			playButton.setOnClickListener(playListener);
			addView(playButton, flp);
		}

		// level select button
		{
			// Level select, rate and store use the same square size and shadow asset, so the three
			// match in the row onLayout puts at 0.75125 of the height.
			levelSelectButton = new ImageButton(activity,
					ImageAsset.title_level_select_button, ImageAsset.title_small_button_shadow,
					0.1718750f, 0.1718750f, 0.0075f*0.5f, 0.0075f*0.5f, 0.1718750f+0.0075f, 0.1718750f+0.0075f);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams
				(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			levelSelectButton.setOnClickListener(levelSelectListener);
			addView(levelSelectButton, flp);
		}

		// rate button
		{
			rateButton = new ImageButton(activity,
					ImageAsset.title_rate_button, ImageAsset.title_small_button_shadow,
					0.1718750f, 0.1718750f, 0.0075f*0.5f, 0.0075f*0.5f, 0.1718750f+0.0075f, 0.1718750f+0.0075f);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams
				(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			rateButton.setOnClickListener(rateListener);
			addView(rateButton, flp);
		}

		// store button
		{
			storeButton = new ImageButton(activity,
					ImageAsset.title_store_button, ImageAsset.title_small_button_shadow,
					0.1718750f, 0.1718750f, 0.0075f*0.5f, 0.0075f*0.5f, 0.1718750f+0.0075f, 0.1718750f+0.0075f);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams
				(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			storeButton.setOnClickListener(storeListener);
			addView(storeButton, flp);
		}

		// upgrade button
		if (!Globals.getGameState().isUpgraded())
		{
			// If the player upgrades while this screen exists, updateUpgradeVisibility hides the
			// button and the store callback removes it.
			upgradeButton = new ImageButton(activity,
					ImageAsset.title_upgrade_button, ImageAsset.title_upgrade_button_shadow,
					0.375f, 0.375f, 0.0075f*0.5f, 0.0075f*0.5f, 0.375f+0.0075f, 0.375f+0.0075f);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams
				(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			upgradeButton.setOnClickListener(upgradeListener);
			addView(upgradeButton, flp);
		}
		
		// omg brews logo
		{
			ImageView i = new ImageView(activity);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams
				(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			ScaledLayout.LayoutParams slp = new ScaledLayout.LayoutParams
				(0f,0f, 0.5f*.512500f, 0.5f*.372500f);
			if (Globals.isInitialized())
			{
				i.setImageBitmap(BitmapLoader.getBitmap(ImageAsset.title_omg_brews_games));
			}
			else
			{
				i.setImageResource(DrawableIds.sd_title_omg_brews_games);
			}
			syleTraLogo = new ScaledLayout(activity);
			syleTraLogo.addView(i, slp);
			syleTraLogo.setOnClickListener(syleTraListener);
			addView(syleTraLogo, flp);
		}

		AdvertisementBase advertisement = Globals.getConfig();

		// unlocked overlay
		if (Globals.getConfig().fullVersion)
		{
			// Only created for full-version configs; onLayout places it starting at the horizontal
			// center near the top.
			unlockedLayer = new ScaledLayout(activity);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams
				(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			ScaledLayout.LayoutParams slp = new ScaledLayout.LayoutParams
				(0f,0f, 0.648125f, 0.323125f);
			ImageView bg = new ImageView(activity);
			if (Globals.isInitialized())
			{
				bg.setImageBitmap(BitmapLoader.getBitmap(ImageAsset.title_unlocked));
			}
			unlockedLayer.addView(bg, slp);
			addView(unlockedLayer, flp);
		}

		Globals.getConfig();
		ProgressBase.refresh();
		// remove the upgrade button once the store reports back
		Globals.getBillingManager().setStoreListener(new UpgradeCallback(this));
	}
	
	/**
	 * Sets a child's layout scale from the pixel size in a measure spec, ignoring the spec mode.
	 * Null children, such as an absent upgrade button, are skipped.
	 */
	private static void measureLayout(ScaledLayout l, int spec)
	{
		if (l != null)
		{
			l.setLayoutScale(MeasureSpec.getSize(spec));
		}
	}
	/**
	 * Hides rather than removes the button: INVISIBLE keeps the view attached, so onLayout still
	 * places it and the other children do not shift. Does nothing once the button is null.
	 */
	public final void updateUpgradeVisibility()
	{
		if (null != upgradeButton)
		{
			int visibility;
			if (!Globals.getGameState().isUpgraded())
			{
				BaseComponent component = Globals.getConfig().storeComponent;
				visibility = View.VISIBLE;
			}
			else
			{
				visibility = View.INVISIBLE;
			}
			upgradeButton.setVisibility(visibility);
		}
	}
	
	/**
	 * Lets FrameLayout lay out all children first, then overrides each known child's bounds.
	 * Vertical positions are fractions of this view's height. Horizontal ones come from the given
	 * left and right edges or from the play button's edges, so play must be laid out before store,
	 * upgrade, logo and the optional layers.
	 */
	@Override protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		final float height = bottom-top;
		// right and bottom are reused below as each child's right and bottom edge, so the original
		// right edge is saved first.
		final int parentRight = right;
		int x,y; 
		float f;
		
		// center the title image up top
		f = 0.093750f;
		// Centers on the span from left to right. For example, left 0, right 800 and a 562 px wide
		// image give x = 119; with height 480, y = (int)(0.09375*480) = 45.
		x = (int)((left+parentRight-titleImageLayout.getWidth())/2.0f);
		y = (int)(f * height);
		right = x+titleImageLayout.getWidth();
		bottom = y+titleImageLayout.getHeight();
		titleImageLayout.layout(x, y, right, bottom);
		
		// center the play button directly below the title image
		f = 0.545000f;
		x = (int)((left+parentRight-playButton.getWidth())/2.0f);
		// For height 480, y = (int)261.6 = 261.
		y = (int)(f * height);
		right = x+playButton.getWidth();
		bottom = y+playButton.getHeight();
		playButton.layout(x, y, right, bottom);
		
		// align the level select button with the left edge of play, below it
		{
			// Uses the play button's width, not its own, so the level select button starts at the
			// play button's left edge.
			x = (int)((left+parentRight-playButton.getWidth())/2.0f);
			y = (int)(0.751250f*height);
			right = x+levelSelectButton.getWidth();
			bottom = y+levelSelectButton.getHeight();
			levelSelectButton.layout(x, y, right, bottom);
		}

		// center the rate button below play
		{
			x = (int)((left+parentRight-rateButton.getWidth())/2.0f);
			y = (int)(0.751250f*height);
			right = x+rateButton.getWidth();
			bottom = y+rateButton.getHeight();
			rateButton.layout(x, y, right, bottom);
		}

		// put the store button below play on right
		{
			// Right-aligned with the play button, so the row of small buttons spans the play
			// button's width.
			x = playButton.getRight()-storeButton.getWidth();
			y = (int)(0.751250f*height);
			right = x+storeButton.getWidth();
			bottom = y+storeButton.getHeight();
			storeButton.layout(x, y, right, bottom);
		}
		
		if (null != upgradeButton)
		{
			// Centered in the space between the play button's right edge and the right edge, at
			// nearly the same height as play.
			x = (int)((playButton.getRight()+parentRight-upgradeButton.getWidth())/2.0f);
			y = (int)(0.548750f * height);
			right = x+upgradeButton.getWidth();
			bottom = y+upgradeButton.getHeight();
			upgradeButton.layout(x, y, right, bottom);
		}

		// omg brew logo
		f = 0.763125f;
		// Centered in the gap between the left edge and the play button's left edge. For example,
		// left 0, play left 200 and logo width 100 give x = 50.
		x = (int)((playButton.getLeft()-syleTraLogo.getWidth()+left)/2.0f);
		y = (int)(f * height);
		right = x+syleTraLogo.getWidth();
		bottom = y+syleTraLogo.getHeight();
		syleTraLogo.layout(x, y, right, bottom);
		
		// optional layer
		if (null != optionalLayer)
		{
			
			f = 0.556250f;
			x = (int)((playButton.getLeft()-optionalLayer.getWidth()+left)/2.0f);
			y = (int)(f * height);
			right = x+optionalLayer.getWidth();
			bottom = y+optionalLayer.getHeight();
			optionalLayer.layout(x, y, right, bottom);
		}		

		// secondary layer
		if (null != secondaryLayer)
		{
			f = 0.763125f;
			x = (int)((playButton.getRight()+parentRight-secondaryLayer.getWidth())/2.0f);
			y = (int)(f * height);
			right = x+secondaryLayer.getWidth();
			bottom = y+secondaryLayer.getHeight();
			secondaryLayer.layout(x, y, right, bottom);
		}		
		
		// unlocked layer
		if (null != unlockedLayer)
		{
			// Starts at the horizontal midpoint rather than being centered on its own width, so
			// the overlay extends to the right of center.
			x = (int)((left+parentRight)/2.0f);
			y = (int)(0.008125f * height);
			right = x+unlockedLayer.getWidth();
			bottom = y+unlockedLayer.getHeight();
			unlockedLayer.layout(x, y, right, bottom);
		}	
	}
	/**
	 * Scales must be set before super.onMeasure measures the children, because ScaledLayout sizes
	 * children from its scale. The background follows the width and every other child follows the
	 * height, so on a 480 px tall screen a fraction of 1 equals 480 px.
	 */
	@Override protected final void onMeasure(int widthSpec, int heightSpec)
	{
		measureLayout(background, widthSpec);
		measureLayout(titleImageLayout, heightSpec);
		measureLayout(playButton, heightSpec);
		measureLayout(levelSelectButton, heightSpec);
		measureLayout(rateButton, heightSpec);
		measureLayout(storeButton, heightSpec);
		measureLayout(upgradeButton, heightSpec);
		measureLayout(syleTraLogo, heightSpec);
		measureLayout(optionalLayer, heightSpec);
		measureLayout(secondaryLayer, heightSpec);
		measureLayout(unlockedLayer, heightSpec);
		
		super.onMeasure(widthSpec, heightSpec);
	}
}
