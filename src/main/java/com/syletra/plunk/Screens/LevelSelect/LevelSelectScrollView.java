/*
 * Wraps one LevelSelectPage for a pack in a ScrollView, passing both click listeners through. It
 * measures the page at the scroll view's width with no height limit, so the page can be scrolled.
 */
package com.syletra.plunk.Screens.LevelSelect;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.syletra.plunk.theme.TileSet;

public final class LevelSelectScrollView extends ScrollView
{
    // Members
    private final TileSet pack;
    private final LevelSelectPage page;

    // Constructors
    public LevelSelectScrollView(
        Context i_context,
        TileSet i_pack,
        OnClickListener listener,
        OnClickListener keyClickListener)
    {
        super(i_context);

        this.pack = i_pack;

        this.page = new LevelSelectPage(
            i_context,
            this.pack,
            listener,
            keyClickListener);

        addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected final void onMeasure(int i_widthSpec, int i_heightSpec)
    {
        int widthSize = MeasureSpec.getSize(i_widthSpec);
        int heightSize = MeasureSpec.getSize(i_heightSpec);

        // The page takes its scale from the width and is measured at that exact width with an
        // UNSPECIFIED height, so it can grow taller than the viewport. The scroll view keeps the
        // spec's width and height whatever the spec modes.
        page.setLayoutScale(widthSize);

        page.measure(
            MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));

        setMeasuredDimension(widthSize, heightSize);
    }
}
