package com.syletra.plunk.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ScaledLayout$LayoutParams extends ViewGroup.LayoutParams
{
	public float bottom, left, right, top;
	
	public ScaledLayout$LayoutParams(float l, float t, float r, float b)
	{
		super(WRAP_CONTENT, WRAP_CONTENT);

		left = l; top = t; right = r; bottom = b;
	}
	public ScaledLayout$LayoutParams(Context c, AttributeSet attrs)
	{
		super(c, attrs);
	}
	
}
