/*
 * A TextView subclass whose two constructors only pass the context and attributes on to TextView,
 * adding no behavior.
 */
package cn.jalmerel.dianwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The page number ("2/5") over the photo browser.
 */
public class PhotoTextView extends TextView {

	public PhotoTextView(Context context) {
		super(context);
	}

	public PhotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
