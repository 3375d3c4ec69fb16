/*
 * Hosts the app's four bottom tabs and polls the server for new messages and for a newer app
 * version. onCreate stores the package version code on the shared BaseApplication, then builds the
 * tabs, starts a Timer and runs one version check. Each timer tick runs on the Timer's own thread:
 * it may start a message-count request whose result updates the application's count. It then posts
 * message 1 to MainHandler, which shows or hides the badge on the message tab from the main
 * thread. The version check shows an update dialog whose decline button either just closes it or,
 * for a retired version, finishes this activity.
 */
package cn.jalmerel.dianwo.tabs;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.dialog.BaseDialog;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class MainTabActivity extends TabActivity {

	// 底部菜单部分
	private TabHost mTabHost;
	/**
	 * Created with the activity on the main thread, so its messages are handled there and it may
	 * touch views that the timer thread cannot.
	 */
	private Handler mHandler = new MainHandler();
	BaseApplication mApplication;
	private Timer timer;
	private ImageView mIvNewMessageTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintabs);
		mApplication = ((BaseApplication) this.getApplication());
		try {
			// Flag 0 asks for no extra package data, and the version code is stored before the
			// tabs are built. A failed lookup of this app's own package name is only logged.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			mApplication.setVersionCode(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initViews();
		initTabs();
	}

	private void initViews() {
		mTabHost = getTabHost();
	}

	@SuppressLint("InflateParams")
	private void initTabs() {
		LayoutInflater inflater = LayoutInflater.from(this);
		TabHost.TabSpec tabSpec;
		View tabView;

		// Each tab inflates the same indicator layout and uses its activity's class name as the
		// tag.
		tabView = inflater.inflate(R.layout.common_bottombar_tab1, null);
		tabSpec = mTabHost.newTabSpec(FoundTabActivity.class.getName())
				.setIndicator(tabView);
		tabSpec.setContent(new Intent(this, FoundTabActivity.class));
		mTabHost.addTab(tabSpec);
		setTabText(tabView, this.getString(R.string.bottom_tab_title_found),
				R.drawable.ic_bottom_tab_found);

		tabView = inflater.inflate(R.layout.common_bottombar_tab1, null);
		tabSpec = mTabHost.newTabSpec(FriendTabActivity.class.getName())
				.setIndicator(tabView);
		tabSpec.setContent(new Intent(this, FriendTabActivity.class));
		mTabHost.addTab(tabSpec);
		setTabText(tabView,
				this.getString(R.string.bottom_tab_title_friend),
				R.drawable.ic_bottom_tab_friend);

		tabView = inflater.inflate(R.layout.common_bottombar_tab1, null);
		tabSpec = mTabHost.newTabSpec(MessageTabActivity.class.getName())
				.setIndicator(tabView);
		tabSpec.setContent(new Intent(this, MessageTabActivity.class));
		// Only the message tab's indicator is kept, for the new-message badge that MainHandler
		// toggles.
		mIvNewMessageTip = (ImageView) tabView
				.findViewById(R.id.tab_chat_newmessageico);
		mTabHost.addTab(tabSpec);
		setTabText(tabView,
				this.getString(R.string.bottom_tab_title_message),
				R.drawable.ic_bottom_tab_messages);

		tabView = inflater.inflate(R.layout.common_bottombar_tab1, null);
		tabSpec = mTabHost.newTabSpec(MyCenterTabActivity.class.getName())
				.setIndicator(tabView);
		tabSpec.setContent(new Intent(this, MyCenterTabActivity.class));
		mTabHost.addTab(tabSpec);
		setTabText(tabView, this.getString(R.string.bottom_tab_title_my),
				R.drawable.ic_bottom_tab_my);

		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask(), 3000, 1000);// 3秒后运行这个进程 以后一秒一次
		}

		AppVersionCheck();
	}

	@Override
	protected void onDestroy() {
		// The timer polls for this screen alone, so it stops with it.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void setTabText(View v, String text, int resourceId) {
		TextView tv = (TextView) v.findViewById(R.id.tab_chat_label);
		tv.setText(text);
		Drawable rightDrawable = getResources().getDrawable(resourceId);
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// minimum size first. The icon goes in the top position, above the label.
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
				rightDrawable.getMinimumHeight());
		tv.setCompoundDrawables(null, rightDrawable, null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Ticks since the last message poll. Starting at -100 makes the first tick poll at once, since
	 * -99 is below zero.
	 */
	int UserMessageGetTime = -100;

	public class TimerTask extends java.util.TimerTask {

		public void run() {
			UserMessageGetTime++;
			// With one tick per second, after the reset to 0 a logged-in user is polled when the
			// counter reaches 10, about every ten seconds, and a logged-out user at 60, about
			// every minute. Example: when logged in, the tick that raises 9 to 10 polls and resets
			// the counter to 0.
			if (UserMessageGetTime < 0
					|| (UserMessageGetTime >= 10 && mApplication
							.getUserIsLogin())
					|| (UserMessageGetTime >= 60 && !mApplication
							.getUserIsLogin())) {
				UserMessageGetTime = 0;
				AsyncTask<Void, Void, QueryResult> taskMessage = new AsyncTask<Void, Void, QueryResult>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected QueryResult doInBackground(Void... params) {
						QueryResult result = null;
						try {
							Map<String, String> parms = new HashMap<String, String>();
							result = HttpUtils.DoHttpPost(mApplication,
									"/UserMessage.aspx?action=GetNewMessageCount", parms);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return result;
					}

					@Override
					protected void onPostExecute(QueryResult result) {
						super.onPostExecute(result);
						// Code 200 carries the unread count in PageCount. Otherwise, a LoginState
						// of 0 marks the user as logged out, which moves polling to the 60-tick
						// interval. A null result from a failed request changes nothing.
						if (result != null && result.msg == 200) {
							mApplication.setNewMessageCount(result.PageCount);
						} else if (result != null && result.LoginState == 0) {
							mApplication.setUserIsLogin(false);
						}
					}
				};
				taskMessage.execute();
			}
			// Sent on every tick whether or not a poll ran, so the badge follows the stored count
			// within about a second.
			mHandler.sendEmptyMessage(1);
		}
	}

	@SuppressLint("HandlerLeak")
	private class MainHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A count of 0 hides the badge; any other value, including a negative one, shows
				// it.
				if (mApplication.getNewMessageCount() == 0) {
					mIvNewMessageTip.setVisibility(View.GONE);
				} else {
					mIvNewMessageTip.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
	
	//版本检查
		private void AppVersionCheck() {
			AsyncTask<Void, Void, QueryResult> task = new AsyncTask<Void, Void, QueryResult>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected QueryResult doInBackground(Void... params) {
					QueryResult result = null;
					try {
						Map<String, String> parms = new HashMap<String, String>();
						result = HttpUtils.DoHttpPost(mApplication,
								"/PubInfo.aspx?action=checkversion", parms);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(QueryResult result) {
					super.onPostExecute(result);
					if (result != null) {
						// msgbox holds the download URL for both dialog kinds.
						final String appUrl = result.msgbox;
						// Code 200 offers an optional update: declining only closes the dialog.
						if (result.msg == 200) {
							BaseDialog baseDialog = BaseDialog.getDialog(
									MainTabActivity.this, "发现新版本", "本次更新内容:"
											+ result.Content, "立即更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Intent it = new Intent(
													"android.intent.action.VIEW", Uri
															.parse(appUrl));
											// The intent is pinned to com.android.browser's
											// BrowserActivity, and left to any app that handles
											// the URL where that browser is not installed.
											it.setClassName("com.android.browser",
													"com.android.browser.BrowserActivity");
											if (getPackageManager().resolveActivity(it, 0) == null) {
												it.setComponent(null);
											}
											MainTabActivity.this.startActivity(it);
											dialog.dismiss();
										}
									}, "暂不更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							baseDialog
									.setButton1Background(R.drawable.btn_default_popsubmit);
							baseDialog.show();
						}

						// Code 201 means the installed version is no longer usable. The same
						// update offer is shown, but declining also finishes this activity.
						if (result.msg == 201) {
							BaseDialog baseDialog = BaseDialog.getDialog(
									MainTabActivity.this, "发现新版本", "您使用的版本已经停用，请更新后使用,本次更新内容:"
											+ result.Content, "立即更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Intent it = new Intent(
													"android.intent.action.VIEW", Uri
															.parse(appUrl));
											it.setClassName("com.android.browser",
													"com.android.browser.BrowserActivity");
											if (getPackageManager().resolveActivity(it, 0) == null) {
												it.setComponent(null);
											}
											MainTabActivity.this.startActivity(it);
											dialog.dismiss();
										}
									}, "暂不更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Finishing the tab host also ends the tab activities
											// it hosts.
											MainTabActivity.this.finish();
										}
									});
							baseDialog
									.setButton1Background(R.drawable.btn_default_popsubmit);
							baseDialog.show();
						}

					}
				}
			};
			task.execute();
		}
}
