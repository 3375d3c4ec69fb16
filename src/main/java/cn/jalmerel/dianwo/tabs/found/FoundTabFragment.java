/*
 * Shows a paged list of users filtered by a FoundSearchCondition, fetched from the user query
 * endpoint with sex, city, charge range and age range as parameters. initDatas installs a default
 * condition through SetCondition, which starts the first refresh. Callers can read the live
 * condition with GetCondition, use IsCanShowCondition to check that no load is running, and hand a
 * new condition back through SetCondition. Pull-down refresh reloads page 1 and pull-up load asks
 * for the next page; both share IsRefresh and mPageIndex with the background task. Later pages
 * refresh the existing adapter instead of building a new one, and an empty result shows a
 * placeholder text view.
 */
package cn.jalmerel.dianwo.tabs.found;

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
import cn.jalmerel.dianwo.adapter.FoundUserViewAdapter;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.base.BaseFragment;
import cn.jalmerel.dianwo.model.FoundSearchCondition;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.model.ViewUserInfo;
import cn.jalmerel.dianwo.userinfo.UserMainActivity;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.view.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoundTabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	
	private FoundUserViewAdapter foundUserAdapter;


	private FoundSearchCondition searchCondition;
	private List<ViewUserInfo> mListUsers;
	private TextView tvDataEmp;


	// 分页当前页标
	private int mPageIndex = 0;
	// 当前是否是刷新
	private boolean IsRefresh = false;

	/**
	 * The three references go to BaseFragment; mApplication and mContext, used below, are
	 * inherited from there.
	 */
	public FoundTabFragment(BaseApplication mApplication, BaseActivity mContent, Context mContext) {
		super(mApplication, mContent, mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is stored in mView before the base onCreateView runs, and the base method's
		// result is returned.
		mView = inflater.inflate(R.layout.frament_found, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initViews() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.found_swipe_ly);
		mListView = (ListView) findViewById(R.id.found_listview);
		// 下拉刷新设置监听
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setOnLoadListener(this);
		mSwipeRefreshLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeRefreshLayout.setLoadNoFull(true);

		mListView.setOnItemClickListener(this);

		tvDataEmp = (TextView) findViewById(R.id.found_tv_dataempt);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initDatas() {
		// Starts with a default condition; SetCondition immediately shows the spinner and requests
		// page 1.
		searchCondition = new FoundSearchCondition();
		SetCondition(searchCondition);
	}

	// 选择tab项
	private void setTabSelect(int position, boolean isLoadData) {
		// 如果正在加载数据或下载数据，则返回
		if (mSwipeRefreshLayout.isRefreshing() || mSwipeRefreshLayout.isLoading()) {
			// While a refresh or load is running, only a toast is shown.
			showShortToast("正在加载数据，请稍后...");
			return;
		}

		// SetCondition passes false here, so it starts its own refresh afterwards instead.
		if (isLoadData) {
			mSwipeRefreshLayout.setRefreshing(true);
			onRefresh();
		}
	}

	@Override
	public void onLoad() {
		// Pull-up requests the page after mPageIndex.
		IsRefresh = false;
		refreshData();
	}

	@Override
	public void onRefresh() {
		// Pull-down reloads from page 1.
		IsRefresh = true;
		refreshData();
	}

	// 获取数据
	private void refreshData() {
		putAsyncTask(new AsyncTask<Void, Void, QueryResult>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
				// The placeholder is hidden as each request starts and is shown again only if a
				// refresh comes back empty.
				tvDataEmp.setVisibility(View.GONE);
			}

			@Override
			protected QueryResult doInBackground(Void... params) {
				try {
					Map<String, String> parms = new HashMap<String, String>();
					parms.put("OrderType", "0");
					// Ten users per page; with mPageIndex 3, a load sends CurPage 4 and a refresh
					// sends CurPage 1.
					parms.put("PageSize", "10");
					if (IsRefresh) {
						parms.put("CurPage", "1"); // 当前页
					} else {
						parms.put("CurPage", "" + (mPageIndex + 1)); // 当前页
					}
					// Each condition field is sent as text by concatenating it with an empty
					// string.
					parms.put("UserSex", "" + searchCondition.UserSex);
					parms.put("CityId", "" + searchCondition.CityId);
					parms.put("UserCharge1", "" + searchCondition.UserCharge1);
					parms.put("UserCharge2", "" + searchCondition.UserCharge2);
					parms.put("UserAge1", "" + searchCondition.UserAge1);
					parms.put("UserAge2", "" + searchCondition.UserAge2);

					return HttpUtils.DoHttpPost(mApplication, "/QuerList.aspx?action=QueryUserList",
							parms);
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the task returns null; a null or non-200 result shows no message
					// and leaves the list unchanged, and only the spinners are stopped.
					return null;
				}
			}

			@Override
			protected void onPostExecute(QueryResult result) {
				super.onPostExecute(result);

				if (result != null && result.msg == 200) {
					// An empty page on load only shows a toast; the list and mPageIndex stay
					// unchanged.
					if (!IsRefresh && (result.PageContent == null || result.PageContent.length() == 0)) {
						showLongToast("已是最后一页");
					} else {
						tvDataEmp.setVisibility(View.GONE);
						// On an empty refresh, mPageIndex goes back to 0 and mListUsers to null,
						// and an adapter over null data is set, so a later load asks for page 1.
						if (IsRefresh && (result.PageContent == null || result.PageContent.length() == 0)) {
							showLongToast("数据结果为空，请更换条件查询");
							tvDataEmp.setVisibility(View.VISIBLE);
							// 赋空值
							mPageIndex = 0;
							mListUsers = null;
							foundUserAdapter = new FoundUserViewAdapter(mApplication, mContext, null);
							foundUserAdapter.notifyDataSetChanged();
							mListView.setAdapter(foundUserAdapter);
							
						} else {
							// The server's CurPage becomes the index. Page 1 builds a new adapter;
							// any later page is merged into mListUsers and the existing adapter is
							// notified.
							mPageIndex = result.CurPage;
							if (mPageIndex == 1) {
								mListUsers = ViewUserInfo.GetViewUserInfoList(result.PageContent);
								foundUserAdapter = new FoundUserViewAdapter(mApplication, mContext, mListUsers);
								mListView.setAdapter(foundUserAdapter);
							} else {
								mListUsers = ViewUserInfo.GetViewUserInfoList(mListUsers, result.PageContent);
								foundUserAdapter.notifyDataSetChanged();
							}
						}
					}

				}

				// Runs in every outcome, so IsCanShowCondition and the gestures are unblocked once
				// the response arrives.
				IsRefresh = false;
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setLoading(false);
			}
		});
	}

	@Override
	protected void UserDataChange(UserDataChangeFlag flag) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes into the adapter's current data, and the entry is cast to
		// ViewUserInfo.
		ViewUserInfo userInfo = (ViewUserInfo) foundUserAdapter.getDatas().get(position);
		Intent intent = new Intent(mContext, UserMainActivity.class);
		intent.putExtra("user", userInfo);
		startActivity(intent);
	}

	/**
	 * Returns false with a toast while a refresh or load is running, true otherwise.
	 */
	public boolean IsCanShowCondition() {
		if (mSwipeRefreshLayout.isRefreshing() || mSwipeRefreshLayout.isLoading()) {
			showShortToast("正在加载数据，请稍后...");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the fragment's own object, so a caller's changes to it apply to the next request
	 * even without SetCondition.
	 */
	public FoundSearchCondition GetCondition() {
		return searchCondition;
	}

	public void SetCondition(FoundSearchCondition foundSearchCondition) {
		searchCondition = foundSearchCondition;

		// With isLoadData false, neither call loads data; they only show the busy toast if a load
		// is running.
		if (searchCondition.UserType == 3) {
			setTabSelect(0, false);
		} else {
			setTabSelect(1, false);
		}

		// The spinner and a page-1 refresh start on every call, with the new condition.
		mSwipeRefreshLayout.setRefreshing(true);
		onRefresh();
	}
}
