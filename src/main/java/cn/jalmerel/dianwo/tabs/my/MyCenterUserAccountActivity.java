/*
 * Shows the current user's account figures in four rows. The first figures come from a
 * UserAccountInfo passed in the starting intent, and a fresh server query then replaces them.
 * onCreate reads the intent extra, initViews binds the rows and draws that extra at once, and
 * initDatas starts the background request. A successful reply replaces accountInfo and redraws
 * through showData, while a session-expired reply closes the screen instead.
 */
package cn.jalmerel.dianwo.tabs.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserAccountInfo;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.utils.HttpUrls;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.utils.PubUtils;
import cn.jalmerel.dianwo.view.HeaderLayout;
import cn.jalmerel.dianwo.view.HeaderLayout.TextPositionType;
import cn.jalmerel.dianwo.view.HeaderLayout.onHeaderContainerClickListener;

import java.util.HashMap;
import java.util.Map;

public class MyCenterUserAccountActivity extends BaseActivity{
	RelativeLayout mLayoutBi;
	TextView mTextViewBi;
	
	RelativeLayout mLayoutDou;
	TextView mTextViewDou;
	
	RelativeLayout mLayoutJifen;
	TextView mTextViewJifen;
	
	RelativeLayout mLayoutGrad;
	TextView mTextViewGrad;
	
	/**
	 * Null when the intent carries no "accountinfo" extra; replaced on the UI thread once the
	 * server answers with msg 200.
	 */
	UserAccountInfo accountInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycenter_accountinfo);
		// May yield null; showData then hides every row until the server reply arrives.
		accountInfo = getIntent().getParcelableExtra("accountinfo");
		initViews();
		initEvents();
		initDatas();
	}
	@Override
	protected void UserDataChange(UserDataChangeFlag flag) {
		
	}
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.layout_header);
		mHeaderLayout.setTitle(TextPositionType.TextPositionType_MIDDLE_TEXT, "账户信息");
		mHeaderLayout.setTitleImage(TextPositionType.TextPositionType_LEFT_TITLE, mContent.getResources().getDrawable(R.drawable.but_return));
		
		mLayoutBi = (RelativeLayout)findViewById(R.id.mycenter_accountinfo_layout_bi);
		mTextViewBi = (TextView)findViewById(R.id.mycenter_accountinfo_tv_bi);
		
		mLayoutDou = (RelativeLayout)findViewById(R.id.mycenter_accountinfo_layout_dou);
		mTextViewDou = (TextView)findViewById(R.id.mycenter_accountinfo_tv_dou);
		
		mLayoutJifen = (RelativeLayout)findViewById(R.id.mycenter_accountinfo_layout_jifen);
		mTextViewJifen = (TextView)findViewById(R.id.mycenter_accountinfo_tv_jifen);
		
		mLayoutGrad = (RelativeLayout)findViewById(R.id.mycenter_accountinfo_layout_grad);
		mTextViewGrad = (TextView)findViewById(R.id.mycenter_accountinfo_tv_grad);
		
		// Draws the intent data before the network request starts, so rows are filled or hidden
		// right away rather than left at layout defaults.
		showData();
	}
	@Override
	protected void initEvents() {
		mHeaderLayout.setContainerClick(TextPositionType.TextPositionType_LEFT_TITLE, new onHeaderContainerClickListener() {
			@Override
			public void onClick() {
				MyCenterUserAccountActivity.this.finish();
				
			}
		});
	}
	@Override
	protected void initDatas() {
		loadUserAccountInfo();
	}
	
	/**
	 * Redraws all rows from accountInfo; it is called from initViews and again after each
	 * successful load, so it must only run after the views are bound.
	 */
	private void showData(){
		if (accountInfo == null){
			mLayoutBi.setVisibility(RelativeLayout.GONE);
			mLayoutDou.setVisibility(RelativeLayout.GONE);
			mLayoutGrad.setVisibility(RelativeLayout.GONE);
			mLayoutJifen.setVisibility(RelativeLayout.GONE);
		}else{
			mLayoutBi.setVisibility(RelativeLayout.VISIBLE);
			// The Dou row stays hidden in both branches, and its text view is never filled.
			mLayoutDou.setVisibility(RelativeLayout.GONE);
			mLayoutGrad.setVisibility(RelativeLayout.VISIBLE);
			mLayoutJifen.setVisibility(RelativeLayout.VISIBLE);
			
			
			// GetBiName receives the balance with 0 as its second argument.
			mTextViewBi.setText(PubUtils.GetBiName(accountInfo.AccountBi, 0));
			
			mTextViewGrad.setText(accountInfo.Grade + "级");
			mTextViewJifen.setText(accountInfo.Integration + "积分");
		}
	}
	
	private void loadUserAccountInfo() {
		// The request posts an empty map; HttpUtils adds the device, version, credential and
		// channel fields, and sends the stored session cookie.
		putAsyncTask(new AsyncTask<Void, Void, QueryResult>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog("");
			}
			@Override
			protected QueryResult doInBackground(Void... params) {
				QueryResult result = null;
				try {
					Map<String, String> parms = new HashMap<String, String>();
					result = HttpUtils.DoHttpPost(mApplication, HttpUrls.UserAccountInfo, parms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(QueryResult result) {
				super.onPostExecute(result);
				dismissLoadingDialog();
				// Any msg other than 0 or 200, such as the -200 that DoHttpPost returns for
				// network or parse failures, leaves the shown data untouched.
				if (result != null){
					// msg 0 means the session is no longer valid, so the login flag is cleared and
					// this screen closes.
					if (result.msg == 0){
						mApplication.setUserIsLogin(false);
						showShortToast("登陆超时");
						finish();
					}else if (result.msg == 200){
						accountInfo = new UserAccountInfo(result.otherContent);
						showData();
					}
				}
			}
		});
	}
}
