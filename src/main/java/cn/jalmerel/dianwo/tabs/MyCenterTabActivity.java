/*
 * Shows the personal-center tab. onCreate inflates the shared tab layout and binds the header
 * through the parent class. initViews then titles the header and puts a MyCenterTabFragment into
 * the content container with one replace transaction. The user-data, event and data hooks are left
 * empty.
 */
package cn.jalmerel.dianwo.tabs;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.tabs.my.MyCenterTabFragment;
import cn.jalmerel.dianwo.view.HeaderLayout;

public class MyCenterTabActivity extends TabItemActivity {

	private MyCenterTabFragment mMyCenterTabFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tab);
		// This must run before initViews, because initViews sets the title on mHeaderLayout, which
		// is looked up here.
		initTabViews();
		initViews();
		initEvents();
		initDatas();
	}
	@Override
	protected void UserDataChange(UserDataChangeFlag mUserDataChangeFlag) {
	}
	@Override
	protected void initViews() {
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT, this.getString(R.string.bottom_tab_title_my));
		mMyCenterTabFragment = new MyCenterTabFragment(mApplication,this,this);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.layout_content, mMyCenterTabFragment);
		transaction.commit();
	}
	@Override
	protected void initEvents() {
	}
	@Override
	protected void initDatas() {
	}
}
