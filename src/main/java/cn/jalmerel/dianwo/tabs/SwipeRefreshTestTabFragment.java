/*
 * Fills a list by hand to exercise SwipeRefreshLayout. A refresh calls onRefresh and a load calls
 * onLoad; each adds a numbered row to mRows, notifies the adapter and clears the layout's busy
 * state. The adapter wraps mRows itself, so changes to the list appear after notifyDataSetChanged.
 * initDatas calls onRefresh once so the list starts with one row.
 */
package cn.jalmerel.dianwo.tabs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.base.BaseFragment;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tries out SwipeRefreshLayout: a refresh puts a row on top, a load puts one at the end.
 */
public class SwipeRefreshTestTabFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	private List<String> mRows = new ArrayList<String>();

	public SwipeRefreshTestTabFragment(BaseApplication application, BaseActivity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frament_swiperefreshtest, container, false);
		// mView is set before the call to super, which runs initViews, initEvents and initDatas
		// against it.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mListView = (ListView) findViewById(R.id.id_listview);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setOnLoadListener(this);
		// BOTH enables the refresh callback and the load callback registered just above.
		mSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeRefreshLayout.setLoadNoFull(true);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initDatas() {
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mRows);
		mListView.setAdapter(mAdapter);
		// Called directly to put a first row in the empty list.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// The number is the new size. Starting empty, this gives 刷新 1; a load then gives 加载 2 at
		// the end, and a second refresh gives 刷新 3 at the top.
		mRows.add(0, "刷新 " + (mRows.size() + 1));
		mAdapter.notifyDataSetChanged();
		// Turns the refresh state off right away, because the row was added synchronously.
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onLoad() {
		mRows.add("加载 " + (mRows.size() + 1));
		mAdapter.notifyDataSetChanged();
		// Clears the loading state for the same reason, so the next pull up can call onLoad again.
		mSwipeRefreshLayout.setLoading(false);
	}

	@Override
	protected void UserDataChange(UserDataChangeFlag flag) {
	}
}
