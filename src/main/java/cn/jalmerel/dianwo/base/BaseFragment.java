/*
 * Gives tab fragments the same lifecycle hooks and helpers as BaseActivity, and passes most
 * helpers on to mActivity. The constructor receives the application, the activity and a context
 * directly, and the helpers use those fields.
 */
package cn.jalmerel.dianwo.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;

/**
 * Base of the tab fragments. A subclass inflates mView and then calls super.onCreateView, which
 * runs initViews, initEvents and initDatas and returns mView. Resumes report changes of the
 * application's counters the way BaseActivity does.
 */
public abstract class BaseFragment extends Fragment {
	protected BaseApplication mApplication;
	protected BaseActivity mActivity;
	protected Context mContext;
	protected View mView;

	private UserDataVersions mUserDataVersions = new UserDataVersions();

	public BaseFragment(BaseApplication application, BaseActivity activity, Context context) {
		mApplication = application;
		mActivity = activity;
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The subclass must set mView before calling this, because findViewById searches mView and
		// this method returns it; initViews runs first so initDatas can use the views it found.
		initViews();
		initEvents();
		initDatas();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// As in BaseActivity, each fragment keeps its own counters, so a tab that was not resumed
		// when a counter moved still hears of the change on its next resume.
		UserDataChange(mUserDataVersions.check(mApplication));
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void initDatas();

	protected abstract void UserDataChange(UserDataChangeFlag flag);

	protected View findViewById(int id) {
		// Searches only mView, so it returns null for views outside this fragment's layout and
		// throws if mView has not been set yet.
		return mView.findViewById(id);
	}

	protected void putAsyncTask(AsyncTask<Void, Void, QueryResult> asyncTask) {
		// Calls the activity's protected method, which compiles because both classes are in the
		// base package.
		mActivity.putAsyncTask(asyncTask);
	}

	protected void showShortToast(String text) {
		mActivity.showShortToast(text);
	}

	protected void showLongToast(String text) {
		mActivity.showLongToast(text);
	}

	protected void showAlertDialog(String title, String message) {
		mActivity.showAlertDialog(title, message);
	}

	protected void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	protected void startActivity(Class<?> cls, Bundle bundle) {
		mActivity.startActivity(cls, bundle);
	}
}
