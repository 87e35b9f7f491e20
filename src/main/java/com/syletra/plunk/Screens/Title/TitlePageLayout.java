/*
 * Builds the title screen as a FrameLayout of scaled children: a background, the title image, a
 * large play button, three small buttons, an optional upgrade button and a developer logo. Sizes
 * are fractions of a 1600-unit base height. In onMeasure, each child's scale is set from the
 * measured size before the normal measure pass runs. In onLayout, FrameLayout places the children
 * first, and then each child is moved to a position computed from the view height and, for several
 * children, from the play button's edges. The upgrade button exists only while billing is
 * supported and the game is not upgraded, and a registered store listener can remove it later.
 */
package com.syletra.plunk.Screens.Title;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Images;
import com.syletra.plunk.Utilities.ScaledLayout;
import com.syletra.plunk.Utilities.StoreListener;
import com.syletra.plunk.Utilities.WoodenImageButton;
import com.syletra.plunk.drawable.DrawableIds;

public class TitlePageLayout extends FrameLayout {
    // ******************************************************************************
    // * PRIVATE CONSTANTS
    // ******************************************************************************
    private static final float BASE_LAYOUT_HEIGHT = 1600;

    /**
     * Shared by the level select, rate and share buttons so all three are the same size. Each has
     * a 275-unit square surface, a 303-unit square shadow and a surface offset of 6 units on each
     * axis.
     */
    private static final float SMALL_BUTTON_SURFACE_WIDTH = 275f / BASE_LAYOUT_HEIGHT;
    private static final float SMALL_BUTTON_SURFACE_HEIGHT = SMALL_BUTTON_SURFACE_WIDTH;
    private static final float SMALL_BUTTON_SHADOW_LAYOUT_WIDTH = 303f / BASE_LAYOUT_HEIGHT;
    private static final float SMALL_BUTTON_SHADOW_LAYOUT_HEIGHT = SMALL_BUTTON_SHADOW_LAYOUT_WIDTH;
    private static final float SMALL_BUTTON_SURFACE_LAYOUT_X_OFFSET = 6f / BASE_LAYOUT_HEIGHT;
    private static final float SMALL_BUTTON_SURFACE_LAYOUT_Y_OFFSET = 6f / BASE_LAYOUT_HEIGHT;


    // ******************************************************************************
    // * PRIVATE INSTANCE VARIABLES
    // ******************************************************************************
    private final Context _context;

    // Constructor instance variables
    private final View.OnClickListener _on_play_button_clicked_listener;
    private final View.OnClickListener _on_level_select_button_clicked_listener;
    private final View.OnClickListener _on_rate_button_clicked_listener;
    private final View.OnClickListener _on_share_button_clicked_listener;
    private final View.OnClickListener _on_upgrade_button_clicked_listener;
    private final View.OnClickListener _on_developer_logo_clicked_listener;

    // Constructed instance variables
    private ScaledLayout _background_view = null;
    /**
     * Child views are built once by initialize. The upgrade button stays null when it is not
     * offered and is set back to null when removed, so every use of it checks for null.
     */
    private ScaledLayout _title_view = null;
    private WoodenImageButton _play_button_view = null;
    private WoodenImageButton _level_select_button_view = null;
    private WoodenImageButton _rate_button_view = null;
    private WoodenImageButton _share_button_view = null;
    private WoodenImageButton _upgrade_button_view = null;
    private ScaledLayout _developer_logo_view = null;


    // ******************************************************************************
    // * PUBLIC CONSTRUCTORS
    // ******************************************************************************
    public TitlePageLayout(Context context, View.OnClickListener on_play_button_clicked_listener, View.OnClickListener on_level_select_button_clicked_listener, View.OnClickListener on_rate_button_clicked_listener, View.OnClickListener on_share_button_clicked_listener, View.OnClickListener on_upgrade_button_clicked_listener, View.OnClickListener on_developer_logo_clicked_listener) {
        super(context);

        _context = context;

        // Constructor members
        _on_play_button_clicked_listener = on_play_button_clicked_listener;
        // All six listeners must be stored before initialize runs, because each add method
        // attaches its listener from these fields.
        _on_level_select_button_clicked_listener = on_level_select_button_clicked_listener;
        _on_rate_button_clicked_listener = on_rate_button_clicked_listener;
        _on_share_button_clicked_listener = on_share_button_clicked_listener;
        _on_upgrade_button_clicked_listener = on_upgrade_button_clicked_listener;
        _on_developer_logo_clicked_listener = on_developer_logo_clicked_listener;

        initialize();
    }


    // ******************************************************************************
    // * DISPLAY
    // ******************************************************************************
    @Override
    protected void onMeasure(int width_measure_spec, int height_measure_spec) {
        // Apply layout scale
        setLayoutScaleForView(_background_view, width_measure_spec);
        // The background is scaled by the available width, and every other child by the available
        // height that the 1600-unit fractions are relative to.
        setLayoutScaleForView(_title_view, height_measure_spec);
        setLayoutScaleForView(_play_button_view, height_measure_spec);
        setLayoutScaleForView(_level_select_button_view, height_measure_spec);
        setLayoutScaleForView(_rate_button_view, height_measure_spec);
        setLayoutScaleForView(_share_button_view, height_measure_spec);
        setLayoutScaleForView(_upgrade_button_view, height_measure_spec);
        setLayoutScaleForView(_developer_logo_view, height_measure_spec);

        // Runs only after every scale is set, so the FrameLayout pass measures children at their
        // new sizes.
        super.onMeasure(width_measure_spec, height_measure_spec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the children first. That gives each child its measured width and
        // height, which the methods below read through getWidth and getHeight before moving it.
        super.onLayout(changed, left, top, right, bottom);

        // Position views
        layoutTitle(left, top, right, bottom);
        // The play button must be placed before the others, because the share, upgrade and
        // developer logo positions read its left or right edge.
        layoutPlayButton(left, top, right, bottom);
        layoutLevelSelectButton(left, top, right, bottom);
        layoutRateButton(left, top, right, bottom);
        layoutShareButton(left, top, right, bottom);
        layoutUpgradeButton(left, top, right, bottom);
        layoutDeveloperLogo(left, top, right, bottom);
    }


    // ******************************************************************************
    // * META
    // ******************************************************************************
    private void initialize() {
        // Create views
        addBackground();
        // Children are drawn in the order they are added, so the background added just before this
        // stays behind the title and buttons.
        addTitle();
        addPlayButton();
        addLevelSelectButton();
        addRateButton();
        addShareButton();
        addUpgradeButton();
        addDeveloperLogo();

        // Add listeners
        Globals.getBillingManager().setStoreListener(new UpgradedToFullListener());
    }


    // ******************************************************************************
    // * VIEWS
    // ******************************************************************************
    private void addBackground() {
        ImageView background_image_view = new ImageView(_context);
        FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The image fills its container: origin 0,0 with a scaled width and height of 1.0.
        ScaledLayout.LayoutParams image_layout_params = new ScaledLayout.LayoutParams(0.0f, 0.0f, 1.0f, 1.0f);
        // With globals ready, the bitmap comes from Images; otherwise the background falls back to
        // a packaged drawable resource.
        if (Globals.isInitialized()) {
            Bitmap background_bitmap = Images.getBitmap(Images.Image.background_wood_texture);
            background_image_view.setImageBitmap(background_bitmap);
        }
        else {
            background_image_view.setImageResource(DrawableIds.sd_background_wood_texture);
        }
        // CENTER_CROP fills the view and crops the overflow, so the texture keeps its aspect ratio
        // on any screen shape.
        background_image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        _background_view = new ScaledLayout(_context);
        _background_view.addView(background_image_view, image_layout_params);
        addView(_background_view, layout_params);
    }

    private void addTitle() {
        // Container view
        _title_view = new ScaledLayout(_context);
        FrameLayout.LayoutParams title_view_layout_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Image
        float title_width = 1871 / BASE_LAYOUT_HEIGHT;
        float title_height = 646 / BASE_LAYOUT_HEIGHT;
        ScaledLayout.LayoutParams title_view_image_layout_params = new ScaledLayout.LayoutParams(0.0f, 0.0f, title_width, title_height);
        ImageView title_view_image = new ImageView(_context);
        // There is no fallback here: before globals are ready, the title image view is added with
        // no image.
        if (Globals.isInitialized()) {
            Bitmap title_bitmap = Images.getBitmap(Images.Image.title_title);
            title_view_image.setImageBitmap(title_bitmap);
        }
        _title_view.addView(title_view_image, title_view_image_layout_params);

        // Add views
        addView(_title_view, title_view_layout_params);
    }

    private void layoutTitle(int parent_left, int parent_top, int parent_right, int parent_bottom) {
        float parent_height = parent_bottom - parent_top;
        // Centers horizontally. With left 0, right 1080 and a title 900 wide, left = (0 + 1080 -
        // 900) / 2 = 90.
        int left = (int) ((parent_left + parent_right - _title_view.getWidth()) / 2f);
        // The top sits at 9.375% of the height, which is 150 of the 1600 base units.
        int top = (int) (.09375f * parent_height);
        int right = left + _title_view.getWidth();
        int bottom = top + _title_view.getHeight();
        _title_view.layout(left, top, right, bottom);
    }

    private void addPlayButton() {
        // The play surface is 902 by 275 units on a 930 by 303 shadow, with the same 6-unit offset
        // as the small buttons.
        _play_button_view = new WoodenImageButton(_context, Images.Image.title_play_button, Images.Image.title_play_button_shadow, 902 / BASE_LAYOUT_HEIGHT, 275 / BASE_LAYOUT_HEIGHT, 6 / BASE_LAYOUT_HEIGHT, 6 / BASE_LAYOUT_HEIGHT, 930 / BASE_LAYOUT_HEIGHT, 303 / BASE_LAYOUT_HEIGHT);
        FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        _play_button_view.setOnClickListener(_on_play_button_clicked_listener);
        addView(_play_button_view, layout_params);
    }

    private void layoutPlayButton(int parent_left, int parent_top, int parent_right, int parent_bottom) {
        float parent_height = parent_bottom - parent_top;
        int left = (int) ((parent_left + parent_right - _play_button_view.getWidth()) / 2f);
        // The top sits at 54.5% of the height, which is 872 of 1600 units.
        int top = (int) (.545f * parent_height);
        int right = left + _play_button_view.getWidth();
        int bottom = top + _play_button_view.getHeight();
        _play_button_view.layout(left, top, right, bottom);
    }

    private void addLevelSelectButton() {
        _level_select_button_view = new WoodenImageButton(_context, Images.Image.title_level_select_button, Images.Image.title_small_button_shadow, SMALL_BUTTON_SURFACE_WIDTH, SMALL_BUTTON_SURFACE_HEIGHT, SMALL_BUTTON_SURFACE_LAYOUT_X_OFFSET, SMALL_BUTTON_SURFACE_LAYOUT_Y_OFFSET, SMALL_BUTTON_SHADOW_LAYOUT_WIDTH, SMALL_BUTTON_SHADOW_LAYOUT_HEIGHT);
        FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        _level_select_button_view.setOnClickListener(_on_level_select_button_clicked_listener);
        addView(_level_select_button_view, layout_params);
    }

    private void layoutLevelSelectButton(int parent_left, int parent_top, int parent_right, int parent_bottom) {
        float parent_height = parent_bottom - parent_top;
        // Left is computed from the play button's width, so this button's left edge lines up with
        // the centered play button's left edge.
        int left = (int) ((parent_left + parent_right - _play_button_view.getWidth()) / 2f);
        // At .75125 the top is 1202 of 1600 units, the row shared by all three small buttons.
        int top = (int) (.75125f * parent_height);
        int right = left + _level_select_button_view.getWidth();
        int bottom = top + _level_select_button_view.getHeight();
        _level_select_button_view.layout(left, top, right, bottom);
    }

    private void addRateButton() {
        _rate_button_view = new WoodenImageButton(_context, Images.Image.title_rate_button, Images.Image.title_small_button_shadow, SMALL_BUTTON_SURFACE_WIDTH, SMALL_BUTTON_SURFACE_HEIGHT, SMALL_BUTTON_SURFACE_LAYOUT_X_OFFSET, SMALL_BUTTON_SURFACE_LAYOUT_Y_OFFSET, SMALL_BUTTON_SHADOW_LAYOUT_WIDTH, SMALL_BUTTON_SHADOW_LAYOUT_HEIGHT);
        FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        _rate_button_view.setOnClickListener(_on_rate_button_clicked_listener);
        addView(_rate_button_view, layout_params);
    }

    private void layoutRateButton(int parent_left, int parent_top, int parent_right, int parent_bottom) {
        float parent_height = parent_bottom - parent_top;
        // The rate button is centered, so it sits between level select at the play button's left
        // edge and share at its right edge.
        int left = (int) ((parent_left + parent_right - _rate_button_view.getWidth()) / 2f);
        int top = (int) (.75125f * parent_height);
        int right = left + _rate_button_view.getWidth();
        int bottom = top + _rate_button_view.getHeight();
        _rate_button_view.layout(left, top, right, bottom);
    }

    private void addShareButton() {
        _share_button_view = new WoodenImageButton(_context, Images.Image.title_share_button, Images.Image.title_small_button_shadow, SMALL_BUTTON_SURFACE_WIDTH, SMALL_BUTTON_SURFACE_HEIGHT, SMALL_BUTTON_SURFACE_LAYOUT_X_OFFSET, SMALL_BUTTON_SURFACE_LAYOUT_Y_OFFSET, SMALL_BUTTON_SHADOW_LAYOUT_WIDTH, SMALL_BUTTON_SHADOW_LAYOUT_HEIGHT);
        FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        _share_button_view.setOnClickListener(_on_share_button_clicked_listener);
        addView(_share_button_view, layout_params);
    }

    private void layoutShareButton(int parent_left, int parent_top, int parent_right, int parent_bottom) {
        float parent_height = parent_bottom - parent_top;
        // Right-aligns share with the play button's right edge. getRight reflects the new position
        // only because layoutPlayButton already ran.
        int left = _play_button_view.getRight() - _share_button_view.getWidth();
        int top = (int) (.75125f * parent_height);
        int right = left + _share_button_view.getWidth();
        int bottom = top + _share_button_view.getHeight();
        _share_button_view.layout(left, top, right, bottom);
    }

    private void addUpgradeButton() {
        // Offered only when billing is supported and the game is not upgraded; otherwise the field
        // stays null and measure and layout skip it.
        if (Globals.getBilling().isBillingSupported() && !Globals.getGameState().isUpgraded()) {
            // A square 600-unit surface on a 628-unit shadow, offset 6 units on each axis.
            _upgrade_button_view = new WoodenImageButton(_context, Images.Image.title_upgrade_button, Images.Image.title_upgrade_button_shadow, 600 / BASE_LAYOUT_HEIGHT, 600 / BASE_LAYOUT_HEIGHT, 6 / BASE_LAYOUT_HEIGHT, 6 / BASE_LAYOUT_HEIGHT, 628 / BASE_LAYOUT_HEIGHT, 628 / BASE_LAYOUT_HEIGHT);
            FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _upgrade_button_view.setOnClickListener(_on_upgrade_button_clicked_listener);
            addView(_upgrade_button_view, layout_params);
        }
    }

    private void layoutUpgradeButton(int parent_left, int parent_top, int parent_right, int parent_bottom) {
        if (_upgrade_button_view != null) {
            float parent_height = parent_bottom - parent_top;
            // Centers the button in the gap between the play button's right edge and the parent's
            // right. With playRight 1000, parentRight 1920 and width 400, left = (1000 + 1920 -
            // 400) / 2 = 1260.
            int left = (int) ((_play_button_view.getRight() + parent_right - _upgrade_button_view.getWidth()) / 2f);
            // At .54875 the top is 878 of 1600 units, slightly below the play button's 872.
            int top = (int) (.54875f * parent_height);
            int right = left + _upgrade_button_view.getWidth();
            int bottom = top + _upgrade_button_view.getHeight();
            _upgrade_button_view.layout(left, top, right, bottom);
        }
    }

    private void addDeveloperLogo() {
        ImageView developer_logo_image_view = new ImageView(_context);
        FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The logo image is 410 by 298 units, placed at the container's origin.
        ScaledLayout.LayoutParams image_layout_params = new ScaledLayout.LayoutParams(0.0f, 0.0f, 410 / BASE_LAYOUT_HEIGHT, 298 / BASE_LAYOUT_HEIGHT);
        if (Globals.isInitialized()) {
            // Same choice as the background: a bitmap from Images once globals are ready,
            // otherwise a packaged drawable resource.
            Bitmap developer_logo_bitmap = Images.getBitmap(Images.Image.title_omg_brews_games);
            developer_logo_image_view.setImageBitmap(developer_logo_bitmap);
        }
        else {
            developer_logo_image_view.setImageResource(DrawableIds.sd_title_omg_brews_games);
        }
        _developer_logo_view = new ScaledLayout(_context);
        _developer_logo_view.addView(developer_logo_image_view, image_layout_params);
        // The click listener goes on the container, so taps anywhere on the scaled logo reach it.
        _developer_logo_view.setOnClickListener(_on_developer_logo_clicked_listener);
        addView(_developer_logo_view, layout_params);
    }

    private void layoutDeveloperLogo(int parent_left, int parent_top, int parent_right, int parent_bottom) {
        float parent_height = parent_bottom - parent_top;
        // Centers the logo in the gap between the parent's left and the play button's left. With
        // parentLeft 0, playLeft 500 and logo width 200, left = (500 + 0 - 200) / 2 = 150.
        int left = (int) ((_play_button_view.getLeft() + parent_left - _developer_logo_view.getWidth()) / 2f);
        // At .763125 the top is 1221 of 1600 units.
        int top = (int) (.763125f * parent_height);
        int right = left + _developer_logo_view.getWidth();
        int bottom = top + _developer_logo_view.getHeight();
        _developer_logo_view.layout(left, top, right, bottom);
    }

    private void setLayoutScaleForView(ScaledLayout view, int dimension_measure_spec) {
        // Skips null views, which leaves out an upgrade button that was never added or has been
        // removed.
        if (view != null) {
            // Uses only the size part of the spec; its mode is ignored.
            view.setLayoutScale(MeasureSpec.getSize(dimension_measure_spec));
        }
    }


    // ******************************************************************************
    // * ON UPGRADED TO FULL
    // ******************************************************************************
    class UpgradedToFullListener implements StoreListener {
        public void onStoreReady() {
            // When the store reports ready, any upgrade button is taken off the screen and
            // cleared, so measure and layout stop touching it. A second call finds null and does
            // nothing.
            if (_upgrade_button_view != null) {
                removeView(_upgrade_button_view);
                _upgrade_button_view = null;
            }
        }
    }
}
