/*
 * Builds a reusable header bar by inflating the common_headerbar layout and adding it as this
 * RelativeLayout's only child. The text views, image views and the three click containers are
 * looked up inside that inflated view. Each container gets one click handler, which forwards to
 * whichever listener is stored for its slot at click time. The TextPositionType value picks the
 * slot for setting text, images and listeners. Both constructors call init, so the views exist
 * before any setter runs.
 */
package cn.jalmerel.dianwo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;

@SuppressLint("InflateParams")
public class HeaderLayout extends RelativeLayout {

	private View mHeader;

	private TextView mleftTextView;
	private TextView mrightTextView;
	private TextView mmiddleTextView;
	private ImageView mIvLeft, mIvRight;
	private LinearLayout mleftContainer, mrightContainer, mmiddleContainer;

	private LayoutInflater mInflater;

	private onHeaderContainerClickListener mLeftClickListener;
	private onHeaderContainerClickListener mRightClickListener;
	private onHeaderContainerClickListener mMiddleClickListener;

	public HeaderLayout(Context context) {
		super(context);
		init(context);
	}

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Order matters: the header must be inflated before initViews searches it, and initViews must
	 * fill the container fields before initEvents attaches handlers to them.
	 */
	public void init(Context context) {
		mInflater = LayoutInflater.from(context);

		// With a null parent, the XML root's layout_* attributes are not applied, and addView then
		// gives the header default layout params; the lint suppression on the class covers this
		// call.
		mHeader = mInflater.inflate(R.layout.common_headerbar, null);

		addView(mHeader);

		initViews();
		initEvents();
	}

	public void initViews() {
		mleftTextView = (TextView) findViewByHeaderId(R.id.header_layout_left_textview);
		mrightTextView = (TextView) findViewByHeaderId(R.id.header_layout_right_textview);
		mmiddleTextView = (TextView) findViewByHeaderId(R.id.header_layout_middle_textview);
		mleftContainer = (LinearLayout) findViewByHeaderId(R.id.header_layout_leftview_container);
		mrightContainer = (LinearLayout) findViewByHeaderId(R.id.header_layout_rightview_container);
		mmiddleContainer = (LinearLayout) findViewByHeaderId(R.id.header_layout_middleview_container);
		mIvLeft = (ImageView) findViewByHeaderId(R.id.header_layout_left_tvview);
		mIvRight = (ImageView) findViewByHeaderId(R.id.header_layout_right_tvview);
	}

	/**
	 * The handlers read the listener fields only when a click happens, so setContainerClick works
	 * whether it is called before or after this. A null listener makes the click do nothing.
	 */
	public void initEvents() {
		mleftContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mLeftClickListener != null) {
					mLeftClickListener.onClick();
				}
			}
		});

		mrightContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRightClickListener != null) {
					mRightClickListener.onClick();
				}
			}
		});

		mmiddleContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMiddleClickListener != null) {
					mMiddleClickListener.onClick();
				}
			}
		});
	}

	/**
	 * Searches only the inflated header, not any other children later added to this layout.
	 */
	public View findViewByHeaderId(int id) {
		return mHeader.findViewById(id);
	}

	public enum TextPositionType {
		TextPositionType_LEFT_TITLE, TextPositionType_RIGHT_TEXT, TextPositionType_MIDDLE_TEXT
	};

	/**
	 * Only changes the text of the chosen view; its visibility is left as the layout defines it.
	 */
	public void setTitle(TextPositionType positionType, String text) {
		switch (positionType) {
		case TextPositionType_LEFT_TITLE:
			mleftTextView.setText(text);
			break;
		case TextPositionType_RIGHT_TEXT:
			mrightTextView.setText(text);
			break;
		case TextPositionType_MIDDLE_TEXT:
			mmiddleTextView.setText(text);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the left and right slots have image views, so TextPositionType_MIDDLE_TEXT falls to
	 * default and nothing changes. The image is made visible here, and nothing in this class hides
	 * it again.
	 */
	public void setTitleImage(TextPositionType positionType, Drawable drawable){
		switch (positionType) {
		case TextPositionType_LEFT_TITLE:
			mIvLeft.setImageDrawable(drawable);
			mIvLeft.setVisibility(View.VISIBLE);
			break;
		case TextPositionType_RIGHT_TEXT:
			mIvRight.setImageDrawable(drawable);
			mIvRight.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	

	/**
	 * Each slot holds one listener, so a later call replaces the earlier one, and passing null
	 * clears it.
	 */
	public void setContainerClick(TextPositionType positionType, onHeaderContainerClickListener mclick) {
		switch (positionType) {
		case TextPositionType_LEFT_TITLE:
			mLeftClickListener = mclick;
			break;
		case TextPositionType_RIGHT_TEXT:
			mRightClickListener = mclick;
			break;
		case TextPositionType_MIDDLE_TEXT:
			mMiddleClickListener = mclick;
			break;
		default:
			break;
		}
	}

	public interface onHeaderContainerClickListener {
		public void onClick();
	}
}
