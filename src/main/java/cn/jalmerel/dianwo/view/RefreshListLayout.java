/*
 * A swipe-to-refresh container that only passes along its two constructors, so it behaves like
 * SwipeRefreshLayout, including when inflated from XML.
 */
package cn.jalmerel.dianwo.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class RefreshListLayout extends SwipeRefreshLayout
{

	public RefreshListLayout(Context context)
	{
		super(context);
	}

	public RefreshListLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
