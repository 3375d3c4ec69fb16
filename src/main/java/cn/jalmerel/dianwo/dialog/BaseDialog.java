/*
 * Builds the shared dialog layout and keeps references to its parts. The static getDialog methods
 * set the title, message and buttons in one call, and subclasses call setDialogContentView to put
 * their own layout in the content area. Both buttons route their clicks through onClick, which
 * tells them apart by identity and passes the dialog and a button constant to the stored listener.
 * The message and buttons become visible only when set, so a button never given text stays as the
 * layout declares it.
 */
package cn.jalmerel.dianwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;

/**
 * The app's dialog frame (common_dialog_base): a title, a message or a content layout, and up to
 * two buttons. A button hands its click to its listener with this dialog; without a listener it
 * dismisses the dialog.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
	private TextView mHtvTitle;
	private View mViewTitleLine;
	private LinearLayout mLayoutContent;
	private TextView mHtvMessage;
	private Button mBtnButton1;
	private Button mBtnButton2;
	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;

	public BaseDialog(Context context) {
		super(context);
		// The feature has to be requested before setContentView, or Android throws; dropping the
		// system title leaves mHtvTitle as the only title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog_base);
		mHtvTitle = (TextView) findViewById(R.id.dialog_base_htv_title);
		mViewTitleLine = findViewById(R.id.dialog_base_view_titleline);
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_base_layout_content);
		mHtvMessage = (TextView) findViewById(R.id.dialog_base_htv_message);
		mBtnButton1 = (Button) findViewById(R.id.dialog_base_btn_button1);
		mBtnButton2 = (Button) findViewById(R.id.dialog_base_btn_button2);
		// Both buttons share this listener, and onClick picks the handler.
		mBtnButton1.setOnClickListener(this);
		mBtnButton2.setOnClickListener(this);
	}

	public static BaseDialog getDialog(Context context, CharSequence title, CharSequence message,
			CharSequence text1, DialogInterface.OnClickListener listener1) {
		BaseDialog dialog = new BaseDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton1(text1, listener1);
		return dialog;
	}

	public static BaseDialog getDialog(Context context, CharSequence title, CharSequence message,
			CharSequence text1, DialogInterface.OnClickListener listener1, CharSequence text2,
			DialogInterface.OnClickListener listener2) {
		// Builds the one-button dialog first, then adds the second button.
		BaseDialog dialog = getDialog(context, title, message, text1, listener1);
		dialog.setButton2(text2, listener2);
		return dialog;
	}

	@Override
	public void setTitle(CharSequence text) {
		// Fills the layout's own title view, because the window title is hidden.
		mHtvTitle.setText(text);
	}

	public void setMessage(CharSequence text) {
		mHtvMessage.setText(text);
		mHtvMessage.setVisibility(View.VISIBLE);
	}

	public void setTitleLineVisibility(int visibility) {
		mViewTitleLine.setVisibility(visibility);
	}

	/**
	 * Puts the layout in the content area in place of the message.
	 */
	public void setDialogContentView(int layoutResId) {
		mHtvMessage.setVisibility(View.GONE);
		// The layout is attached to mLayoutContent next to the hidden message; calling this twice
		// stacks two layouts.
		LayoutInflater.from(getContext()).inflate(layoutResId, mLayoutContent, true);
	}

	public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
		mBtnButton1.setText(text);
		mBtnButton1.setVisibility(View.VISIBLE);
		mOnClickListener1 = listener;
	}

	public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
		mBtnButton2.setText(text);
		mBtnButton2.setVisibility(View.VISIBLE);
		mOnClickListener2 = listener;
	}

	public void setButton1Background(int resid) {
		mBtnButton1.setBackgroundResource(resid);
	}

	public void setButton2Background(int resid) {
		mBtnButton2.setBackgroundResource(resid);
	}

	@Override
	public void onClick(View v) {
		// Any view other than button 1 counts as button 2.
		DialogInterface.OnClickListener listener = v == mBtnButton1 ? mOnClickListener1 : mOnClickListener2;
		if (listener != null) {
			// Button 1 reports BUTTON_POSITIVE and button 2 reports BUTTON_NEGATIVE; the listener
			// has to dismiss the dialog itself, as showAlertDialog's listener does.
			listener.onClick(this, v == mBtnButton1 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
		} else {
			// A button with a null listener just closes the dialog.
			dismiss();
		}
	}
}
