/*
 * View group that sizes and places children from fractional coordinates multiplied by one pixel
 * scale, so a layout designed in fractions scales with the screen. setLayoutScale stores the
 * scale, pushes it down into nested ScaledLayouts, then calls the onScaleChanged hook for
 * subclasses. onMeasure and onLayout expect the scale to be set first; otherwise they log an error
 * and use the default of 480. Children without ScaledLayout.LayoutParams are logged and are
 * neither measured nor positioned.
 */
package com.syletra.plunk.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class ScaledLayout extends ViewGroup
{
	/**
	 * Pixels per fractional unit; stays at 480 until setLayoutScale is called.
	 */
	private float layoutScale = 480f;
	private boolean scaleSet = false;

	public ScaledLayout(Context context)
    {
		super(context);
	}
	public ScaledLayout(Context context, AttributeSet attrs)
    {
		super(context, attrs);
	}
	public ScaledLayout(Context context, AttributeSet attrs, int defStyle)
    {
		super(context, attrs, defStyle);
	}

	/**
	 * Hook for subclasses, run after the child layouts have received the new scale.
	 */
	protected void onScaleChanged(float scale)
    {

    }
	
	public final float getLayoutScale()
    {
		return layoutScale;
	}	
	/**
	 * Recurses only through direct children that are themselves ScaledLayouts, which then recurse
	 * further, so a whole tree shares one scale.
	 */
	public final void setLayoutScale(float scale)
    {
		layoutScale = scale;
		scaleSet = true;
		
		final int childcount = getChildCount();
		for (int i = 0; i < childcount; i++)
		{
			final View child = getChildAt(i);
			if (child instanceof ScaledLayout)
			{
				((ScaledLayout)child).setLayoutScale(scale);
			}
		}
		onScaleChanged(scale);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
		if (!scaleSet)
		{
			Log.e("scaled_layout", "ScaledLayout: onLayout called before setLayoutScale");
		}
		
		// Children are repositioned only when this view's bounds changed, not when only the scale
		// changed.
		if (changed)
		{
			final int childcount = getChildCount();
			for (int i = 0; i < childcount; i++)
			{
				final View child = getChildAt(i);
				final android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp instanceof LayoutParams)
				{
					final LayoutParams slp =
						(LayoutParams)lp;

					// Each edge is rounded up separately. For example, left 0.25 and right 0.5 at
					// scale 480 place the child from 120 to 240.
					child.layout
						((int)Math.ceil(slp.left*layoutScale),
								(int)Math.ceil(slp.top*layoutScale),
								(int)Math.ceil(slp.right*layoutScale),
								(int)Math.ceil(slp.bottom*layoutScale));
				}
				else
                {
					Log.e("scaled_layout",
							"A child of a scaled layout does not have ScaledLayout.LayoutParams.");
				}
			}
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
		if (!scaleSet)
		{
			Log.e("scaled_layout",
					"ScaledLayout: onMeasure called before setLayoutScale");
		}

		float mleft = 1f;
		float mtop = 1f;
		// mright and mbottom collect the largest child right and bottom fractions for the
		// non-exact size below.
		float mright = 0f;
		float mbottom = 0f;
		final int childcount = getChildCount();
		for (int i = 0; i < childcount; i++)
		{
			final View child = getChildAt(i);
			final android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof LayoutParams)
			{
				final LayoutParams slp =
					(LayoutParams)lp;
				mleft = Math.min(mleft, slp.left);
				mtop = Math.min(mtop, slp.top);
				mright = Math.max(mright, slp.right);
				mbottom = Math.max(mbottom, slp.bottom);
				
				// Children are forced to exact sizes. For example, a child spanning 0 to 1.169375
				// at scale 480 is measured ceil(561.3) = 562 px wide.
				final int w = (int)Math.ceil((slp.right-slp.left)*layoutScale);
				final int h = (int)Math.ceil((slp.bottom-slp.top)*layoutScale);
				child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			}
			else
            {
				Log.e("scaled_layout", "A child of a scaled layout does not have ScaledLayout.LayoutParams.");
			}
		}
		
		int w, h;
		final int wm = MeasureSpec.getMode(widthMeasureSpec);
		// An EXACTLY spec wins; AT_MOST and UNSPECIFIED both use the children's furthest edge
		// times the scale.
		if (wm == MeasureSpec.EXACTLY)
		{
			w = MeasureSpec.getSize(widthMeasureSpec);
		}
		else
		{ 
			w = (int)Math.ceil(layoutScale*mright);
		}
		final int hm = MeasureSpec.getMode(heightMeasureSpec);
		if (hm == MeasureSpec.EXACTLY)
		{
			h = MeasureSpec.getSize(heightMeasureSpec);
		}
		else
		{ 
			h = (int)Math.ceil(mbottom*layoutScale);
		}
		setMeasuredDimension(w, h);
	}

	/**
	 * Edges are fractions of the owning layout's scale, not pixels.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams
	{
		public float bottom, left, right, top;
	
		public LayoutParams(float l, float t, float r, float b)
		{
			super(WRAP_CONTENT, WRAP_CONTENT);

			left = l; top = t; right = r; bottom = b;
		}
		/**
		 * The XML constructor leaves all four edges at 0.
		 */
		public LayoutParams(Context c, AttributeSet attrs)
		{
			super(c, attrs);
		}
	
	}
}
