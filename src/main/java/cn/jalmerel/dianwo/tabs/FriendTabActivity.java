/*
 * Shows the friends tab, whose body is a FriendTabFragment filtered by one of the three list types
 * in FriendTypeArr. Tapping the right header image opens a list dialog of those types and switches
 * the image to its "up" form; picking an item or cancelling switches it back. curType remembers
 * the chosen index, so a login change can re-apply it with a reload, defaulting to the first type.
 */
package cn.jalmerel.dianwo.tabs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.adapter.SimpleListDialogAdapter;
import cn.jalmerel.dianwo.dialog.SimpleListDialog;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.tabs.friend.FriendTabFragment;
import cn.jalmerel.dianwo.view.HeaderLayout;

public class FriendTabActivity extends TabItemActivity implements
		SimpleListDialog.onSimpleListItemClickListener, DialogInterface.OnCancelListener {

	private FriendTabFragment mFriendTabFragment;
	public final int CONDITION_REQUEST_CODE = 10;
	private SimpleListDialog mSimpleListDialog;
	/**
	 * Index into FriendTypeArr of the selected type, or -1 while no type has been chosen.
	 */
	int curType = -1;
	private String[] FriendTypeArr = { "我的关注", "我的粉丝", "黑名单" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		initTabViews();
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews() {

		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT,
				getString(R.string.bottom_tab_title_friend));
		mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, this
				.getResources().getDrawable(R.drawable.but_screen));
		mFriendTabFragment = new FriendTabFragment(mApplication, this, this);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.layout_content, mFriendTabFragment).commit();
	}

	@Override
	protected void initEvents() {

		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT,
				new HeaderLayout.onHeaderContainerClickListener() {
					@Override
					public void onClick() {
						// A new dialog is built on every click, so each opening starts from the
						// same three items.
						mSimpleListDialog = new SimpleListDialog(mContent);
						mSimpleListDialog.setTitle("选择操作类型");
						mSimpleListDialog.setTitleLineVisibility(View.GONE);
						mSimpleListDialog
								.setAdapter(new SimpleListDialogAdapter(
										mContent, FriendTypeArr));
						mSimpleListDialog
								.setOnCancelListener(FriendTabActivity.this);
						mSimpleListDialog
								.setOnSimpleListItemClickListener(FriendTabActivity.this);
						mSimpleListDialog.show();
						mHeaderLayout.setTitleImage(
								HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT,
								getResources().getDrawable(
										R.drawable.but_screen_up));
					}
				});
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void UserDataChange(UserDataChangeFlag flag) {
		// On a login change, the first type (index 0) is used if none was picked, and the list is
		// reloaded. Other changes leave the list alone.
		if (flag.IsLoginChanged) {
			if (curType == -1) {
				curType = 0;
			}
			FriendTypeChange(curType, true);
		}
		mApplication.getUserIsLogin();
	}

	/**
	 * type must be a valid index into FriendTypeArr (0 to 2), since it sets both the header title
	 * and the fragment's condition.
	 */
	private void FriendTypeChange(int type, boolean IsReloadData) {
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT,
				FriendTypeArr[type]);
		mFriendTabFragment.SetCondition(type, IsReloadData);
	}

	@Override
	public void onItemClick(int position) {
		mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, this
				.getResources().getDrawable(R.drawable.but_screen));
		curType = position;
		// A dialog pick passes false for reloading, while a login change passes true.
		FriendTypeChange(position, false);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, this
				.getResources().getDrawable(R.drawable.but_screen));
	}
}
