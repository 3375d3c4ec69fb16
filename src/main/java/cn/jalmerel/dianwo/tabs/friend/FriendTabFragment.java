/*
 * Shows the user's friend list as a paged ListView inside a pull-to-refresh layout. Pulling down
 * (onRefresh) and pulling up (onLoad) both set IsRefresh and then call refreshData. refreshData
 * runs a background request for page 1 or for the page after mPageIndex. On the UI thread it then
 * rebuilds the list from the first page, extends it with later pages, shows the empty view, or
 * opens the login screen. IsRefresh, mPageIndex and CurFriendType are shared between the swipe
 * callbacks and the task, so IsRefresh must be set before refreshData runs. SetCondition changes
 * the friend-type filter and reloads from page 1, and IsCanShowCondition tells callers whether a
 * load is still running.
 */
package cn.jalmerel.dianwo.tabs.friend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.activity.pub.LoginActivity;
import cn.jalmerel.dianwo.adapter.FoundUserViewAdapter;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.base.BaseFragment;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.model.ViewUserInfo;
import cn.jalmerel.dianwo.userinfo.UserMainActivity;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.view.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友列表界面。
 */
public class FriendTabFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener,
		AdapterView.OnItemClickListener {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	private FoundUserViewAdapter friendUserAdapter;
	private List<ViewUserInfo> mListUsers;
	private TextView tvDataEmp;
	/**
	 * Last page number reported by the server, with 0 meaning nothing is loaded yet. A load-more
	 * asks for mPageIndex + 1, so after page 2 it requests page 3.
	 */
	private int mPageIndex = 0;
	/**
	 * True while a pull-down reload is pending. It picks page 1 for the request, and it tells
	 * onPostExecute whether an empty page means no results or no more pages.
	 */
	private boolean IsRefresh = false;
	/**
	 * Sent as FriendType with every request; changed only through SetCondition.
	 */
	private int CurFriendType = 0;

	public FriendTabFragment(BaseApplication application,
			BaseActivity baseActivity, Context mContext) {
		super(application, baseActivity, mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is set first, and the fragment's view is whatever the base onCreateView returns.
		this.mView = inflater.inflate(R.layout.frament_friend, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initViews() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.friend_swipe_ly);
		mListView = (ListView) findViewById(R.id.friend_listview);

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setOnLoadListener(this);
		mSwipeRefreshLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// BOTH enables pull-down refresh and pull-up load, which arrive as onRefresh and onLoad.
		mSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeRefreshLayout.setLoadNoFull(true); //不满一屏是否可以加载
		mListView.setOnItemClickListener(this);
		tvDataEmp = (TextView) findViewById(R.id.friend_tv_dataempt);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void onLoad() {
		// Cleared before refreshData so the request asks for the next page instead of page 1.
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
					// A refresh always restarts at page 1, while a load asks for the page after
					// the last one received.
					if (IsRefresh) {
						parms.put("CurPage", "1");
					} else {
						parms.put("CurPage", "" + (mPageIndex + 1));
					}
					parms.put("FriendType", "" + CurFriendType);

					return HttpUtils.DoHttpPost(
							mApplication, "/SelfUserInfo.aspx?action=MyFriendList", parms);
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
				// 200 means success. Otherwise LoginState 0 sends the user to the login screen,
				// and any other failure shows the server's msgbox text.
				if (result.msg == 200) {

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
							// no data, so the next load-more asks for page 1 again.
							tvDataEmp.setVisibility(View.VISIBLE);
							showAlertDialog("好友", "当前结果为空");
							mPageIndex = 0;
							mListUsers = null;
							friendUserAdapter = new FoundUserViewAdapter(mApplication,
									mContext, null);
							friendUserAdapter.notifyDataSetChanged();
							mListView.setAdapter(friendUserAdapter);
						} else {
							// The server's CurPage drives the next request and decides whether the
							// list is replaced or extended.
							mPageIndex = result.CurPage;
							// 如果返回的是第一页
							if (mPageIndex == 1) {
								// Page 1 builds a fresh list and a fresh adapter, discarding any
								// earlier pages.
								mListUsers = ViewUserInfo
										.GetViewUserInfoList(result.PageContent);
								friendUserAdapter = new FoundUserViewAdapter(
										mApplication, mContext, mListUsers);
								mListView.setAdapter(friendUserAdapter);
							} else {
								// Later pages are combined with the current list by
								// GetViewUserInfoList, and the existing adapter is told to redraw.
								mListUsers = ViewUserInfo.GetViewUserInfoList(
										mListUsers, result.PageContent);
								friendUserAdapter.notifyDataSetChanged();
							}
						}
					}

				} else if (result.LoginState == 0) {

					tvDataEmp.setVisibility(View.VISIBLE);
					showLongToast("您未登录或登录超时，请登录");
					startActivity(LoginActivity.class);
				} else {
					showAlertDialog("好友", result.msgbox);
				}

				// Every non-null response, whether it succeeds or fails, clears IsRefresh and
				// stops both the refresh and load indicators.
				IsRefresh = false;
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setLoading(false);
			}
		});
	}

	@Override
	protected void UserDataChange(UserDataChangeFlag dataChgFlag) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Takes the tapped user from the adapter's own data and passes it to the profile screen as
		// the "user" extra.
		ViewUserInfo info = (ViewUserInfo) friendUserAdapter.getDatas().get(
				position);
		Intent intent = new Intent(mContext, UserMainActivity.class);
		intent.putExtra("user", info);
		startActivity(intent);
	}

	// 查询条件
	public boolean IsCanShowCondition() {
		// Returns false and shows a toast while either a refresh or a load is in progress.
		if (mSwipeRefreshLayout.isRefreshing() || mSwipeRefreshLayout.isLoading()) {
			showShortToast("正在加载数据，请稍后...");
			return false;
		} else {
			return true;
		}
	}

	public void SetCondition(int friendType, boolean IsReloadData) {
		// The same type without IsReloadData does nothing. For example, with CurFriendType 0,
		// SetCondition(2, false) stores 2 and reloads from page 1.
		if (CurFriendType == friendType && !IsReloadData) {
			return;
		}
		CurFriendType = friendType;
		// The indicator is shown by hand because this reload is not started by a user pull.
		mSwipeRefreshLayout.setRefreshing(true);
		onRefresh();
	}
}
