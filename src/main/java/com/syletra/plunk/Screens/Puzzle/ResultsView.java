/*
 * Builds and runs the results panel shown after a puzzle level is finished, drawing every child at
 * a fixed fraction of the layout scale. The constructor creates all children once, and the order
 * they are added sets which one draws on top. activate() fills in the level name, completion time
 * and target times, shows the awards already held, then starts a staggered animation: each newly
 * earned award flies in from the clock, and the gold and silver target times fade in after that.
 * Animation listeners make the hidden views visible when their animations end. deactivate() hides
 * the panel and removes the button listeners, so clicks reach the Callback only between activate()
 * and deactivate().
 */
package com.syletra.plunk.Screens.Puzzle;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.syletra.plunk.LevelSpecification.LevelSpecification;
import com.syletra.plunk.R;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Images;
import com.syletra.plunk.Utilities.Misc;
import com.syletra.plunk.Utilities.ScaledLayout;
import com.syletra.plunk.Utilities.WoodenImageButton;

/**
 * Sizes and positions here are fractions; text sizes and animation distances become pixels by
 * multiplying by getLayoutScale(), so they track onLayoutScaleChanged.
 */
public class ResultsView extends ScaledLayout {

    // Layout constants

    private static final float BASE_LAYOUT_HEIGHT = 1772f;

    /**
     * The button surface is square, and the shadow is about 0.0047 wider and taller than it. All
     * three buttons share these values and the same shadow image.
     */
    private static final float BUTTON_SURFACE_WIDTH     = 0.1557562f;
    private static final float BUTTON_SURFACE_HEIGHT    = BUTTON_SURFACE_WIDTH;
    private static final float BUTTON_SURFACE_LAYOUT_X_OFFSET = 0.0f;
    private static final float BUTTON_SURFACE_LAYOUT_Y_OFFSET = BUTTON_SURFACE_LAYOUT_X_OFFSET;
    private static final float BUTTON_SHADOW_LAYOUT_WIDTH = 0.16027088f;
    private static final float BUTTON_SHADOW_LAYOUT_HEIGHT = BUTTON_SHADOW_LAYOUT_WIDTH;

    /**
     * The award boxes are about 0.203 apart but 0.245 wide, so neighbouring awards overlap by
     * roughly 0.042.
     */
    private static final float AWARD_LAYOUT_WIDTH = 0.24548532f;

    /**
     * Bronze sits furthest right, so it travels furthest in runAwardAnimation and gets the longest
     * slide-right phase.
     */
    private static final float BRONZE_AWARD_LAYOUT_LEFT = 0.76918733f;
    /**
     * All three awards share this top and the bottom below, which gives a box about 0.243 high,
     * close to square with the width.
     */
    private static final float AWARD_LAYOUT_TOP = 0.400677203f;

    private static final float AWARD_LAYOUT_BOTTOM = 0.64390516f;

    /**
     * Silver and gold sit progressively further left. runAwardAnimation takes each left edge to
     * size that award's travel and slide-right duration.
     */
    private static final float SILVER_AWARD_LAYOUT_LEFT = 0.56546277f;
    private static final float GOLD_AWARD_LAYOUT_LEFT = 0.36230248f;

    // End Layout constants

    // Class members

    interface Callback {
        /**
         * Called by the replay button's click listener, and only while a listener is attached,
         * which is between activate() and deactivate().
         */
        public void onReplayLevel();
        public void onLevelSelect();
        public void onNextLevel();
    }

    /**
     * Kept from construction and used to create every child view and to load the fade-in animation
     * resource.
     */
    private Context _context;

    /**
     * May be null. A click then only logs a warning, because each listener reads this field at
     * click time rather than at construction.
     */
    private Callback _callback;

    private TextView _level_name = null;
    private TextView _level_name_shadow = null;
    private TextView _level_time = null;
    private TextView _gold_time = null;
    private TextView _silver_time = null;

    /**
     * Shares its layout box with the raised clock and starts hidden. Being added first, it draws
     * beneath the raised clock.
     */
    private ImageView _lowered_clock = null;
    private ImageView _raised_clock = null;
    /**
     * These three views serve both as the display of awards already held and as the moving piece
     * animated in for a newly won award.
     */
    private ImageView _old_bronze_award = null;
    private ImageView _old_silver_award = null;
    private ImageView _old_gold_award = null;

    private WoodenImageButton _replay_button = null;
    private WoodenImageButton _level_select_button = null;
    private WoodenImageButton _next_level_button = null;

    // End Class members

    // Class methods

    public void activate(LevelSpecification level_specification, long level_completion_time, int previous_award_id) {

        // The completion time is set first because setting it also picks its text size from the
        // new string's length.
        setLevelCompletionTime(level_completion_time);
        setLevelName(level_specification.getName());
        setGoldTime(level_specification.getGoldTime());
        setSilverTime(level_specification.getSilverTime());
        // This must run before runAnimation. It hides every award not yet held, so the award
        // animations draw it flying in, and their end listeners then leave it shown.
        setPreviousAwards(previous_award_id);

        runAnimation(previous_award_id, level_specification.getAwardId());

        // The panel is made visible after the animations are started, so the first drawn frame
        // already includes them.
        this.setVisibility(VISIBLE);

        // Listeners are attached last, and deactivate() removes them, so a hidden panel never
        // forwards clicks to the Callback.
        setButtonClickListeners();

    }

    public void deactivate() {

        // Hiding the panel does not stop running animations. It only stops the panel from drawing,
        // and the listener removal below stops clicks.
        this.setVisibility(INVISIBLE);

        unsetButtonClickListeners();

    }

    public void setCallback(Callback callback) {

        _callback = callback;

    }

    @Override
    protected void onLayoutScaleChanged(float layout_scale) {
        // The base class is told first, so getLayoutScale() returns the new scale when the text
        // sizes below are recomputed.
        super.onLayoutScaleChanged(layout_scale);

        scaleLevelName();
        scaleLevelTime();
        scaleGoldTime();
        scaleSilverTime();

    }

    private void initialize(Context context) {

        _context = context;

        // The children are added in this order because later views draw on top. The level time is
        // added after the awards, so it stays readable when an award passes over the clock, and
        // the buttons are added last.
        addBackground();
        addLevelName();
        addLoweredClock();
        addRaisedClock();
        addGoldTime();
        addSilverTime();
        addOldBronzeAward();
        addOldSilverAward();
        addOldGoldAward();
        addLevelTime();
        addReplayButton();
        addLevelSelectButton();
        addNextLevelButton();

    }

    private void addBackground() {

        ImageView background_image = new ImageView(_context);
        Bitmap results_background_bitmap;
        // Without initialized Globals, no background bitmap is set and the text views keep the
        // default typeface, so the panel can still be built.
        if (Globals.isInitialized()) {
            results_background_bitmap = Images.createBitmapFromImageAndMask(Images.Image.puzzle_results_background,
                                                                            Images.Image.puzzle_results_background_mask);
            background_image.setImageBitmap(results_background_bitmap);
        }

        // The background box runs past 1.0 in width, about 1.17, so these layout values are not
        // limited to the 0..1 range.
        ScaledLayout.LayoutParams layout_params =
                new ScaledLayout.LayoutParams(0.0f, 0.0f, 1.1715575f, 0.913092548f);
        addView(background_image, layout_params);

    }

    private void addLevelName() {

        // Shadow

        _level_name_shadow = new TextView(_context);
        // This placeholder text is replaced by setLevelName in activate().
        _level_name_shadow.setText("Blueberry-Picker's Path Line Three");
        _level_name_shadow.setTextColor(0xFF000000);
        _level_name_shadow.setMinLines(1);
        _level_name_shadow.setMaxHeight(3);
        _level_name_shadow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        if (Globals.isInitialized()) {
            _level_name_shadow.setTypeface(Globals.getFonts().avaria_bold);
        }

        // The shadow box is the text box shifted about 0.0056 right and down. Because it is added
        // first, the black copy shows as a drop shadow behind the coloured text.
        ScaledLayout.LayoutParams shadow_layout_params =
                new ScaledLayout.LayoutParams(0.41760722f, 0.11512415f, 1.0857788f, 0.4255079f);
        addView(_level_name_shadow, shadow_layout_params);

        // Text

        _level_name = new TextView(_context);
        _level_name.setText("Blueberry-Picker's Path Line Three");
        _level_name.setTextColor(0xFFC35A14);
        _level_name.setMinLines(1);
        _level_name.setMaxHeight(3);
        _level_name.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        if (Globals.isInitialized()) {
            _level_name.setTypeface(Globals.getFonts().avaria_bold);
        }

        ScaledLayout.LayoutParams layout_params =
                new ScaledLayout.LayoutParams(0.41196388f, 0.10948081f, 1.0801355f, 0.41986457f);
        addView(_level_name, layout_params);

    }

    private void scaleLevelName() {

        if (_level_name != null) {
            // Both copies get the same pixel size, truncated to an int, so the shadow stays
            // aligned with the text.
            _level_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(getLayoutScale() * 0.09875847f));
        }
        if (_level_name_shadow != null) {
            _level_name_shadow.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(getLayoutScale() * 0.09875847f));
        }

    }

    private void addLoweredClock() {

        Bitmap lowered_clock_bitmap = Images.getBitmap(Images.Image.puzzle_results_lowered_clock);
        _lowered_clock = new ImageView(_context);
        _lowered_clock.setImageBitmap(lowered_clock_bitmap);
        // The lowered clock starts hidden. Only the raised clock, added next in the same box, is
        // shown.
        _lowered_clock.setVisibility(INVISIBLE);

        ScaledLayout.LayoutParams layout_params =
                new ScaledLayout.LayoutParams(0.18566592f, 0.11286682f, 0.3639955f, 0.28160270f);
        addView(_lowered_clock, layout_params);

    }

    private void addRaisedClock() {

        Bitmap raised_clock_bitmap = Images.getBitmap(Images.Image.puzzle_results_raised_clock);
        _raised_clock = new ImageView(_context);
        _raised_clock.setImageBitmap(raised_clock_bitmap);

        ScaledLayout.LayoutParams layout_params =
                new ScaledLayout.LayoutParams(0.18566592f, 0.11286682f, 0.3639955f, 0.28160270f);
        addView(_raised_clock, layout_params);

    }

    private void addLevelTime() {

        _level_time = new TextView(_context);
        // This is placeholder text. setLevelCompletionTime replaces it and rescales it on each
        // activate().
        _level_time.setText("184.2");
        _level_time.setTextColor(0xFF000000);
        _level_time.setMinLines(1);
        _level_time.setMaxLines(1);
        _level_time.setGravity(Gravity.CENTER);
        if (Globals.isInitialized()) {
            _level_time.setTypeface(Globals.getFonts().avaria_bold);
        }

        ScaledLayout.LayoutParams layout_params =
                new ScaledLayout.LayoutParams(0.17663656f, 0.15293454f, 0.36512417f, 0.25056434f);
        addView(_level_time, layout_params);

    }

    private void scaleLevelTime() {

        // Longer strings get smaller sizes so the time fits the clock's face. For example, "184.2"
        // has 5 characters and gets 0.07054176 times the layout scale, while 6 or more characters
        // get 0.05643341.
        int text_length = _level_time.getText().length();
        float text_size;
        switch (text_length) {
            case 0:
            case 1:
            case 2:
            case 3:
                text_size = 0.09875847f;
                break;
            case 4:
                text_size = 0.08747178f;
                break;
            case 5:
                text_size = 0.07054176f;
                break;
            default:
                text_size = 0.05643341f;
                break;
        }

        float layout_scale = getLayoutScale();
        if (_level_time != null) {
            _level_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(text_size * layout_scale));
            // A white glow with zero offset, whose radius scales with the layout, keeps the black
            // time readable over the clock image.
            _level_time.setShadowLayer(0.0112866815f * layout_scale, 0.0f, 0.0f, 0xFFFFFFFF);
        }

    }

    private void addGoldTime() {

        _gold_time = new TextView(_context);
        _gold_time.setText("15.0s");
        // The text is slightly translucent because the colour's alpha is 0xC0. setGoldTime hides
        // this view on activate, and only the fade-in's end listener shows it again.
        _gold_time.setTextColor(0xC0F8F664);
        _gold_time.setMinLines(1);
        _gold_time.setMaxLines(1);
        _gold_time.setGravity(Gravity.CENTER);
        if (Globals.isInitialized()) {
            _gold_time.setTypeface(Globals.getFonts().avaria_bold);
        }

        ScaledLayout.LayoutParams layout_params =
                new ScaledLayout.LayoutParams(0.3837472f, 0.4537246f, 0.5530474f, 0.56038374f);
        addView(_gold_time, layout_params);

    }

    private void scaleGoldTime() {

        if (_gold_time != null) {
            // The gold and silver target times use the same size, and neither depends on string
            // length, unlike the level time.
            _gold_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(getLayoutScale() * 0.04796840f));
        }

    }

    private void addSilverTime() {

        _silver_time = new TextView(_context);
        _silver_time.setText("17.0s");
        _silver_time.setTextColor(0xC0FFFFFF);
        _silver_time.setMinLines(1);
        _silver_time.setMaxLines(1);
        _silver_time.setGravity(Gravity.CENTER);
        if (Globals.isInitialized()) {
            _silver_time.setTypeface(Globals.getFonts().avaria_bold);
        }

        ScaledLayout.LayoutParams layout_params =
                new ScaledLayout.LayoutParams(0.5874718f, 0.4537246f, 0.756772f, 0.56038374f);
        addView(_silver_time, layout_params);

    }

    private void scaleSilverTime() {

        if (_silver_time != null) {
            _silver_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(getLayoutScale() * 0.04796840f));
        }

    }

    private void addOldBronzeAward() {

        Bitmap award_bitmap = Images.getBitmap(Images.Image.puzzle_results_award_bronze);
        _old_bronze_award = new ImageView(_context);
        _old_bronze_award.setImageBitmap(award_bitmap);

        // The right edge is the left plus the shared width, so all three awards have the same size
        // box.
        ScaledLayout.LayoutParams layout_params =
                new ScaledLayout.LayoutParams(BRONZE_AWARD_LAYOUT_LEFT, AWARD_LAYOUT_TOP,
                                              BRONZE_AWARD_LAYOUT_LEFT + AWARD_LAYOUT_WIDTH, AWARD_LAYOUT_BOTTOM);
        addView(_old_bronze_award, layout_params);

    }

    private void addOldSilverAward() {

        Bitmap award_bitmap = Images.getBitmap(Images.Image.puzzle_results_award_silver);
        _old_silver_award = new ImageView(_context);
        _old_silver_award.setImageBitmap(award_bitmap);

        ScaledLayout.LayoutParams layout_params =
                new ScaledLayout.LayoutParams(SILVER_AWARD_LAYOUT_LEFT, AWARD_LAYOUT_TOP,
                        SILVER_AWARD_LAYOUT_LEFT + AWARD_LAYOUT_WIDTH, AWARD_LAYOUT_BOTTOM);
        addView(_old_silver_award, layout_params);

    }

    private void addOldGoldAward() {

        Bitmap award_bitmap = Images.getBitmap(Images.Image.puzzle_results_award_gold);
        _old_gold_award = new ImageView(_context);
        _old_gold_award.setImageBitmap(award_bitmap);

        ScaledLayout.LayoutParams layout_params =
                new ScaledLayout.LayoutParams(GOLD_AWARD_LAYOUT_LEFT, AWARD_LAYOUT_TOP,
                        GOLD_AWARD_LAYOUT_LEFT + AWARD_LAYOUT_WIDTH, AWARD_LAYOUT_BOTTOM);
        addView(_old_gold_award, layout_params);

    }

    private void addReplayButton() {

        // The three buttons differ only in surface image and in the layout box placed below.
        _replay_button =
                new WoodenImageButton(_context, Images.Image.puzzle_results_replay_button,
                                      Images.Image.puzzle_results_button_shadow,
                                      BUTTON_SURFACE_WIDTH, BUTTON_SURFACE_HEIGHT,
                                      BUTTON_SURFACE_LAYOUT_X_OFFSET, BUTTON_SURFACE_LAYOUT_Y_OFFSET,
                                      BUTTON_SHADOW_LAYOUT_WIDTH, BUTTON_SHADOW_LAYOUT_HEIGHT);

        ScaledLayout.LayoutParams layout_params =
                new ScaledLayout.LayoutParams(0.32505643f, 0.6472912f, 0.488149f, 0.8098194f);
        addView(_replay_button, layout_params);

    }

    private void addLevelSelectButton() {

        _level_select_button =
                new WoodenImageButton(_context, Images.Image.puzzle_results_level_select_button,
                        Images.Image.puzzle_results_button_shadow,
                        BUTTON_SURFACE_WIDTH, BUTTON_SURFACE_HEIGHT,
                        BUTTON_SURFACE_LAYOUT_X_OFFSET, BUTTON_SURFACE_LAYOUT_Y_OFFSET,
                        BUTTON_SHADOW_LAYOUT_WIDTH, BUTTON_SHADOW_LAYOUT_HEIGHT);

        ScaledLayout.LayoutParams layout_params =
                new ScaledLayout.LayoutParams(0.51072234f, 0.6472912f, 0.6738149f, 0.8098194f);
        addView(_level_select_button, layout_params);

    }

    private void addNextLevelButton() {

        _next_level_button =
                new WoodenImageButton(_context, Images.Image.puzzle_results_next_level_button,
                        Images.Image.puzzle_results_button_shadow,
                        BUTTON_SURFACE_WIDTH, BUTTON_SURFACE_HEIGHT,
                        BUTTON_SURFACE_LAYOUT_X_OFFSET, BUTTON_SURFACE_LAYOUT_Y_OFFSET,
                        BUTTON_SHADOW_LAYOUT_WIDTH, BUTTON_SHADOW_LAYOUT_HEIGHT);

        ScaledLayout.LayoutParams layout_params =
                new ScaledLayout.LayoutParams(0.6941309f, 0.6472912f, 0.85722345f, 0.8098194f);
        addView(_next_level_button, layout_params);

    }

    private void setLevelCompletionTime(long level_completion_time) {

        // The string comes from Misc.millisToString, called with its extra arguments, unlike the
        // target times, which use its one-argument form.
        String level_completion_time_string = Misc.millisToString(level_completion_time, 100000L, false);
        if (_level_time != null) {
            _level_time.setText(level_completion_time_string);
        }
        // The text size is recomputed here because it depends on the new string's length.
        scaleLevelTime();

    }

    private void setLevelName(String level_name) {

        // The name is written to both the text and its shadow together, so the two never show
        // different names.
        if (_level_name != null && _level_name_shadow != null) {
            _level_name.setText(level_name);
            _level_name_shadow.setText(level_name);
        }

    }

    private void setGoldTime(long gold_time) {

        if (_gold_time != null) {
            String gold_time_string = Misc.millisToString(gold_time);
            _gold_time.setText(gold_time_string);
            // The target time is hidden now and is shown only when runFadeInTargetTimesAnimation's
            // end listener fires after the award animations.
            _gold_time.setVisibility(INVISIBLE);
        }

    }

    private void setSilverTime(long silver_time) {

        if (_silver_time != null) {
            String silver_time_string = Misc.millisToString(silver_time);
            _silver_time.setText(silver_time_string);
            _silver_time.setVisibility(INVISIBLE);
        }

    }

    // Award ids: 0 = none, 1 = bronze, 2 = silver, 3 = gold.
    private void setPreviousAwards(int previous_award_id) {

        // Each award level shows every lower award as well. For example, id 2 shows bronze and
        // silver but hides gold. An id outside 0..3 only logs, and the awards keep the visibility
        // left from the previous activate().
        switch (previous_award_id) {
            case 3:
                _old_bronze_award.setVisibility(VISIBLE);
                _old_silver_award.setVisibility(VISIBLE);
                _old_gold_award.setVisibility(VISIBLE);
                break;
            case 2:
                _old_bronze_award.setVisibility(VISIBLE);
                _old_silver_award.setVisibility(VISIBLE);
                _old_gold_award.setVisibility(INVISIBLE);
                break;
            case 1:
                _old_bronze_award.setVisibility(VISIBLE);
                _old_silver_award.setVisibility(INVISIBLE);
                _old_gold_award.setVisibility(INVISIBLE);
                break;
            case 0:
                _old_bronze_award.setVisibility(INVISIBLE);
                _old_silver_award.setVisibility(INVISIBLE);
                _old_gold_award.setVisibility(INVISIBLE);
                break;
            default:
                Log.wtf("puzzle_activity", "Unexpected previous award type: " + previous_award_id);
                break;
        }

    }

    private void runAnimation(int previous_award_id, int new_award_id) {

        // Each award that is played pushes the next start 2000 ms later, more than the 1500 ms or
        // less that each award sequence lasts, so awards animate one after another.
        long next_award_animation_time_offset = 0;

        runLevelTimeAnimation();
        // Only awards above the previous one are animated. For example, previous 1 and new 3 skips
        // bronze, plays silver at 0 ms and gold at 2000 ms, and fades in the target times at 4000
        // ms. If the new award is not higher, the times fade in at once.
        if (previous_award_id == 0 &&
                (new_award_id == 1 ||
                new_award_id == 2  ||
                new_award_id == 3)) {
            runAwardAnimation(_old_bronze_award, next_award_animation_time_offset, BRONZE_AWARD_LAYOUT_LEFT);
            next_award_animation_time_offset += 2000;
        }
        if ((previous_award_id == 0 ||
                previous_award_id == 1) &&
                (new_award_id == 2 ||
                new_award_id == 3)) {
            runAwardAnimation(_old_silver_award, next_award_animation_time_offset, SILVER_AWARD_LAYOUT_LEFT);
            next_award_animation_time_offset += 2000;
        }
        if ((previous_award_id == 0 ||
                previous_award_id == 1 ||
                previous_award_id == 2) &&
                new_award_id == 3) {
            runAwardAnimation(_old_gold_award, next_award_animation_time_offset, GOLD_AWARD_LAYOUT_LEFT);
            next_award_animation_time_offset += 2000;
        }
        // Both target times share the final offset, so they fade in together once the last award
        // has landed.
        runFadeInTargetTimesAnimation(_silver_time, next_award_animation_time_offset);
        runFadeInTargetTimesAnimation(_gold_time, next_award_animation_time_offset);

    }

    private void runLevelTimeAnimation() {

        Animation fade_in_animation = AnimationUtils.loadAnimation(_context, R.anim.fade_in);
        // The fade-in plays at once, with no start offset, so the time appears before any award
        // animation.
        _level_time.startAnimation(fade_in_animation);

    }

    private void runAwardAnimation(ImageView award_view, long start_offset, float award_layout_left) {

        // The distance from the award's own box back to a point over the clock region. For bronze
        // this is 0.59875844 of the layout scale, and for gold about 0.19187.
        float distance_x = getLayoutScale() * (award_layout_left - 0.170428890f);   // Maybe not perfect, but close enough.
        float distance_y = getLayoutScale() * 0.30135440f;

        Animation appear_animation = new AlphaAnimation(0.0f, 1.0f);
        appear_animation.setStartOffset(0 + start_offset);
        appear_animation.setDuration(250);
        // The from and to values are the same, so this phase does not move. It holds the award
        // over the clock for its 1000 ms while the alpha phase fades it in during the first 250
        // ms.
        Animation move_to_clock_animation =
                new TranslateAnimation(Animation.ABSOLUTE, -distance_x, Animation.ABSOLUTE, -distance_x,
                                       Animation.ABSOLUTE, -distance_y, Animation.ABSOLUTE, -distance_y);
        move_to_clock_animation.setStartOffset(0 + start_offset);
        move_to_clock_animation.setDuration(1000);
        // This slide-down covers exactly distance_y and the slide-right below covers exactly
        // distance_x. Together they cancel the starting offset and bring the award to rest at its
        // own layout position.
        Animation award_bronze_slide_down_animation =
                new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                                       Animation.ABSOLUTE, 0, Animation.ABSOLUTE, distance_y);
        award_bronze_slide_down_animation.setStartOffset(1000 + start_offset);
        award_bronze_slide_down_animation.setDuration(200);
        Animation award_bronze_slide_right_animation =
                new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, distance_x,
                                       Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        award_bronze_slide_right_animation.setStartOffset(1200 + start_offset);
        // The duration scales with the horizontal distance so every award slides at the same
        // speed. Bronze takes about 300 ms, silver about 197 ms and gold about 96 ms, measured
        // from the 1200 ms mark.
        award_bronze_slide_right_animation.setDuration((long)(300f * (award_layout_left - 0.170428890f)
                                                                   / 0.59875846f));

        // The set uses one shared linear interpolator for all four phases. Its listener fires
        // once, when the whole set ends, and only then marks the award visible.
        AnimationSet award_bronze_sliding_animation = new AnimationSet(true);
        award_bronze_sliding_animation.setInterpolator(new LinearInterpolator());
        award_bronze_sliding_animation.setAnimationListener(new AwardSlidingAnimationListener(award_view));
        award_bronze_sliding_animation.addAnimation(appear_animation);
        award_bronze_sliding_animation.addAnimation(move_to_clock_animation);
        award_bronze_sliding_animation.addAnimation(award_bronze_slide_down_animation);
        award_bronze_sliding_animation.addAnimation(award_bronze_slide_right_animation);

        // The award view is still invisible here. An attached animation lets it draw during the
        // sequence, and the end listener then leaves it shown.
        award_view.startAnimation(award_bronze_sliding_animation);

    }

    private void runFadeInTargetTimesAnimation(TextView target_time_view, long start_offset) {

        // The delay is set on the animation itself, so the text stays hidden until the awards are
        // done and then fades in over 250 ms.
        Animation appear_animation = new AlphaAnimation(0.0f, 1.0f);
        appear_animation.setStartOffset(0 + start_offset);
        appear_animation.setDuration(250);
        appear_animation.setAnimationListener(new TargetTimeAnimationListener(target_time_view));
        target_time_view.startAnimation(appear_animation);

    }

    private void setButtonClickListeners() {

        setReplayLevelButtonListener();
        setLevelSelectButtonListener();
        setNextLevelButtonListener();

    }

    private void unsetButtonClickListeners() {

        unsetReplayLevelButtonListener();
        unsetLevelSelectButtonListener();
        unsetNextLevelButtonListener();

    }

    private void setReplayLevelButtonListener() {

        if (_replay_button != null) {
            // A new listener object is created on each activate(). Each one reads _callback when
            // clicked, so a setCallback made after activate() still takes effect.
            _replay_button.setOnClickListener(new ReplayLevelButtonListener());
        }

    }

    private void setLevelSelectButtonListener() {

        if (_level_select_button != null) {
            _level_select_button.setOnClickListener(new LevelSelectButtonListener());
        }

    }

    private void setNextLevelButtonListener() {

        if (_next_level_button != null) {
            _next_level_button.setOnClickListener(new NextLevelButtonListener());
        }

    }

    private void unsetReplayLevelButtonListener() {

        if (_replay_button != null) {
            // A null listener detaches the click handler, so the button no longer forwards clicks
            // to the Callback.
            _replay_button.setOnClickListener(null);
        }

    }

    private void unsetLevelSelectButtonListener() {

        if (_level_select_button != null) {
            _level_select_button.setOnClickListener(null);
        }

    }

    private void unsetNextLevelButtonListener() {

        if (_next_level_button != null) {
            _next_level_button.setOnClickListener(null);
        }

    }

    // End Class methods

    // Inner classes

    class ReplayLevelButtonListener implements OnClickListener {

        @Override
        public void onClick(View view) {

            // A missing Callback only logs, so the click does nothing and does not throw.
            if (_callback == null) {
                Log.w("puzzle_activity", "Replay level button clicked, but nobody is listening.");
            } else {
                _callback.onReplayLevel();
            }

        }

    }

    class LevelSelectButtonListener implements OnClickListener {

        @Override
        public void onClick(View view) {

            if (_callback == null) {
                Log.w("puzzle_activity", "Level select button clicked, but nobody is listening.");
            } else {
                _callback.onLevelSelect();
            }

        }

    }

    class NextLevelButtonListener implements OnClickListener {

        @Override
        public void onClick(View view) {

            if (_callback == null) {
                Log.w("puzzle_activity", "Next level button clicked, but nobody is listening.");
            } else {
                _callback.onNextLevel();
            }

        }

    }

    class AwardSlidingAnimationListener implements Animation.AnimationListener {

        private final ImageView _award_view;

        public AwardSlidingAnimationListener(ImageView award_view) {

            _award_view = award_view;

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Making the view visible at the end keeps the award shown after the animation's
            // transformation stops applying.
            _award_view.setVisibility(VISIBLE);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    class TargetTimeAnimationListener implements Animation.AnimationListener {

        private final TextView _target_time_view;

        public TargetTimeAnimationListener(TextView target_time_view) {

            _target_time_view = target_time_view;

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // The target time stays visible until the next activate() hides it again in
            // setGoldTime or setSilverTime.
            _target_time_view.setVisibility(VISIBLE);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    // End inner classes

    // Constructors

    public ResultsView(Context context) {

        super(context);

        // All children are built right after the base layout is set up, so activate() can be
        // called as soon as the view exists.
        initialize(context);

    }

    // End Constructors

}
