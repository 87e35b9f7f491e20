/*
 * Builds the end-of-puzzle results panel as a ScaledLayout whose children are placed in layout
 * units and turned into pixels by getLayoutScale. The constructor creates every child once;
 * showResult then fills in the level name, final time and award thresholds, shows awards already
 * held, animates newly earned ones one after another, fades in the threshold times and wires the
 * three buttons. Those buttons go through small click listeners that read the package-private
 * listener field when tapped, and hide detaches them again. Text sizes follow the scale through
 * onScaleChanged and updateScoreTextSize, so setMaxHeight drives all sizing.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.syletra.plunk.Utilities.BitmapLoader;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.ImageAsset;
import com.syletra.plunk.Utilities.ImageButton;
import com.syletra.plunk.Utilities.ScaledLayout;
import com.syletra.plunk.Utilities.UiHelper;
import com.syletra.plunk.awards.ProgressBase;
import com.syletra.plunk.level.Level;
import com.syletra.plunk.drawable.AnimationIds;

public final class PuzzleResultsView extends ScaledLayout {
    private Context context;
    private TextView goldTimeLabel = null;
    private ImageView goldAwardIcon = null;
    private ImageButton levelSelectButton = null;
    /**
     * Package-private so the click listener classes can read it on each tap; it may stay null, in
     * which case taps are only logged.
     */
    PuzzleResultsListener listener;
    private ImageButton nextLevelButton = null;
    private ImageView overlayView = null;
    private ImageButton replayButton = null;
    private ImageView loweredClockIcon = null;
    private ImageView raisedClockIcon = null;
    private TextView scoreLabel = null;
    private TextView silverTimeLabel = null;
    private ImageView silverAwardIcon = null;
    private ImageView bronzeAwardIcon = null;
    private TextView titleLabel = null;
    private TextView titleShadowLabel = null;

    /**
     * Children are added in drawing order, since later children draw over earlier ones:
     * background, the two title labels, clocks, time labels, awards, then buttons. The composite
     * background and the font are only applied once Globals is initialized; otherwise those views
     * keep no image and the default typeface. Every text set here is replaced by showResult.
     */
    public PuzzleResultsView(Context context) {
        super(context);
        this.context = context;
        ImageView background = new ImageView(this.context);
        if (Globals.isInitialized()) {
            background.setImageBitmap(BitmapLoader.getCompositeBitmap(ImageAsset.puzzle_results_background, ImageAsset.puzzle_results_background_mask));
        }
        addView(background, new LayoutParams(0.0f, 0.0f, 1.1715575f, 0.91309255f));
        this.titleLabel = new TextView(this.context);
        this.titleLabel.setText("Blueberry-Picker's Path Line Three");
        this.titleLabel.setTextColor(Color.BLACK);
        this.titleLabel.setMinLines(1);
        this.titleLabel.setMaxHeight(3);
        this.titleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        if (Globals.isInitialized()) {
            this.titleLabel.setTypeface(Globals.getFontLoader().typeface);
        }
        addView(this.titleLabel, new LayoutParams(0.41760722f, 0.11512415f, 1.0857788f, 0.4255079f));
        // The shadow copy sits slightly up and left of titleLabel and, being added later, draws
        // over it; onScaleChanged gives both the same text size.
        this.titleShadowLabel = new TextView(this.context);
        this.titleShadowLabel.setText("Blueberry-Picker's Path Line Three");
        this.titleShadowLabel.setTextColor(-3974636);
        this.titleShadowLabel.setMinLines(1);
        this.titleShadowLabel.setMaxHeight(3);
        this.titleShadowLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        if (Globals.isInitialized()) {
            this.titleShadowLabel.setTypeface(Globals.getFontLoader().typeface);
        }
        addView(this.titleShadowLabel, new LayoutParams(0.41196388f, 0.10948081f, 1.0801355f, 0.41986457f));
        // The lowered clock shares the raised clock's rectangle exactly and starts hidden, so the
        // raised clock is the one seen by default.
        Bitmap loweredClockImage = BitmapLoader.getBitmap(ImageAsset.puzzle_results_lowered_clock);
        this.loweredClockIcon = new ImageView(this.context);
        this.loweredClockIcon.setImageBitmap(loweredClockImage);
        this.loweredClockIcon.setVisibility(View.INVISIBLE);
        addView(this.loweredClockIcon, new LayoutParams(0.18566592f, 0.11286682f, 0.3639955f, 0.2816027f));
        Bitmap raisedClockImage = BitmapLoader.getBitmap(ImageAsset.puzzle_results_raised_clock);
        this.raisedClockIcon = new ImageView(this.context);
        this.raisedClockIcon.setImageBitmap(raisedClockImage);
        addView(this.raisedClockIcon, new LayoutParams(0.18566592f, 0.11286682f, 0.3639955f, 0.2816027f));
        this.goldTimeLabel = new TextView(this.context);
        this.goldTimeLabel.setText("15.0s");
        this.goldTimeLabel.setTextColor(-1057425820);
        this.goldTimeLabel.setMinLines(1);
        this.goldTimeLabel.setMaxLines(1);
        this.goldTimeLabel.setGravity(Gravity.CENTER);
        if (Globals.isInitialized()) {
            this.goldTimeLabel.setTypeface(Globals.getFontLoader().typeface);
        }
        addView(this.goldTimeLabel, new LayoutParams(0.3837472f, 0.4537246f, 0.5530474f, 0.56038374f));
        this.silverTimeLabel = new TextView(this.context);
        this.silverTimeLabel.setText("17.0s");
        this.silverTimeLabel.setTextColor(-1056964609);
        this.silverTimeLabel.setMinLines(1);
        this.silverTimeLabel.setMaxLines(1);
        this.silverTimeLabel.setGravity(Gravity.CENTER);
        if (Globals.isInitialized()) {
            this.silverTimeLabel.setTypeface(Globals.getFontLoader().typeface);
        }
        addView(this.silverTimeLabel, new LayoutParams(0.5874718f, 0.4537246f, 0.756772f, 0.56038374f));
        // Awards are added bronze, silver, gold, so where their rectangles overlap gold draws over
        // silver and silver over bronze; each icon's first layout value is the targetX that
        // showResult passes to animateAwardIn for it.
        Bitmap bronzeTrophyImage = BitmapLoader.getBitmap(ImageAsset.puzzle_results_award_bronze);
        this.bronzeAwardIcon = new ImageView(this.context);
        this.bronzeAwardIcon.setImageBitmap(bronzeTrophyImage);
        addView(this.bronzeAwardIcon, new LayoutParams(0.76918733f, 0.4006772f, 1.0146726f, 0.64390516f));
        Bitmap silverTrophyImage = BitmapLoader.getBitmap(ImageAsset.puzzle_results_award_silver);
        this.silverAwardIcon = new ImageView(this.context);
        this.silverAwardIcon.setImageBitmap(silverTrophyImage);
        addView(this.silverAwardIcon, new LayoutParams(0.56546277f, 0.4006772f, 0.8109481f, 0.64390516f));
        Bitmap goldTrophyImage = BitmapLoader.getBitmap(ImageAsset.puzzle_results_award_gold);
        this.goldAwardIcon = new ImageView(this.context);
        this.goldAwardIcon.setImageBitmap(goldTrophyImage);
        addView(this.goldAwardIcon, new LayoutParams(0.36230248f, 0.4006772f, 0.6077878f, 0.64390516f));
        this.scoreLabel = new TextView(this.context);
        this.scoreLabel.setText("184.2");
        this.scoreLabel.setTextColor(Color.BLACK);
        this.scoreLabel.setMinLines(1);
        this.scoreLabel.setMaxLines(1);
        this.scoreLabel.setGravity(Gravity.CENTER);
        if (Globals.isInitialized()) {
            this.scoreLabel.setTypeface(Globals.getFontLoader().typeface);
        }
        addView(this.scoreLabel, new LayoutParams(0.17663656f, 0.15293454f, 0.36512417f, 0.25056434f));
        this.replayButton = new ImageButton(this.context, ImageAsset.puzzle_results_replay_button, ImageAsset.puzzle_results_button_shadow, 0.1557562f, 0.1557562f, 0.0f, 0.0f, 0.16027088f, 0.16027088f);
        addView(this.replayButton, new LayoutParams(0.32505643f, 0.6472912f, 0.488149f, 0.8098194f));
        this.levelSelectButton = new ImageButton(this.context, ImageAsset.puzzle_results_level_select_button, ImageAsset.puzzle_results_button_shadow, 0.1557562f, 0.1557562f, 0.0f, 0.0f, 0.16027088f, 0.16027088f);
        addView(this.levelSelectButton, new LayoutParams(0.51072234f, 0.6472912f, 0.6738149f, 0.8098194f));
        this.nextLevelButton = new ImageButton(this.context, ImageAsset.puzzle_results_next_level_button, ImageAsset.puzzle_results_button_shadow, 0.1557562f, 0.1557562f, 0.0f, 0.0f, 0.16027088f, 0.16027088f);
        addView(this.nextLevelButton, new LayoutParams(0.6941309f, 0.6472912f, 0.85722345f, 0.8098194f));
        ProgressBase progress = Globals.getConfig().progressTracker;
    }

    // Fades the award in near the clock, drops it down, then slides it right into its slot.
    private void animateAwardIn(ImageView _trophyImage, long offset, float targetX) {
        // Both deltas turn layout units into pixels with the current scale; targetXDelta is how
        // far right of 0.17042889 the award's slot lies, e.g. 0.76918733 - 0.17042889 = 0.59875844
        // units for bronze.
        float targetXDelta = getLayoutScale() * (targetX - 0.17042889f);
        float targetYDelta = getLayoutScale() * 0.3013544f;
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setStartOffset(offset);
        alpha.setDuration(250);
        // A constant offset of (-targetXDelta, -targetYDelta) held for one second, so the icon
        // shows displaced up and left of its slot while it fades in.
        Animation moveUp = new TranslateAnimation(Animation.ABSOLUTE, -targetXDelta, Animation.ABSOLUTE, -targetXDelta, Animation.ABSOLUTE, -targetYDelta, Animation.ABSOLUTE, -targetYDelta);
        moveUp.setStartOffset(offset);
        moveUp.setDuration(1000);
        // dropDown starts exactly when moveUp ends, and slideRight exactly when dropDown ends; the
        // set combines the three translations.
        Animation dropDown = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, targetYDelta);
        dropDown.setStartOffset(1000 + offset);
        dropDown.setDuration(200);
        Animation slideRight = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, targetXDelta, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        slideRight.setStartOffset(1200 + offset);
        // Duration scales with the distance so every award slides at the same speed: bronze gets
        // about 300 ms, silver 197 ms and gold 96 ms after truncation to long. A whole set
        // therefore ends at most about 1500 ms after its offset, inside the 2000 ms gap showResult
        // leaves between awards.
        slideRight.setDuration((long) (300.0f * (targetX - 0.17042889f) / 0.59875846f));
        // true makes every child animation share the set's linear interpolator.
        AnimationSet a = new AnimationSet(true);
        a.setInterpolator(new LinearInterpolator());
        // Leaves the icon VISIBLE once the set ends, since showResult may have set it INVISIBLE.
        a.setAnimationListener(new ImageFadeInListener(this, _trophyImage));
        a.addAnimation(alpha);
        a.addAnimation(moveUp);
        a.addAnimation(dropDown);
        a.addAnimation(slideRight);
        _trophyImage.startAnimation(a);
    }

    /**
     * Fades a label in over 250 ms after offset milliseconds; TextFadeInListener sets it VISIBLE
     * at the end, so a label hidden by showResult stays shown afterwards.
     */
    private void fadeInText(TextView textLabel, long offset) {
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        a.setStartOffset(offset);
        a.setDuration(250);
        a.setAnimationListener(new TextFadeInListener(this, textLabel));
        textLabel.startAnimation(a);
    }

    /**
     * Shrinks the score font as its text gets longer: up to three characters get 0.09875847 layout
     * units, four 0.08747178, five 0.07054176, six or more 0.05643341. E.g. "184.2" has five
     * characters, so at scale 1000 it gets 70 px after truncation, plus a white glow of radius
     * 0.0112866815 units. It must rerun after each text or scale change, which showResult and
     * onScaleChanged both do.
     */
    private void updateScoreTextSize() {
        float _labelFontSize;
        int _numCharactersShown = this.scoreLabel.getText().length();
        switch (_numCharactersShown) {
            case 0:
            case 1:
            case 2:
            case 3:
                _labelFontSize = 0.09875847f;
                break;
            case 4:
                _labelFontSize = 0.08747178f;
                break;
            case 5:
                _labelFontSize = 0.07054176f;
                break;
            default:
                _labelFontSize = 0.05643341f;
                break;
        }
        float _scale = getLayoutScale();
        if (this.scoreLabel != null) {
            this.scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (_labelFontSize * _scale));
            this.scoreLabel.setShadowLayer(_scale * 0.0112866815f, 0.0f, 0.0f, Color.WHITE);
        }
    }

    /**
     * Hides the panel and detaches all three button listeners, so taps do nothing until showResult
     * installs new ones.
     */
    public final void hide() {
        setVisibility(View.INVISIBLE);
        if (this.replayButton != null) {
            this.replayButton.setOnClickListener(null);
        }
        if (this.levelSelectButton != null) {
            this.levelSelectButton.setOnClickListener(null);
        }
        if (this.nextLevelButton != null) {
            this.nextLevelButton.setOnClickListener(null);
        }
    }

    @Override
    protected final void onScaleChanged(float _layoutScale) {
        super.onScaleChanged(_layoutScale);
        if (this.titleShadowLabel != null) {
            this.titleShadowLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getLayoutScale() * 0.09875847f));
        }
        if (this.titleLabel != null) {
            this.titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getLayoutScale() * 0.09875847f));
        }
        updateScoreTextSize();
        if (this.goldTimeLabel != null) {
            this.goldTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getLayoutScale() * 0.0479684f));
        }
        if (this.silverTimeLabel != null) {
            this.silverTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getLayoutScale() * 0.0479684f));
        }
    }

    /**
     * Does nothing while overlayView is null.
     */
    public final void setOverlayClickListener(View.OnClickListener listener) {
        if (this.overlayView != null) {
            this.overlayView.setOnClickListener(listener);
        }
    }

    public final void setListener(PuzzleResultsListener _listener) {
        this.listener = _listener;
    }

    /**
     * Sets the scale so 0.91309255 layout units, the background's last layout value, span
     * maxHeight pixels; e.g. 913 px gives a scale of about 999.9.
     */
    public final void setMaxHeight(int maxHeight) {
        setLayoutScale(maxHeight / 0.91309255f);
    }

    /**
     * previousStars is the award count held before this run, and the new count comes from
     * level.getStars(). Awards already held show at once, and each newly earned award animates
     * 2000 ms after the one before it; the threshold times fade in once the last of them has
     * finished. E.g. previous 1 and current 3 animates silver at 0 ms and gold at 2000 ms, with
     * the labels at 4000 ms; equal counts animate nothing and fade the labels in at once.
     */
    public final void showResult(Level level, long finalTimeMs, int previousStars) {
        String scoreString = UiHelper.formatDuration(finalTimeMs, 100000L, false);
        if (this.scoreLabel != null) {
            this.scoreLabel.setText(scoreString);
        }
        updateScoreTextSize();
        String levelName = level.getName();
        if (!(this.titleShadowLabel == null || this.titleLabel == null)) {
            this.titleShadowLabel.setText(levelName);
            this.titleLabel.setText(levelName);
        }
        // Gold and silver thresholds are shown in seconds and stay hidden until fadeInText reveals
        // them.
        long goldTimeMs = level.getGoldTime();
        if (this.goldTimeLabel != null) {
            this.goldTimeLabel.setText(UiHelper.formatSeconds(goldTimeMs));
            this.goldTimeLabel.setVisibility(View.INVISIBLE);
        }
        long silverTimeMs = level.getSilverTime();
        if (this.silverTimeLabel != null) {
            this.silverTimeLabel.setText(UiHelper.formatSeconds(silverTimeMs));
            this.silverTimeLabel.setVisibility(View.INVISIBLE);
        }
        // Values outside 0 to 3 are logged and leave the award icons' visibility as it was.
        switch (previousStars) {
            case 0:
                this.bronzeAwardIcon.setVisibility(View.INVISIBLE);
                this.silverAwardIcon.setVisibility(View.INVISIBLE);
                this.goldAwardIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                this.bronzeAwardIcon.setVisibility(View.VISIBLE);
                this.silverAwardIcon.setVisibility(View.INVISIBLE);
                this.goldAwardIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                this.bronzeAwardIcon.setVisibility(View.VISIBLE);
                this.silverAwardIcon.setVisibility(View.VISIBLE);
                this.goldAwardIcon.setVisibility(View.INVISIBLE);
                break;
            case 3:
                this.bronzeAwardIcon.setVisibility(View.VISIBLE);
                this.silverAwardIcon.setVisibility(View.VISIBLE);
                this.goldAwardIcon.setVisibility(View.VISIBLE);
                break;
            default:
                Log.e("puzzle_activity", "Unexpected previous award type: " + previousStars);
                break;
        }
        int currentStars = level.getStars();
        long callTimeOffset = 0;
        Animation a = AnimationUtils.loadAnimation(this.context, AnimationIds.fade_in);
        this.scoreLabel.startAnimation(a);
        // Only tiers gained in this run animate; a currentStars that is lower than or equal to
        // previousStars skips all three blocks.
        if (previousStars == 0 && (currentStars == 1 || currentStars == 2 || currentStars == 3)) {
            animateAwardIn(this.bronzeAwardIcon, 0, 0.76918733f);
            callTimeOffset = 2000;
        }
        if ((previousStars == 0 || previousStars == 1) && (currentStars == 2 || currentStars == 3)) {
            animateAwardIn(this.silverAwardIcon, callTimeOffset, 0.56546277f);
            callTimeOffset += 2000;
        }
        if ((previousStars == 0 || previousStars == 1 || previousStars == 2) && currentStars == 3) {
            animateAwardIn(this.goldAwardIcon, callTimeOffset, 0.36230248f);
            callTimeOffset += 2000;
        }
        fadeInText(this.silverTimeLabel, callTimeOffset);
        fadeInText(this.goldTimeLabel, callTimeOffset);
        setVisibility(View.VISIBLE);
        // New listeners replace those removed by hide; they look up listener when tapped, so
        // setListener may come before or after this call.
        if (this.replayButton != null) {
            this.replayButton.setOnClickListener(new ReplayClickListener(this));
        }
        if (this.levelSelectButton != null) {
            this.levelSelectButton.setOnClickListener(new LevelSelectClickListener(this));
        }
        if (this.nextLevelButton != null) {
            this.nextLevelButton.setOnClickListener(new NextLevelClickListener(this));
        }
    }
}
