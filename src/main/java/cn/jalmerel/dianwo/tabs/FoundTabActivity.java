/*
 * Shows the discovery tab: a FoundTabFragment fills the body, the left header image opens a search
 * screen and the right one opens a filter screen. The filter screen receives the fragment's
 * current condition under the extra "data". It returns through onActivityResult, matched by
 * CONDITION_REQUEST_CODE, with a parcelable "condition" that is handed back to the fragment.
 */
package cn.jalmerel.dianwo.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.model.FoundSearchCondition;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.tabs.found.FoundConditionActivity;
import cn.jalmerel.dianwo.tabs.found.FoundSearchActivity;
import cn.jalmerel.dianwo.tabs.found.FoundTabFragment;
import cn.jalmerel.dianwo.view.HeaderLayout;

public class FoundTabActivity extends TabItemActivity{

	private FoundTabFragment mFoundTabFragment;
	/**
	 * Ties startActivityForResult in the right-slot listener to the matching case in
	 * onActivityResult; the value 10 only has to be unique among this activity's requests.
	 */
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
		
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT,getString(R.string.bottom_tab_title_found));
		mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE,this.getResources().getDrawable(R.drawable.but_serch));
		mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT,this.getResources().getDrawable(R.drawable.but_screen));
		mFoundTabFragment = new FoundTabFragment (mApplication, this, this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.layout_content, mFoundTabFragment).commit();
		
	}

	@Override
	protected void initEvents() {
		
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE,new HeaderLayout.onHeaderContainerClickListener() {
			@Override
			public void onClick() {
				startActivity(FoundSearchActivity.class);
			}
		});
		
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT,new HeaderLayout.onHeaderContainerClickListener() {
			@Override
			public void onClick() {
				// The filter screen opens only when the fragment allows it; otherwise the click
				// does nothing.
				if(mFoundTabFragment.IsCanShowCondition()){
					Intent intent = new Intent(FoundTabActivity.this, FoundConditionActivity.class);
					intent.putExtra("data", mFoundTabFragment.GetCondition());
					startActivityForResult(intent, CONDITION_REQUEST_CODE);	
				}
			}
		});
		
	}

	@Override
	protected void initDatas() {
		
	}
	
	@Override
	protected void UserDataChange(UserDataChangeFlag flag){
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CONDITION_REQUEST_CODE:
			// A cancelled screen, a missing intent or a missing "condition" extra leaves the
			// fragment's condition unchanged.
			if(resultCode == RESULT_OK && data != null && null != data.getParcelableExtra("condition")){
				// The extra is read again and cast, so the returned parcelable must be a
				// FoundSearchCondition or the cast throws ClassCastException.
				mFoundTabFragment.SetCondition((FoundSearchCondition)data.getParcelableExtra("condition"));
			}
			break;
		default:
			break;
		}
	}

}
