/*
 * Shows a tab screen whose header has three clickable text slots and whose body is a
 * SwipeRefreshTestTabFragment. onCreate sets the shared tab layout, then runs the base tab setup
 * and the three init hooks in order, so the header listeners in initEvents are attached after
 * initViews has set the header text. The left slot posts to the server in the background, with a
 * loading dialog shown around the request. The middle slot opens the user guide, and the right
 * slot shows a toast and a loading dialog.
 */
package cn.jalmerel.dianwo.tabs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.activity.pub.UserGuiDeActivity;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.view.HeaderLayout;

import java.util.HashMap;
import java.util.Map;

public class DynamicTabActivity extends TabItemActivity {

	private SwipeRefreshTestTabFragment mRecommendTabFragment;
	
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
		
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT, "和心理");
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, "返回");
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, "保存");
		
		mRecommendTabFragment = new SwipeRefreshTestTabFragment (mApplication, this, this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The fragment is placed in R.id.layout_content from activity_tab, so this must run after
		// setContentView in onCreate.
		ft.replace(R.id.layout_content, mRecommendTabFragment).commit();
		
	}

	@Override
	protected void initEvents() {
		
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT,new HeaderLayout.onHeaderContainerClickListener() {
			@Override
			public void onClick() {
				startActivity(UserGuiDeActivity.class);
			}
		});
		
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE,new HeaderLayout.onHeaderContainerClickListener() {
			@Override
			public void onClick() {
				// The task is handed to putAsyncTask rather than run here. The dialog shown in
				// onPreExecute is dismissed in onPostExecute whether or not the request worked.
				putAsyncTask(new AsyncTask<Void, Void, QueryResult>(){
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						showLoadingDialog("");
					}
					@Override
					protected QueryResult doInBackground(Void... params) {
						QueryResult result = null;
						try{
							Map<String,String>parms = new HashMap<String,String>();
							result = HttpUtils.DoHttpPost(mApplication, "/test.aspx", parms);
						}	catch(Exception e){
							e.printStackTrace();
						}
						return result;
					}
					
					@Override
					protected void onPostExecute(QueryResult result) {
						super.onPostExecute(result);
						dismissLoadingDialog();
						if (result != null) {
							showShortToast(result.msgbox);
						}
					}
				});
			}
		});
		
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT,new HeaderLayout.onHeaderContainerClickListener() {
			@Override
			public void onClick() {
				showShortToast("TextPositionType_RIGHT_TEXT");
				showLoadingDialog("kdfj");
			}
		});
		
	}

	@Override
	protected void initDatas() {
		
	}
	
	@Override
	protected void UserDataChange(UserDataChangeFlag flag){
		
	}

}
