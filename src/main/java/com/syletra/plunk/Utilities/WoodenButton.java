/*
 * Clickable scaled button made of a content layout drawn over an icon image. setupContent adds
 * both. While pressed, the icon hides and the content shifts slightly, and each click plays a
 * sound before normal click handling. setupContent must run before the first scale change or state
 * change, since both dereference the fields it sets.
 */
package com.syletra.plunk.Utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WoodenButton extends ScaledLayout
{
	private ScaledLayout content = null;
	private ImageView icon = null;
	private final Context context;

	public WoodenButton(Context context)
    {
		super(context);
		this.context = context;
	}
	public WoodenButton(Context context, AttributeSet attrs)
    {
		super(context, attrs);
		this.context = context;
	}
	public WoodenButton(Context context, AttributeSet attrs, int defStyle)
    {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override protected final void onScaleChanged(float scale)
    {
		super.onScaleChanged(scale);
		this.content.setLayoutScale(scale);
	}
	
	protected final void setupContent(final ScaledLayout content, final Drawable iconDrawable,
	        float cw, float ch, float cx, float cy, final float iw, final float ih)
	{
		setClickable(true);
		
		this.content = content;
		ScaledLayout.LayoutParams contentLP = new ScaledLayout.LayoutParams(cx, cy, cx+cw, cy+ch);
		addView(content, contentLP);

		ScaledLayout.LayoutParams iconLP = new ScaledLayout.LayoutParams(0,0, iw,ih);
		this.icon = new ImageView(this.context);
		icon.setImageDrawable(iconDrawable);
		// Inserted at index 0 so it draws beneath the content.
		addView(icon, 0, iconLP);
	}
	
	@Override protected void dispatchDraw(Canvas canvas)
    {
		// If pressed, shift the contents right and down by 3/640 of the layout scale.
		if(isPressed())
		{
			// save and restore keep the press shift to this one draw; at scale 640 the shift is 3
			// px.
			canvas.save();
			canvas.translate((3.0f/640f)*getLayoutScale(), (3.0f/640f)*getLayoutScale());
			super.dispatchDraw(canvas);
			canvas.restore();
		}
		else
        {
			super.dispatchDraw(canvas);
		}
	}
	@Override protected void drawableStateChanged()
    {
		icon.setVisibility(isPressed()?android.view.View.INVISIBLE:android.view.View.VISIBLE);
		// Requests a redraw so dispatchDraw applies or drops the press shift.
		invalidate();
		super.drawableStateChanged();
	}
	@Override public boolean performClick()
    {
		// The sound plays before any click listener runs, even when none is set.
		Globals.getSoundManager().playButtonClick(1.0f);
		return super.performClick();
	}
}
