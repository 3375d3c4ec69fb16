/*
 * Shows the user's messages as a paged ListView under a pull-to-refresh layout, following the same
 * flow as the friend list. onRefresh and onLoad set IsRefresh and call refreshData. Its background
 * request fetches page 1 or the page after mPageIndex, and its UI-thread handler then replaces,
 * extends or empties the list, or opens the login screen. Each successful response also stores
 * result.PageCount in the application as the new message count. UserDataChange and the adapter's
 * change listener both start a full reload by showing the indicator and calling onRefresh.
 */
package cn.jalmerel.dianwo.tabs.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.activity.pub.LoginActivity;
import cn.jalmerel.dianwo.adapter.UserMessageAdapter;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.base.BaseFragment;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.model.UserMessage;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.view.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表界面。
 */
public class MessageTabFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	private UserMessageAdapter messageAdapter;
	private List<UserMessage> mListUsers;
	private TextView tvDataEmp;
	/**
	 * Last page number reported by the server, with 0 meaning nothing is loaded. A load-more
	 * requests mPageIndex + 1.
	 */
	private int mPageIndex = 0;
	/**
	 * True during a pull-down reload. It selects page 1 and makes an empty result mean "no
	 * messages" rather than "last page".
	 */
	private boolean IsRefresh = false;

	public MessageTabFragment(BaseApplication application,
			BaseActivity baseActivity, Context mContext) {
		super(application, baseActivity, mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is set first, and the fragment's view is whatever the base onCreateView returns.
		this.mView = inflater.inflate(R.layout.frament_message, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initViews() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.message_swipe_ly);
		mListView = (ListView) findViewById(R.id.message_listview);

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setOnLoadListener(this);
		mSwipeRefreshLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// BOTH enables pull-down refresh and pull-up load, which arrive as onRefresh and onLoad.
		mSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeRefreshLayout.setLoadNoFull(true); //不满一屏是否可以加载
		tvDataEmp = (TextView) findViewById(R.id.message_tv_dataempt);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void onLoad() {
		IsRefresh = false;
		refreshData();
	}

	@Override
	public void onRefresh() {
		IsRefresh = true;
		refreshData();
	}

	private void refreshData() {
		putAsyncTask(new AsyncTask<Void, Void, QueryResult>() {

			protected void onPreExecute() {
				super.onPreExecute();
				tvDataEmp.setVisibility(View.GONE);
			}

			@Override
			protected QueryResult doInBackground(Void... params) {
				try {

					Map<String, String> parms = new HashMap<String, String>();
					parms.put("OrderType", "0");
					parms.put("PageSize", "10");
					// A refresh restarts at page 1, while a load asks for the page after the last
					// one received, for example 3 after page 2.
					if (IsRefresh) {
						parms.put("CurPage", "1");
					} else {
						parms.put("CurPage", "" + (mPageIndex + 1));
					}

					return HttpUtils.DoHttpPost(
							mApplication, "/UserMessage.aspx?action=MessagePage", parms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any exception ends up as null, which onPostExecute handles by only stopping the
				// indicators.
				return null;
			}

			protected void onPostExecute(QueryResult result) {
				super.onPostExecute(result);
				// 请求失败时只结束刷新状态
				if (result == null) {
					IsRefresh = false;
					mSwipeRefreshLayout.setRefreshing(false);
					mSwipeRefreshLayout.setLoading(false);
					return;
				}
				if (result.msg == 200) {
					// This runs for every successful response, load-more pages included, and the
					// stored count is what UserDataChange checks later.
					mApplication.setNewMessageCount(result.PageCount);
					// 如果第二次为空表示已是最后一页
					if (!IsRefresh
							&& (result.PageContent == null || result.PageContent
									.length() == 0)) {
						showLongToast("已是最后一页");
					} else {
						// 第一次请求为空表示当前查询结果为空
						tvDataEmp.setVisibility(View.GONE);
						if (IsRefresh
								&& (result.PageContent == null || result.PageContent
										.length() == 0)) {
							// An empty first page resets paging to 0 and installs an adapter with
							// no data, so the next load starts from page 1.
							tvDataEmp.setVisibility(View.VISIBLE);
							showAlertDialog("消息", "您没有任何消息");
							mPageIndex = 0;
							mListUsers = null;
							messageAdapter = new UserMessageAdapter(mApplication,
									mContext, null,
									mOnUserMessageChangeListener);
							messageAdapter.notifyDataSetChanged();
							mListView.setAdapter(messageAdapter);
						} else {
							// The server's CurPage decides both the next request and whether the
							// list is replaced or extended.
							mPageIndex = result.CurPage;
							// 如果返回的是第一页
							if (mPageIndex == 1) {
								// Page 1 builds a fresh list and adapter, each wired to
								// mOnUserMessageChangeListener.
								mListUsers = UserMessage
										.GetUserMessageList(result.PageContent);
								messageAdapter = new UserMessageAdapter(
										mApplication, mContext, mListUsers,
										mOnUserMessageChangeListener);
								mListView.setAdapter(messageAdapter);
							} else {
								// Later pages are combined with the current list by
								// GetUserMessageList, and the existing adapter is told to redraw.
								mListUsers = UserMessage.GetUserMessageList(
										mListUsers, result.PageContent);
								messageAdapter.notifyDataSetChanged();
							}
						}
					}

				} else if (result.LoginState == 0) {

					tvDataEmp.setVisibility(View.VISIBLE);
					showLongToast("您未登录或登录超时，请登录");
					startActivity(LoginActivity.class);
				} else {
					showAlertDialog("消息", result.msgbox);
				}

				// Every non-null response clears IsRefresh and stops both the refresh and load
				// indicators.
				IsRefresh = false;
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setLoading(false);
			}
		});
	}

	@Override
	protected void UserDataChange(UserDataChangeFlag dataChgFlag) {
		// With no login change and a count of 0 or less, no reload happens and only getUserIsLogin
		// is called. A login change or a count such as 3 reloads from page 1.
		if (!dataChgFlag.IsLoginChanged && mApplication.getNewMessageCount() <= 0) {
			mApplication.getUserIsLogin();
		} else {
			mSwipeRefreshLayout.setRefreshing(true);
			onRefresh();
		}
	}

	/**
	 * Passed to every adapter this fragment creates. When an adapter reports a message change, the
	 * list is reloaded from page 1 with the indicator shown.
	 */
	private UserMessageAdapter.OnUserMessageChangeListener mOnUserMessageChangeListener = new UserMessageAdapter.OnUserMessageChangeListener() {

		@Override
		public void OnUserMessageChange() {
			mSwipeRefreshLayout.setRefreshing(true);
			onRefresh();
		}
	};
}
