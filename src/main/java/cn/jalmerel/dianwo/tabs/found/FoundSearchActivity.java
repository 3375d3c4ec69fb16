/*
 * Runs a user search screen. The search button checks the trimmed input, stores it as the
 * condition and starts a refresh. Pull-down refresh and pull-up load on the swipe layout also
 * reach refreshData. refreshData posts the condition with a page number to the user query endpoint
 * on a background task, then rebuilds the list adapter from the returned page, merging later pages
 * into the held list. IsRefresh, mPageIndex and inputCondition are shared between the listeners
 * and the task. Tapping a row opens UserMainActivity with that entry as the "user" extra.
 */
package cn.jalmerel.dianwo.tabs.found;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.adapter.FoundUserViewAdapter;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.model.ViewUserInfo;
import cn.jalmerel.dianwo.userinfo.UserMainActivity;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.view.HeaderLayout;
import cn.jalmerel.dianwo.view.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//发现搜索
public class FoundSearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

	private EditText mEtInput;
	private TextView mTvSearch;

	private ListView mListView;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private FoundUserViewAdapter foundUserAdapter;
	private List<ViewUserInfo> mListUsers;
	/**
	 * True means the next request fetches page 1 and replaces the list; false means it fetches the
	 * page after mPageIndex and merges it. Reset to false after every response.
	 */
	private boolean IsRefresh = false;

	// 分页当前页标
	private int mPageIndex = 0;

	// 搜索条件
	String inputCondition = "";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_search);
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void UserDataChange(UserDataChangeFlag flag) {
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.layout_header);
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT, "搜索");
		mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE,
				mContent.getResources().getDrawable(R.drawable.but_return));
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.found_search_swipe_ly);
		mListView = (ListView) findViewById(R.id.found_search_listview);
		mSwipeRefreshLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeRefreshLayout.setLoadNoFull(true);
		
		mEtInput = (EditText) findViewById(R.id.found_search_et_input);
		mTvSearch = (TextView) findViewById(R.id.found_search_tv_search);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE,
				new HeaderLayout.onHeaderContainerClickListener() {
			@Override
			public void onClick() {
				FoundSearchActivity.this.finish();
			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setOnLoadListener(this);

		mListView.setOnItemClickListener(this);

		mTvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏键盘
				CloseInputMethod(mEtInput);
				// Refuses a new search while a refresh or load is still running, so a second
				// request cannot change IsRefresh and the page state under the first.
				if (mSwipeRefreshLayout.isRefreshing() || mSwipeRefreshLayout.isLoading()) {
					showShortToast("正在加载数据，请审稍后...");
					return;
				} else {
					// Whitespace-only input counts as empty and shows a dialog instead of
					// searching; the previous inputCondition is kept.
					if (mEtInput.getText().toString().trim().equals("")) {
						showAlertDialog("搜索", "请输入搜索条件");
					} else {
						inputCondition = mEtInput.getText().toString().trim();
						// The spinner is shown and onRefresh is called directly, so the new
						// condition is fetched from page 1.
						mSwipeRefreshLayout.setRefreshing(true);
						onRefresh();
					}
				}
			}
		});
	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes into the adapter's current data, and the entry is cast to
		// ViewUserInfo.
		ViewUserInfo userInfo = (ViewUserInfo) foundUserAdapter.getDatas().get(position);
		Intent intent = new Intent(FoundSearchActivity.this, UserMainActivity.class);
		intent.putExtra("user", userInfo);
		startActivity(intent);
	}

	@Override
	public void onLoad() {
		// Pull-up asks for the page after mPageIndex.
		IsRefresh = false;
		refreshData();
	}

	@Override
	public void onRefresh() {
		// Pull-down always starts over at page 1.
		IsRefresh = true;
		refreshData();
	}

	// 获取数据
	private void refreshData() {
		// doInBackground builds and sends the request off the UI thread; onPostExecute updates the
		// views and spinners with the result.
		putAsyncTask(new AsyncTask<Void, Void, QueryResult>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected QueryResult doInBackground(Void... params) {
				try {
					Map<String, String> parms = new HashMap<String, String>();
					parms.put("OrderType", "0");
					// Up to 15 users per page; with mPageIndex 2, a load sends CurPage 3 while a
					// refresh sends CurPage 1.
					parms.put("PageSize", "15");
					if (IsRefresh) {
						parms.put("CurPage", "1"); // 当前页
					} else {
						parms.put("CurPage", "" + (mPageIndex + 1)); // 当前页
					}
					parms.put("UserZXID", inputCondition);
					
					return HttpUtils.DoHttpPost(mApplication, "/QuerList.aspx?action=QueryUserList", parms);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception yields null, which onPostExecute handles with no message; only
					// the spinners are stopped.
					return null;
				}
			}

			@Override
			protected void onPostExecute(QueryResult result) {
				super.onPostExecute(result);

				// msg 200 marks success; any other non-null result shows the server's msgbox text
				// as a toast.
				if (result != null && result.msg == 200) {
					// An empty page on load means there are no further results; the list and
					// mPageIndex stay as they were.
					if (!IsRefresh && (result.PageContent == null || result.PageContent.length() == 0)) {
						showLongToast("已是最后一页");
					} else if (IsRefresh && (result.PageContent == null || result.PageContent.length() == 0)) {
						showAlertDialog("搜索", "搜索结果为空，请更换条件查询");
						// 赋空值
						foundUserAdapter = new FoundUserViewAdapter(mApplication, FoundSearchActivity.this, null);
						// Replacing the adapter with one over null data clears the visible rows
						// after an empty search.
						foundUserAdapter.notifyDataSetChanged();
						mListView.setAdapter(foundUserAdapter);
					} else {
						// The page number comes from the server's CurPage. Page 1 starts a fresh
						// list; any other page is merged into mListUsers. For example, after page
						// 1 a load sends CurPage 2, and a reply with CurPage 2 is merged.
						mPageIndex = result.CurPage;
						if (mPageIndex == 1) {
							mListUsers = ViewUserInfo.GetViewUserInfoList(result.PageContent);
						} else {
							mListUsers = ViewUserInfo.GetViewUserInfoList(mListUsers, result.PageContent);
						}
						foundUserAdapter = new FoundUserViewAdapter(mApplication, FoundSearchActivity.this, mListUsers);
						foundUserAdapter.notifyDataSetChanged();
						mListView.setAdapter(foundUserAdapter);
					}

				} else if (result != null) {
					showShortToast(result.msgbox);
				}

				// Cleared in every outcome, including a null result, so the search button and
				// gestures are no longer blocked.
				IsRefresh = false;
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setLoading(false);
			}
		});
	}
}
