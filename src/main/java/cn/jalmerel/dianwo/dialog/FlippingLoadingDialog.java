/*
 * A plain Dialog, not a BaseDialog, that holds the loading layout with one text view. BaseActivity
 * creates one per screen and changes its text through setText.
 */
package cn.jalmerel.dianwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;

/**
 * The loading dialog: a turning indicator above a line of text.
 */
public class FlippingLoadingDialog extends Dialog {
	private TextView mHtvText;

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_flipping_loading_diloag);
		mHtvText = (TextView) findViewById(R.id.loadingdialog_htv_text);
		setText(text);
	}

	public void setText(String text) {
		mHtvText.setText(text);
	}
}
