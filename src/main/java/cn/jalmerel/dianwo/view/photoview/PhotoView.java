/*
 * An ImageView that starts with FIT_CENTER and zooms on pinch or double tap, both through zoomTo.
 * On the first zoom, zoomTo saves the fitted matrix as a base and switches to MATRIX. It then
 * collects each relative change in a zoom matrix and shows base times zoom. Back at 1x, FIT_CENTER
 * returns, and the next zoom starts from a fresh base.
 */
package cn.jalmerel.dianwo.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the screen and zooms: pinch to scale between 1x and 3x, double tap to
 * switch between 1x and 2x.
 */
public class PhotoView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mZoomMatrix = new Matrix();
	private float mScale = MIN_SCALE;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2x a double tap goes to 2x; at 2x or more, say after a pinch to 3x, it
				// goes back to 1x.
				zoomTo(mScale < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
				return true;
			}
		});
	}

	public float getScale() {
		return mScale;
	}

	/**
	 * Scales about the focus point; at 1x the image fits the view again.
	 */
	public void zoomTo(float scale, float focusX, float focusY) {
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		if (getScaleType() != ScaleType.MATRIX) {
			mBaseMatrix.set(getImageMatrix());
			mZoomMatrix.reset();
			setScaleType(ScaleType.MATRIX);
		}
		// The ratio to the current scale is applied: going from 2 to 3 scales by 1.5, so the zoom
		// matrix's total always equals mScale.
		mZoomMatrix.postScale(scale / mScale, scale / mScale, focusX, focusY);
		mScale = scale;
		if (mScale == MIN_SCALE) {
			setScaleType(ScaleType.FIT_CENTER);
			return;
		}
		// A new matrix per call, so the posted Runnable shows exactly this zoom's result.
		final Matrix matrix = new Matrix(mBaseMatrix);
		matrix.postConcat(mZoomMatrix);
		Compat.postOnAnimation(this, new Runnable() {
			@Override
			public void run() {
				setImageMatrix(matrix);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Returning true keeps the rest of each gesture coming to this view after its ACTION_DOWN.
		return true;
	}
}
