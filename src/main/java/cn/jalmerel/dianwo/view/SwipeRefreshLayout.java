/*
 * Adds a pull-up load to the support library's pull-to-refresh layout. dispatchTouchEvent records
 * where a touch went down. When the finger lifts more than the touch slop higher, it asks canLoad
 * whether the last child is scrolled to its end, then sets the loading flag and calls the load
 * listener. The flag blocks further loads until the caller clears it with setLoading(false).
 */
package cn.jalmerel.dianwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pull down to refresh (the support library's gesture) and pull up at the end of the list to load
 * the next page.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	public interface OnRefreshListener extends android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	private OnLoadListener mOnLoadListener;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mLoading = false;
	/** Whether pulling up loads when the rows do not fill the screen. */
	private boolean mLoadNoFull = false;
	private float mDownY;
	private final int mTouchSlop;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void setColor(int... colorResIds) {
		setColorSchemeResources(colorResIds);
	}

	public void setMode(Mode mode) {
		mMode = mode;
		// setEnabled governs the inherited pull-down refresh, so only PULL_FROM_END turns it off;
		// canLoad refuses loads in PULL_FROM_START.
		setEnabled(mode != Mode.PULL_FROM_END);
	}

	public void setLoadNoFull(boolean loadNoFull) {
		mLoadNoFull = loadNoFull;
	}

	public boolean isLoading() {
		return mLoading;
	}

	public void setLoading(boolean loading) {
		mLoading = loading;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Y grows downward, so a down at 500 and an up at 100 gives 400, an upward pull; the
			// event still reaches super below.
			if (mDownY - event.getY() > mTouchSlop && canLoad()) {
				setLoading(true);
				mOnLoadListener.onLoad();
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean canLoad() {
		if (mMode == Mode.PULL_FROM_START || mOnLoadListener == null || mLoading || isRefreshing()
				|| getChildCount() == 0) {
			return false;
		}
		// The last child is treated as the list; "full" means it can scroll back up, so its rows
		// overflow the view, and mLoadNoFull lets a short list load too.
		View list = getChildAt(getChildCount() - 1);
		boolean atEnd = !list.canScrollVertically(1);
		boolean full = list.canScrollVertically(-1);
		return atEnd && (full || mLoadNoFull);
	}
}
