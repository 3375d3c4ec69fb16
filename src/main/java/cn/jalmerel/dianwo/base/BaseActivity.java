/*
 * Gives screens shared setup and helpers. onCreate fetches the application and builds the command
 * dialog and the loading dialog, and onResume passes the flags from a UserDataVersions to the
 * subclass's UserDataChange. Subclasses call super.onCreate before anything that uses mApplication
 * or the dialogs. BaseFragment also reaches the toast, alert and start-activity helpers through
 * its mActivity.
 */
package cn.jalmerel.dianwo.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.jalmerel.dianwo.dialog.BaseDialog;
import cn.jalmerel.dianwo.dialog.CommondDialog;
import cn.jalmerel.dianwo.dialog.FlippingLoadingDialog;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.view.HeaderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen but the splash and the main tabs. On each resume it compares the
 * application's change counters with the ones it saw last and hands the differences to
 * UserDataChange; the first resume counts as a change of all three.
 */
public abstract class BaseActivity extends FragmentActivity {
	protected BaseApplication mApplication;
	protected Context mContent;
	protected HeaderLayout mHeaderLayout;
	protected CommondDialog mCommondDialog;
	protected FlippingLoadingDialog mLoadingDialog;
	/**
	 * Holds each task that putAsyncTask has started.
	 */
	protected List<AsyncTask<Void, Void, QueryResult>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, QueryResult>>();

	/**
	 * Each screen keeps its own copy, so a change already reported to one screen is still reported
	 * to another when that one resumes.
	 */
	private UserDataVersions mUserDataVersions = new UserDataVersions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		mContent = this;
		mCommondDialog = new CommondDialog(this, mApplication);
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, after super.onResume; a subclass with nothing to refresh, such as
		// UserGuiDeActivity, leaves UserDataChange empty.
		UserDataChange(mUserDataVersions.check(mApplication));
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void initDatas();

	protected abstract void UserDataChange(UserDataChangeFlag flag);

	protected void putAsyncTask(AsyncTask<Void, Void, QueryResult> asyncTask) {
		// execute() returns the task itself, so the list holds the running task; a task that was
		// already executed makes execute throw.
		mAsyncTasks.add(asyncTask.execute());
	}

	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	protected void showAlertDialog(String title, String message) {
		BaseDialog.getDialog(this, title, message, "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * A null text keeps the text shown last.
	 */
	protected void showLoadingDialog(String text) {
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		// Checking isShowing first means a call with no dialog on screen does nothing.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	protected void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// A null bundle starts the screen with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void startActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	protected void CloseInputMethod(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard unconditionally; the token ties the request to the window that
		// holds editText.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
