/*
 * Wraps BaseDialog with a text input in its content area. setButton sets both buttons in one call,
 * and getText reads whatever is typed when it is called.
 */
package cn.jalmerel.dianwo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.jalmerel.dianwo.R;

/**
 * A dialog with one line of text input.
 */
public class EditTextDialog extends BaseDialog {
	private EditText mEtEnter;

	public EditTextDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.include_dialog_textinput);
		// Looked up after setDialogContentView, because the input exists only once that layout is
		// inflated.
		mEtEnter = (EditText) findViewById(R.id.dialog_edittext_enter);
	}

	public void setButton(final CharSequence text1,
			final DialogInterface.OnClickListener listener1, final CharSequence text2,
			final DialogInterface.OnClickListener listener2) {
		super.setButton1(text1, listener1);
		super.setButton2(text2, listener2);
	}

	public String getText() {
		return mEtEnter.getText().toString();
	}
}
