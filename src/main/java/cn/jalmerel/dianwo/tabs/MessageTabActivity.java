/*
 * Shows the messages tab: a MessageTabFragment fills the shared tab layout under a header titled
 * with the message tab string, and the event, data and user-change hooks do nothing.
 */
package cn.jalmerel.dianwo.tabs;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.tabs.message.MessageTabFragment;
import cn.jalmerel.dianwo.view.HeaderLayout;

public class MessageTabActivity extends TabItemActivity {

	private MessageTabFragment mMessageTabFragment;
	public final int CONDITION_REQUEST_CODE = 10;
	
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
		
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT,getString(R.string.bottom_tab_title_message));
		// The fragment replaces whatever R.id.layout_content holds, so the layout must already be
		// set in onCreate.
		mMessageTabFragment = new MessageTabFragment (mApplication, this, this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.layout_content, mMessageTabFragment).commit();
		
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void initDatas() {
		
	}
	
	@Override
	protected void UserDataChange(UserDataChangeFlag flag){
		
	}

}
