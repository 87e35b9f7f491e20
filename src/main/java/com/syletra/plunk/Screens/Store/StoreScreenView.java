/*
 * Builds and lays out the store screen: a wood background, a title, two panels side by side, an
 * upgrade button with its texts on the left panel, and three key-purchase buttons with
 * description, count and price texts on the right. The constructor creates every child view, wires
 * the click listeners passed in, and ends by setting visibility from the game state. onMeasure
 * works out a shared layout scale from the height-to-width ratio and sizes each child from the
 * resulting active width. onLayout then places each child at fractions of that active width.
 * refreshAll re-reads the game state and updates visibility and both counter texts after a change.
 */
package com.syletra.plunk.Screens.Store;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.Utilities.ImageButton;
import com.syletra.plunk.Utilities.ScaledLayout;
import com.syletra.plunk.Utilities.Settings;
import com.syletra.plunk.component.BaseComponent;
import com.syletra.plunk.drawable.DrawableIds;
import com.syletra.plunk.drawable.StringIds;

/**
 * FrameLayout whose children are all positioned by hand in onLayout, so any gravity in their
 * FrameLayout.LayoutParams is overridden after the default pass.
 */
public class StoreScreenView extends FrameLayout {

	/**
	 * Fraction of the full width used as the active width; written by onMeasure and read by
	 * onLayout, so layout uses whatever the latest measure pass stored. It is static, so it is
	 * shared by every instance.
	 */
	private static float layoutScale = 1;

	/**
	 * Activity used as the Context for every child view this screen creates.
	 */
	private final StoreActivity activity;

	/**
	 * ScaledLayout containers; each is given its scale in onMeasure and its position in onLayout.
	 */
	private ScaledLayout backgroundLayer = null;

	private ScaledLayout titleLayer = null;

	private ScaledLayout baseLayer = null;

	private ScaledLayout baseShadowLayer = null;

	/**
	 * onMeasure passes these buttons to measureLayer, so ImageButton is a ScaledLayout and is
	 * scaled like the layers.
	 */
	private ImageButton earnCoinsButton = null;

	private ImageButton titleUpgradeButton = null;
	
	private ImageButton oneKeyButton = null;
	
	private ImageButton tenKeysButton = null;
	
	private ImageButton thirtyKeysButton = null;

	/**
	 * Text views are sized and given a text size in onMeasure, and their visibility is set by
	 * updateVisibility.
	 */
	private TextView upgradeDescriptionText = null;
	
	private TextView upgradePlunkText = null;
	
	private TextView coinsDescriptionText = null;
	
	private TextView coinsCountText = null;
	
	private TextView thankYouText = null;
	
	private TextView keysDescriptionText = null;
	
	private TextView availableKeysText = null;
	
	private TextView price100Text = null;
	
	private TextView price500Text = null;
	
	private TextView price1000Text = null;
	
	/**
	 * Listeners kept from the constructor; the same instances are attached to the matching
	 * buttons.
	 */
	private final OnClickListener earnCoinsListener;
	
	private final OnClickListener upgradeListener;
	
	private final OnClickListener oneKeyListener;
	
	private final OnClickListener tenKeysListener;
	
	private final OnClickListener thirtyKeysListener;

	// ---------------------------------------------------------------
	// Constructor and helper functions
	// ---------------------------------------------------------------

	public StoreScreenView(final StoreActivity activity, final OnClickListener earnCoinsListener, final OnClickListener upgradeListener, final OnClickListener oneKeyListener, final OnClickListener tenKeysListener, final OnClickListener thirtyKeysListener) {
		// Children are added in drawing order: FrameLayout draws later children over earlier ones,
		// so the background goes first and the texts go last, on top of the panels and buttons.
		super(activity);

		this.activity = activity;

		this.earnCoinsListener = earnCoinsListener;
		this.upgradeListener = upgradeListener;
		this.oneKeyListener = oneKeyListener;
		this.tenKeysListener = tenKeysListener;
		this.thirtyKeysListener = thirtyKeysListener;

		// Background layer
		{
			// The image fills the whole layer (fractions 0,0,1,1), and the layer fills this view
			// with MATCH_PARENT.
			final ImageView iv = new ImageView(this.activity);
			final LayoutParams rllp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			final com.syletra.plunk.Utilities.ScaledLayout.LayoutParams lp = new com.syletra.plunk.Utilities.ScaledLayout.LayoutParams(0, 0, 1, 1);

			// When Globals is initialized the bitmap comes from BitmapLoader; otherwise the
			// drawable resource is used, so the background still shows when the loader is not set
			// up.
			if(Globals.isInitialized()){
				iv.setImageBitmap(BitmapLoader.getBitmap(ImageAsset.background_wood_texture));
			}else{
				iv.setImageResource(DrawableIds.sd_background_wood_texture);
			}
			// CENTER_CROP keeps the texture's aspect ratio and crops the overflow, so wide or tall
			// screens do not stretch it.
			iv.setScaleType(ScaleType.CENTER_CROP);
			backgroundLayer = new ScaledLayout(this.activity);
			backgroundLayer.addView(iv,lp);
			// This layer is measured in onMeasure with the full width spec, not the reduced active
			// width, so the background covers the area outside the active region.
			addView(backgroundLayer, rllp);
		}

		// Title layer
		{
			// Unlike the background, the title and panel images get no fallback, so they stay
			// empty when Globals is not initialized.
			titleLayer = new ScaledLayout(this.activity);
			
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The image size is given as fractions of the layer's scale width; the panels below
			// use 0.47382814 x 0.53398436, the same fractions onMeasure later uses for the
			// thank-you text box.
			final com.syletra.plunk.Utilities.ScaledLayout.LayoutParams lp = new com.syletra.plunk.Utilities.ScaledLayout.LayoutParams(0, 0, 0.5144531f,0.0734375f);
			
			final ImageView titleImage = new ImageView(this.activity);
			if(Globals.isInitialized()){
				titleImage.setImageBitmap(BitmapLoader.getBitmap(ImageAsset.store_title));
			}
			// Added with WRAP_CONTENT; onLayout centers this layer horizontally within the active
			// width.
			titleLayer.addView(titleImage,lp);
			this.addView(titleLayer,rllp);
		}
		
		// Base layer
		{
			baseLayer = new ScaledLayout(this.activity);
			
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			final com.syletra.plunk.Utilities.ScaledLayout.LayoutParams lp = new com.syletra.plunk.Utilities.ScaledLayout.LayoutParams(0, 0, 0.47382814f, 0.53398436f);
			
			final ImageView baseImage = new ImageView(this.activity);
			
			if(Globals.isInitialized()){
				baseImage.setImageBitmap(BitmapLoader.getBitmap(ImageAsset.store_base));
			}
			baseLayer.addView(baseImage,lp);
			this.addView(baseLayer,rllp);
		}
		
		// Keys base layer
		{
			// Second panel, built exactly like the base layer; onLayout puts it to the right of
			// center as the backing for the key buttons and texts.
			baseShadowLayer = new ScaledLayout(this.activity);
			
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			final com.syletra.plunk.Utilities.ScaledLayout.LayoutParams lp = new com.syletra.plunk.Utilities.ScaledLayout.LayoutParams(0, 0, 0.47382814f, 0.53398436f);
			
			final ImageView baseShadowImage = new ImageView(this.activity);
			
			if(Globals.isInitialized()){
				baseShadowImage.setImageBitmap(BitmapLoader.getBitmap(ImageAsset.store_base));
			}
			baseShadowLayer.addView(baseShadowImage,lp);
			this.addView(baseShadowLayer,rllp);
		}
		
		// Earn coins button
		{
			// The earn-coins and upgrade buttons share the same size and shadow arguments, and
			// onLayout centers both over the base layer at the same height.
			earnCoinsButton = new ImageButton(this.activity,ImageAsset.store_earn_coins,ImageAsset.title_upgrade_button_shadow, 0.27734375f, 0.27734375f, 0.00234375f,0.00234375f,0.28867188f, 0.2890625f);
			
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			earnCoinsButton.setOnClickListener(earnCoinsListener);
			this.addView(earnCoinsButton,rllp);
		}
		
		// Title upgrade button
		{
			// Visibility is set here from the upgrade flag and set again by updateVisibility at
			// the end of the constructor, which applies the same rule.
			final boolean upgraded = Globals.getGameState().isUpgraded();

			titleUpgradeButton = new ImageButton(this.activity,ImageAsset.title_upgrade_button,ImageAsset.title_upgrade_button_shadow, 0.27734375f, 0.27734375f, 0.00234375f,0.00234375f,0.28867188f, 0.2890625f);
			
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			titleUpgradeButton.setOnClickListener(upgradeListener);
			// INVISIBLE rather than GONE keeps the button measured and laid out, so positions
			// computed in onLayout do not change when it is hidden.
			titleUpgradeButton.setVisibility(upgraded?INVISIBLE:VISIBLE);
			
			this.addView(titleUpgradeButton,rllp);
		}
		
		// One key button
		{
			// The three key buttons share size and shadow arguments; onLayout spaces them along
			// the keys panel by fixed offsets.
			oneKeyButton = new ImageButton(this.activity,ImageAsset.store_one_key_button,ImageAsset.title_small_button_shadow, 0.12734374f, 0.12734374f, 0.00234375f,0.00234375f,0.14140625f, 0.14140625f);
			
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			oneKeyButton.setOnClickListener(oneKeyListener);
			
			this.addView(oneKeyButton,rllp);
		}
		
		// Ten keys button
		{
			tenKeysButton = new ImageButton(this.activity,ImageAsset.store_ten_keys_button,ImageAsset.title_small_button_shadow, 0.12734374f, 0.12734374f, 0.00234375f,0.00234375f,0.14140625f, 0.14140625f);
			
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			tenKeysButton.setOnClickListener(tenKeysListener);
			
			this.addView(tenKeysButton,rllp);
		}
		
		// Thirty keys button
		{
			thirtyKeysButton = new ImageButton(this.activity,ImageAsset.store_thirty_keys_button,ImageAsset.title_small_button_shadow, 0.12734374f, 0.12734374f, 0.00234375f,0.00234375f,0.14140625f, 0.14140625f);
			
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			thirtyKeysButton.setOnClickListener(thirtyKeysListener);
			
			this.addView(thirtyKeysButton,rllp);
		}
		
		// Upgrade description layer
		{
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			// Read through Globals.getContext rather than the activity, so Globals must hold a
			// context before this view is built.
			final String upgradeDescriptionString = Globals.getContext().getResources().getString(StringIds.SCREEN_STORE_UPGRADE_DESCRIPTION);
			
			upgradeDescriptionText = new TextView(this.activity);
			upgradeDescriptionText.setText(upgradeDescriptionString);
			upgradeDescriptionText.setGravity(Gravity.CENTER);
			// Min and max lines are both 3, so the box always reserves three lines of height;
			// onMeasure then fixes its height exactly anyway.
			upgradeDescriptionText.setMinLines(3);
			upgradeDescriptionText.setMaxLines(3);
			upgradeDescriptionText.setTextColor(Color.rgb(195, 90, 20));
			// In the layout editor the font loader is skipped and the default typeface is kept.
			if (!this.isInEditMode()) {
				upgradeDescriptionText.setTypeface(Globals.getFontLoader().typeface);
			}
			addView(upgradeDescriptionText, rllp);
		}
		
		// Upgrade plunk text layer
		{
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			final String upgradePlunkString = Globals.getContext().getResources().getString(StringIds.SCREEN_STORE_UPGRADE_PLUNK);
			
			upgradePlunkText = new TextView(this.activity);
			upgradePlunkText.setText(upgradePlunkString);
			upgradePlunkText.setGravity(Gravity.CENTER);
			upgradePlunkText.setMinLines(1);
			upgradePlunkText.setMaxLines(1);
			upgradePlunkText.setTextColor(Color.rgb(195, 90, 20));
			if (!this.isInEditMode()) {
				upgradePlunkText.setTypeface(Globals.getFontLoader().typeface);
			}
			addView(upgradePlunkText, rllp);
		}
		
		// Coins description layer
		{
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			final String coinsDescriptionString = Globals.getContext().getResources().getString(StringIds.SCREEN_STORE_COINS_DESCRIPTION);
			
			coinsDescriptionText = new TextView(this.activity);
			coinsDescriptionText.setText(coinsDescriptionString);
			coinsDescriptionText.setGravity(Gravity.CENTER);
			coinsDescriptionText.setMinLines(3);
			coinsDescriptionText.setMaxLines(3);
			coinsDescriptionText.setTextColor(Color.rgb(195, 90, 20));
			if (!this.isInEditMode()) {
				coinsDescriptionText.setTypeface(Globals.getFontLoader().typeface);
			}
			addView(coinsDescriptionText, rllp);
		}
		
		// Coins count text layer
		{
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			// Starts empty; updateCoinsText below replaces it right away.
			final String coinsCountString = "";
			
			coinsCountText = new TextView(this.activity);
			coinsCountText.setText(coinsCountString);
			coinsCountText.setGravity(Gravity.CENTER);
			coinsCountText.setMinLines(1);
			coinsCountText.setMaxLines(1);
			coinsCountText.setTextColor(Color.rgb(195, 90, 20));
			if (!this.isInEditMode()) {
				coinsCountText.setTypeface(Globals.getFontLoader().typeface);
			}
			addView(coinsCountText, rllp);
		}
		
		// Called only once coinsCountText exists; the method's null check also covers calls made
		// before that point.
		updateCoinsText();
		
		// Thank you text layer
		{
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			final String thankYouString = Globals.getContext().getResources().getString(StringIds.SCREEN_STORE_UPGRADE_THANK_YOU);
			
			thankYouText = new TextView(this.activity);
			thankYouText.setText(thankYouString);
			thankYouText.setGravity(Gravity.CENTER);
			thankYouText.setMinLines(3);
			thankYouText.setMaxLines(3);
			thankYouText.setTextColor(Color.rgb(195, 90, 20));
			if (!this.isInEditMode()) {
				thankYouText.setTypeface(Globals.getFontLoader().typeface);
			}
			addView(thankYouText, rllp);
		}
		
		// Keys description text layer
		{
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			final String keysDescriptionString = Globals.getContext().getResources().getString(StringIds.SCREEN_STORE_KEYS_DESCRIPTION);
			
			keysDescriptionText = new TextView(this.activity);
			keysDescriptionText.setText(keysDescriptionString);
			keysDescriptionText.setGravity(Gravity.CENTER);
			keysDescriptionText.setMinLines(3);
			keysDescriptionText.setMaxLines(3);
			keysDescriptionText.setTextColor(Color.rgb(195, 90, 20));
			if (!this.isInEditMode()) {
				keysDescriptionText.setTypeface(Globals.getFontLoader().typeface);
			}
			addView(keysDescriptionText, rllp);
		}
		
		// Available keys text layer
		{
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			// No text is set here; updateAvailableKeysText fills it from the key count before it
			// is added.
			availableKeysText = new TextView(this.activity);
			availableKeysText.setGravity(Gravity.CENTER);
			availableKeysText.setMinLines(1);
			availableKeysText.setMaxLines(1);
			availableKeysText.setTextColor(Color.rgb(195, 90, 20));
			if (!this.isInEditMode()) {
				availableKeysText.setTypeface(Globals.getFontLoader().typeface);
			}
			// Needs availableKeysText already assigned, since the method writes to it without a
			// null check.
			updateAvailableKeysText();
			addView(availableKeysText, rllp);
		}
		
		// 100 key price text layer
		{
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			price100Text = new TextView(this.activity);
			price100Text.setGravity(Gravity.CENTER);
			price100Text.setMinLines(1);
			price100Text.setMaxLines(1);
			price100Text.setTextColor(Color.rgb(195, 90, 20));
			if (!this.isInEditMode()) {
				price100Text.setTypeface(Globals.getFontLoader().typeface);
			}
			// The three price texts differ only in the amount and in their horizontal position in
			// onLayout.
			price100Text.setText(formatKeyPrice(100));
			addView(price100Text, rllp);
		}
		
		// 500 key price text layer
		{
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
			price500Text = new TextView(this.activity);
			price500Text.setGravity(Gravity.CENTER);
			price500Text.setMinLines(1);
			price500Text.setMaxLines(1);
			price500Text.setTextColor(Color.rgb(195, 90, 20));
			if (!this.isInEditMode()) {
				price500Text.setTypeface(Globals.getFontLoader().typeface);
			}
			price500Text.setText(formatKeyPrice(500));
			addView(price500Text, rllp);
		}
		
		// 1000 key price text layer
		{
			final LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			price1000Text = new TextView(this.activity);
			price1000Text.setGravity(Gravity.CENTER);
			price1000Text.setMinLines(1);
			price1000Text.setMaxLines(1);
			price1000Text.setTextColor(Color.rgb(195, 90, 20));
			if (!this.isInEditMode()) {
				price1000Text.setTypeface(Globals.getFontLoader().typeface);
			}
			price1000Text.setText(formatKeyPrice(1000));
			addView(price1000Text, rllp);
		}
		
		// Runs last because it calls setVisibility on nearly every field without null checks;
		// moving it earlier would hit fields that are still null.
		updateVisibility();
	}
	
	/**
	 * Substitutes the amount into the price resource's format pattern with String.format, for
	 * example 100 becomes the pattern's number placeholder value.
	 */
	private static String formatKeyPrice(final int coins) {
		return String.format(Globals.getContext().getResources().getString(StringIds.SCREEN_STORE_KEYS_PRICE),coins);
	}

	/**
	 * Null-tolerant, so onMeasure can pass any layer or button before or after it is created.
	 */
	private static void measureLayer(final ScaledLayout layer, final int sizeSpec) {
		if (layer != null) {
			// Only the size part of the spec is used; the mode is ignored, so the layer scales to
			// the width value whether the spec is EXACTLY or AT_MOST.
			layer.setLayoutScale(MeasureSpec.getSize(sizeSpec));
		}
	}

	/**
	 * Applies the game state to the screen: the earn-coins button, the coin texts and the three
	 * price texts are set INVISIBLE on each call, and the upgrade group and thank-you text swap
	 * according to isUpgraded.
	 */
	private void updateVisibility() {
		final BaseComponent baseComponent = Globals.getConfig().storeComponent;
		
		earnCoinsButton.setVisibility(INVISIBLE);
		coinsCountText.setVisibility(INVISIBLE);
		coinsDescriptionText.setVisibility(INVISIBLE);
		
		price100Text.setVisibility(INVISIBLE);
		price500Text.setVisibility(INVISIBLE);
		price1000Text.setVisibility(INVISIBLE);

		// Upgraded: upgrade button and its two texts hide and the thank-you text shows; otherwise
		// the reverse. Both branches set all four views so repeated calls are consistent.
		if(Globals.getGameState().isUpgraded()){
			titleUpgradeButton.setVisibility(INVISIBLE);
			upgradeDescriptionText.setVisibility(INVISIBLE);
			upgradePlunkText.setVisibility(INVISIBLE);
			thankYouText.setVisibility(VISIBLE);
		}else{
			titleUpgradeButton.setVisibility(VISIBLE);
			upgradeDescriptionText.setVisibility(VISIBLE);
			upgradePlunkText.setVisibility(VISIBLE);
			thankYouText.setVisibility(INVISIBLE);
		}
		
		earnCoinsButton.setVisibility(INVISIBLE);
	}
	
	/**
	 * Picks the singular string when the count is exactly 1; every other count, including 0, goes
	 * through the plural format with the number, for example 0 or 12.
	 */
	private void updateAvailableKeysText() {
		String availableKeysString;
		if (Globals.getGameState().getNumKeys() == 1) {
			availableKeysString = Globals.getContext().getResources().getString(StringIds.SCREEN_STORE_AVAILABLE_KEY);
		} else {
			availableKeysString = String.format(Globals.getContext().getResources().getString(StringIds.SCREEN_STORE_AVAILABLE_KEYS), Globals.getGameState().getNumKeys());
		}
		
		availableKeysText.setText(availableKeysString);
	}
	
	/**
	 * Builds the coin count text from the plural coins format and writes it to coinsCountText when
	 * that view exists.
	 */
	private void updateCoinsText() {
		final BaseComponent baseComponent = Globals.getConfig().storeComponent;
		
		final String coinsCountString = String.format(Globals.getContext().getResources().getString(StringIds.SCREEN_STORE_NUMBER_OF_COINS_PLURAL),0);
		
		// The constructor calls this right after coinsCountText is created, so the check guards
		// against a view that is not yet assigned.
		if (coinsCountText != null) {
			coinsCountText.setText(coinsCountString);
		}
	}
	
	/**
	 * Public entry point to re-sync the screen after the game state changes, such as after a
	 * purchase; it needs the constructor to have finished since updateVisibility assumes every
	 * view exists.
	 */
	public final void refreshAll(){
		updateVisibility();
		updateAvailableKeysText();
		updateCoinsText();
	}
	
	// ---------------------------------------------------------------
	// Notification functions and overrides
	// ---------------------------------------------------------------

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, int bottom) {
		// The default FrameLayout pass runs first so every child has a size; each child is then
		// moved to its own position while keeping that size from getWidth and getHeight.
		super.onLayout(changed, left, top, right, bottom);

		int activeLeft;
		int activeRight;

		// Title
		{
			// The inactive margin is split evenly on both sides. With left 0, right 1280 and
			// layoutScale about 0.8436, each margin is about 100, giving activeLeft 100 and
			// activeRight 1179, an active width of 1079.
			activeLeft = (int) (left + (((right - left) * (1 - layoutScale)) / 2));
			activeRight = (int) (right - (((right - left) * (1 - layoutScale)) / 2));
			
			final int ownWidth = this.titleLayer.getWidth();
			// Centers the title in the active span; with the numbers above and a 555-pixel title,
			// x is (1179 + 100 - 555) / 2 = 362. Its y is 0.021484375 of the active width, about
			// 23.
			int x = (int) ((activeRight + activeLeft - ownWidth) / 2f);
			int y = (int) (0.021484375f * (activeRight - activeLeft));
			
			this.titleLayer.layout(x, y, x + this.titleLayer.getWidth(), y + this.titleLayer.getHeight());
		}
		
		// Base
		{
			activeLeft = (int) (left + (((right - left) * (1 - layoutScale)) / 2));
			activeRight = (int) (right - (((right - left) * (1 - layoutScale)) / 2));

			// The base layer's right edge sits 20 units of Settings.IMAGE_LAYOUT_WIDTH, scaled to
			// the active width, left of the center line; the keys panel below mirrors this on the
			// right, leaving a 40-unit gap between them.
			final int x = (int) ((activeRight + activeLeft) / 2f - this.baseLayer.getWidth() - 20f*(activeRight - activeLeft) / Settings.IMAGE_LAYOUT_WIDTH);
			final int y = (int) (0.1140625f * (activeRight - activeLeft));
			this.baseLayer.layout(x, y, x + this.baseLayer.getWidth(), y + this.baseLayer.getHeight());
		}
		
		// Keys base
		{
			activeLeft = (int) (left + (((right - left) * (1 - layoutScale)) / 2));
			activeRight = (int) (right - (((right - left) * (1 - layoutScale)) / 2));
			
			// Left edge 20 scaled units right of center, so the two panels sit symmetrically about
			// the middle.
			final int x = (int) ((activeRight + activeLeft) / 2f + 20f*(activeRight - activeLeft) / Settings.IMAGE_LAYOUT_WIDTH);
			final int y = (int) (0.1140625f * (activeRight - activeLeft));
			this.baseShadowLayer.layout(x, y, x + this.baseShadowLayer.getWidth(), y + this.baseShadowLayer.getHeight());
		}
		
		// Earn coins button
		if(earnCoinsButton!=null){
			// Uses baseLayer's final left and right, so the base layer must be laid out before
			// this; activeLeft and activeRight still hold the values from the blocks above.
			int x = (int)((baseLayer.getLeft()+baseLayer.getRight()-earnCoinsButton.getWidth())/2f);
			int y = (int)((activeRight - activeLeft) * 0.13515624f);
			earnCoinsButton.layout(x, y, x+earnCoinsButton.getWidth(), y+earnCoinsButton.getHeight());
		}
		
		// Title upgrade button
		if(titleUpgradeButton!=null){
			int x = (int)((baseLayer.getLeft()+baseLayer.getRight()-titleUpgradeButton.getWidth())/2f);
			int y = (int)((activeRight - activeLeft) * 0.13515624f);
			titleUpgradeButton.layout(x, y, x+titleUpgradeButton.getWidth(), y+titleUpgradeButton.getHeight());
		}
		
		// One key button
		if(oneKeyButton!=null){
			// The key buttons sit at 73, 446 and 819 units of Settings.IMAGE_LAYOUT_WIDTH from the
			// keys panel's left edge, scaled to the active width, all at 0.36523438 of the active
			// width down.
			int x = (int)(baseShadowLayer.getLeft()+(73f*(activeRight - activeLeft) / Settings.IMAGE_LAYOUT_WIDTH));
			int y = (int)((activeRight - activeLeft) * 0.36523438f);
			oneKeyButton.layout(x, y, x+oneKeyButton.getWidth(), y+oneKeyButton.getHeight());
		}
		
		// Ten keys button
		if(tenKeysButton!=null){
			int x = (int)(baseShadowLayer.getLeft()+(446f*(activeRight - activeLeft) / Settings.IMAGE_LAYOUT_WIDTH));
			int y = (int)((activeRight - activeLeft) * 0.36523438f);
			tenKeysButton.layout(x, y, x+tenKeysButton.getWidth(), y+tenKeysButton.getHeight());
		}
		
		// Thirty keys button
		if(thirtyKeysButton!=null){
			int x = (int)(baseShadowLayer.getLeft()+(819f*(activeRight - activeLeft) / Settings.IMAGE_LAYOUT_WIDTH));
			int y = (int)((activeRight - activeLeft) * 0.36523438f);
			thirtyKeysButton.layout(x, y, x+thirtyKeysButton.getWidth(), y+thirtyKeysButton.getHeight());
		}
		
		// Upgrade description text layer
		if(upgradeDescriptionText!=null){
			int x = baseLayer.getLeft();
			// The description and the plunk text share the base layer's left edge; the plunk line
			// at 0.421875 sits above the description at 0.4765625. Both boxes are exactly the
			// panel's width, so centered text is centered on the panel.
			int y = (int)((activeRight - activeLeft) * 0.4765625f);
			upgradeDescriptionText.layout(x, y, x + upgradeDescriptionText.getWidth(), y + upgradeDescriptionText.getHeight());
		}
		
		// Upgrade plunk text layer
		if(upgradePlunkText!=null){
			int x = baseLayer.getLeft();
			int y = (int)((activeRight - activeLeft) * 0.421875f);
			upgradePlunkText.layout(x, y, x + upgradePlunkText.getWidth(), y + upgradePlunkText.getHeight());
		}
		
		// Coins description text layer
		if(coinsDescriptionText!=null){
			int x = baseLayer.getLeft();
			int y = (int)((activeRight - activeLeft) * 0.4765625f);
			coinsDescriptionText.layout(x, y, x + coinsDescriptionText.getWidth(), y + coinsDescriptionText.getHeight());
		}
		
		// Coins count text layer
		if(coinsCountText!=null){
			int x = baseLayer.getLeft();
			int y = (int)((activeRight - activeLeft) * 0.421875f);
			coinsCountText.layout(x, y, x + coinsCountText.getWidth(), y + coinsCountText.getHeight());
		}
		
		// Upgrade thank you text layer
		if(thankYouText!=null){
			// Pinned to the base layer's top-left corner; onMeasure sizes this box to the panel's
			// width and height fractions, so it covers the whole panel.
			int x = baseLayer.getLeft();
			int y = baseLayer.getTop();
			thankYouText.layout(x, y, x + thankYouText.getWidth(), y + thankYouText.getHeight());
		}
		
		// Keys description
		if(keysDescriptionText!=null){
			// Centered horizontally within the keys panel, using both boxes' measured widths.
			int x = (int)(baseShadowLayer.getLeft()+(baseShadowLayer.getWidth()-keysDescriptionText.getWidth())/2f);
			int y = (int)((activeRight - activeLeft) * 0.16875f);
			keysDescriptionText.layout(x, y, x + keysDescriptionText.getWidth(), y + keysDescriptionText.getHeight());
		}
		
		// Available keys description
		if(availableKeysText!=null){
			int x = baseShadowLayer.getLeft();
			int y = (int)((activeRight - activeLeft) * 0.53125f);
			availableKeysText.layout(x, y, x + availableKeysText.getWidth(), y + availableKeysText.getHeight());
		}
		
		// 100 key price text layer
		if(price100Text!=null){
			// Unlike the other children, the price texts are positioned from activeLeft and top
			// directly rather than from a panel. With the earlier example numbers, 0.540625 x 1079
			// is 583, plus 100 gives x 683.
			int x = (int)(0.540625f*(activeRight - activeLeft))+activeLeft;
			int y = (int)(0.49804688f*(activeRight - activeLeft))+top;
			price100Text.layout(x, y, x + price100Text.getWidth(), y + price100Text.getHeight());
		}
		
		// 500 key price text layer
		if(price500Text!=null){
			int x = (int)(0.6863281f*(activeRight - activeLeft))+activeLeft;
			int y = (int)(0.49804688f*(activeRight - activeLeft))+top;
			price500Text.layout(x, y, x + price500Text.getWidth(), y + price500Text.getHeight());
		}
		
		// 1000 key price text layer
		if(price1000Text!=null){
			int x = (int)(0.8339844f*(activeRight - activeLeft))+activeLeft;
			int y = (int)(0.49804688f*(activeRight - activeLeft))+top;
			price1000Text.layout(x, y, x + price1000Text.getWidth(), y + price1000Text.getHeight());
		}
	}

	/**
	 * Measures in two phases: layers and buttons get their scale before super.onMeasure, then
	 * every text view is set to a text size and measured with exact specs derived from the active
	 * width, replacing the sizes super.onMeasure gave them.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Height divided by width. If the width is 0 the float division gives Infinity or NaN,
		// neither of which is below the threshold, so the scale falls back to 1.
		final float widthHeightAspectRatioNormalized = (float) MeasureSpec.getSize(heightMeasureSpec)
				/ MeasureSpec.getSize(widthMeasureSpec);
		final float widthHeightAspectRatio = 0.66679686f;

		// Screens wider than the 0.66679686 height-to-width ratio are narrowed: for 1280 x 720 the
		// ratio is 0.5625, so layoutScale is 0.5625 / 0.66679686, about 0.8436. Taller screens
		// keep scale 1 and use the full width.
		if (widthHeightAspectRatioNormalized < widthHeightAspectRatio) {
			layoutScale = widthHeightAspectRatioNormalized / widthHeightAspectRatio;
		} else {
			layoutScale = 1;
		}
		// Keeps the incoming mode and only shrinks the size, for example 1280 becomes (int)(1280 x
		// 0.8436) = 1079.
		final int activeWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * layoutScale),
				MeasureSpec.getMode(widthMeasureSpec));

		// Only the background gets the full width; every other layer and button scales to the
		// active width.
		measureLayer(backgroundLayer, widthMeasureSpec);
		
		measureLayer(titleLayer, activeWidthMeasureSpec);
		
		measureLayer(baseLayer, activeWidthMeasureSpec);
		
		measureLayer(baseShadowLayer, activeWidthMeasureSpec);
		
		measureLayer(earnCoinsButton, activeWidthMeasureSpec);
		
		measureLayer(titleUpgradeButton, activeWidthMeasureSpec);
		
		measureLayer(oneKeyButton, activeWidthMeasureSpec);
		
		measureLayer(tenKeysButton, activeWidthMeasureSpec);
		
		measureLayer(thirtyKeysButton, activeWidthMeasureSpec);

		// Runs after the scales are set so the ScaledLayouts report sizes at their new scale; the
		// text views measured here are measured again below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Top upgrade description text
		{
			final int textSize = MeasureSpec.getSize(activeWidthMeasureSpec);
			// Text size in pixels as a fraction of the active width, for example 0.033203125 x
			// 1079 is about 35.8 px. The shadow offset uses the same base, so it grows with the
			// text.
			upgradeDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.033203125f * textSize);
			if (!this.isInEditMode()) {
				upgradeDescriptionText.setShadowLayer(1, 0.002734375f * textSize, 0.002734375f * textSize, Color.BLACK);
			}
			// EXACTLY specs fix the box at the panel's width fraction and 0.15 of the active width
			// in height, whatever the text's own size.
			upgradeDescriptionText.measure(
					MeasureSpec.makeMeasureSpec((int) (0.47382814f * textSize), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((int) (0.15f * textSize), MeasureSpec.EXACTLY));
		}
		
		// Top upgrade "plunk" text
		{
			final int textSize = MeasureSpec.getSize(activeWidthMeasureSpec);
			upgradePlunkText.setTextSize(TypedValue.COMPLEX_UNIT_PX,  0.04453125f * textSize);
			if (!this.isInEditMode()) {
				upgradePlunkText.setShadowLayer(1, 0.002734375f * textSize, 0.002734375f * textSize, Color.BLACK);
			}
			upgradePlunkText.measure(
					MeasureSpec.makeMeasureSpec((int) (0.47382814f * textSize), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((int) (0.0625f * textSize), MeasureSpec.EXACTLY));
		}
		
		// Coins description text
		{
			final int textSize = MeasureSpec.getSize(activeWidthMeasureSpec);
			coinsDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.033203125f * textSize);
			if (!this.isInEditMode()) {
				coinsDescriptionText.setShadowLayer(1, 0.002734375f * textSize, 0.002734375f * textSize, Color.BLACK);
			}
			coinsDescriptionText.measure(
					MeasureSpec.makeMeasureSpec((int) (0.47382814f * textSize), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((int) (0.15f * textSize), MeasureSpec.EXACTLY));
		}
		
		// Coins count text
		{
			final int textSize = MeasureSpec.getSize(activeWidthMeasureSpec);
			coinsCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX,  0.04453125f * textSize);
			if (!this.isInEditMode()) {
				coinsCountText.setShadowLayer(1, 0.002734375f * textSize, 0.002734375f * textSize, Color.BLACK);
			}
			coinsCountText.measure(
					MeasureSpec.makeMeasureSpec((int) (0.47382814f * textSize), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((int) (0.0625f * textSize), MeasureSpec.EXACTLY));
		}
		
		// Thank you for upgrading text
		{
			final int textSize = MeasureSpec.getSize(activeWidthMeasureSpec);
			thankYouText.setTextSize(TypedValue.COMPLEX_UNIT_PX,  0.04453125f * textSize);
			if (!this.isInEditMode()) {
				thankYouText.setShadowLayer(1, 0.002734375f * textSize, 0.002734375f * textSize, Color.BLACK);
			}
			// Height uses the panel's height fraction 0.53398436, so the box matches the base
			// image onLayout pins it to.
			thankYouText.measure(
					MeasureSpec.makeMeasureSpec((int) (0.47382814f * textSize), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((int) (0.53398436f * textSize), MeasureSpec.EXACTLY));
		}
		
		// Keys description text
		{
			final int textSize = MeasureSpec.getSize(activeWidthMeasureSpec);
			keysDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,  0.04453125f * textSize);
			if (!this.isInEditMode()) {
				keysDescriptionText.setShadowLayer(1, 0.002734375f * textSize, 0.002734375f * textSize, Color.BLACK);
			}
			// Narrower than the others, 0.39453125 of the active width, and onLayout centers it
			// within the keys panel.
			keysDescriptionText.measure(
					MeasureSpec.makeMeasureSpec((int) (0.39453125f * textSize), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((int) (0.15f * textSize), MeasureSpec.EXACTLY));
		}
		
		// Available keys description text
		{
			final int textSize = MeasureSpec.getSize(activeWidthMeasureSpec);
			availableKeysText.setTextSize(TypedValue.COMPLEX_UNIT_PX,  0.04453125f * textSize);
			if (!this.isInEditMode()) {
				availableKeysText.setShadowLayer(1, 0.002734375f * textSize, 0.002734375f * textSize, Color.BLACK);
			}
			availableKeysText.measure(
					MeasureSpec.makeMeasureSpec((int) (0.47382814f * textSize), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((int) (0.0625f * textSize), MeasureSpec.EXACTLY));
		}
		
		// 100 key price text
		{
			final int textSize = MeasureSpec.getSize(activeWidthMeasureSpec);
			// The price texts use the smallest size, 0.01953125 of the active width, about 21 px
			// at 1079, in boxes 0.1171875 wide and 0.02734375 tall.
			price100Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.01953125f * textSize);
			if (!this.isInEditMode()) {
				price100Text.setShadowLayer(1, 0.002734375f * textSize, 0.002734375f * textSize, Color.BLACK);
			}
			price100Text.measure(
					MeasureSpec.makeMeasureSpec((int) (0.1171875f * textSize), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((int) (0.02734375f * textSize), MeasureSpec.EXACTLY));
		}
		
		// 500 key price text
		{
			final int textSize = MeasureSpec.getSize(activeWidthMeasureSpec);
			price500Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.01953125f * textSize);
			if (!this.isInEditMode()) {
				price500Text.setShadowLayer(1, 0.002734375f * textSize, 0.002734375f * textSize, Color.BLACK);
			}
			price500Text.measure(
					MeasureSpec.makeMeasureSpec((int) (0.1171875f * textSize), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((int) (0.02734375f * textSize), MeasureSpec.EXACTLY));
		}
		
		// 1000 key price text
		{
			final int textSize = MeasureSpec.getSize(activeWidthMeasureSpec);
			price1000Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.01953125f * textSize);
			if (!this.isInEditMode()) {
				price1000Text.setShadowLayer(1, 0.002734375f * textSize, 0.002734375f * textSize, Color.BLACK);
			}
			price1000Text.measure(
					MeasureSpec.makeMeasureSpec((int) (0.1171875f * textSize), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((int) (0.02734375f * textSize), MeasureSpec.EXACTLY));
		}
	}
}
