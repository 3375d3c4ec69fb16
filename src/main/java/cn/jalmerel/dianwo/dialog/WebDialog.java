/*
 * Puts a WebView in BaseDialog's content area. init sets the title and the single button, and
 * loadUrl loads a page into the view.
 */
package cn.jalmerel.dianwo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import cn.jalmerel.dianwo.R;

/**
 * A dialog that shows a web page, such as the user agreement.
 */
public class WebDialog extends BaseDialog {
	private WebView mWebView;

	public WebDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.include_dialog_web);
		// Looked up after setDialogContentView has inflated include_dialog_web.
		mWebView = (WebView) findViewById(R.id.dialog_web_webview);
	}

	public void init(CharSequence title, CharSequence buttonText, DialogInterface.OnClickListener listener) {
		setTitle(title);
		setButton1(buttonText, listener);
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}
}
