/*
 * Shows a login form that checks the entered user name and password locally, posts them on a
 * background task and, on a 200 reply, stores the returned auth code and user data in the
 * application object and in private preferences before closing. The header's left and right slots
 * and the forgot-password text lead back, to registration or to password recovery. onCreate runs
 * initViews, initEvents and initDatas in that order, because the handlers and the prefill both use
 * the views found in initViews. UserDataChange closes the screen once a login is reported
 * elsewhere.
 */
package cn.jalmerel.dianwo.activity.pub;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserBase;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.view.HeaderLayout;
import cn.jalmerel.dianwo.view.HeaderLayout.TextPositionType;
import cn.jalmerel.dianwo.view.HeaderLayout.onHeaderContainerClickListener;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
	
	EditText mETUserName;
	EditText mEtUserPwd;
	Button mBtSub;
	TextView mTVForgetPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews() {
		// mHeaderLayout and mContent come from BaseActivity; the header must be found before any
		// title, image or click handler is set on it.
		mHeaderLayout = (HeaderLayout) findViewById(R.id.layout_header);
		mHeaderLayout.setTitle(TextPositionType.TextPositionType_MIDDLE_TEXT, "登录");
		mHeaderLayout.setTitleImage(TextPositionType.TextPositionType_LEFT_TITLE, mContent.getResources().getDrawable(R.drawable.but_return));
		mHeaderLayout.setTitle(TextPositionType.TextPositionType_RIGHT_TEXT, "注册");
		
		mTVForgetPwd=(TextView)findViewById(R.id.login_tv_forgetpwd);
		// setFlags replaces all paint flags with the underline flag, so anti-aliasing has to be
		// turned back on two lines later.
		mTVForgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		mTVForgetPwd.setText("忘记密码？");
		mTVForgetPwd.getPaint().setAntiAlias(true);//抗锯齿
		mTVForgetPwd.setGravity(Gravity.END);
		
		mETUserName=(EditText)findViewById(R.id.login_et_username);
		mETUserName.setHint("请输入手机号或ID号");
		
		mEtUserPwd=(EditText)findViewById(R.id.login_et_userpwd);
		mEtUserPwd.setHint("请输入密码");
		mBtSub=(Button)findViewById(R.id.login_bt_sub);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.setContainerClick(TextPositionType.TextPositionType_LEFT_TITLE, new onHeaderContainerClickListener() {
			
			@Override
			public void onClick() {
				finish();
			}
		});
		
		mHeaderLayout.setContainerClick(TextPositionType.TextPositionType_RIGHT_TEXT, new onHeaderContainerClickListener() {
			
			@Override
			public void onClick() {
				startActivity(RegActivity.class);
			}
		});
		
		mTVForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(FindPwdActivity.class);
			}
		});
		
		mBtSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inputs are read at click time into final locals so the background task
				// captures these values and not later edits.
				final String userName=mETUserName.getText().toString();
				final String userPwd=mEtUserPwd.getText().toString();
				
				// Only lengths are checked: a name shorter than 4 characters or a password shorter
				// than 6 stops before any network call, e.g. "abc" is rejected while "abcd"
				// passes.
				if(userName.length()<4){
					showAlertDialog("登录", "请输入正确的用户名");
					return;
				}
				if(userPwd.length()<6){
					showAlertDialog("登录", "密码最短6个字符");
					return;
				}
				
				
				// The task is handed to putAsyncTask from BaseActivity; onPreExecute and
				// onPostExecute run on the UI thread, so the loading dialog is shown and dismissed
				// there.
				putAsyncTask(new AsyncTask<Void, Void, QueryResult>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						showLoadingDialog("");
					}
					@Override
					protected QueryResult doInBackground(Void... params) {
						QueryResult result=null;
						
						try {
							Map<String, String> parms=new HashMap<String, String>();
							parms.put("username", userName);
							parms.put("password", userPwd);
							// UserType is sent as the fixed value 1 with every login request.
							parms.put("UserType", "1");
							result=HttpUtils.DoHttpPost(mApplication,"/SelfUserInfo.aspx?action=login", parms);
							
						} catch (Exception e) {
							// Any exception leaves result null, which onPostExecute reports with
							// the generic retry message.
							e.printStackTrace();
						}
						return result;
					}
					
					@Override
					protected void onPostExecute(QueryResult result) {
						super.onPostExecute(result);
						dismissLoadingDialog();
						// Success needs a non-null result whose msg is 200; any other code shows
						// the server's msgbox text instead.
						if (result != null && result.msg == 200) {
							mApplication.UserAuthCode = result.Content;
							mApplication.setUserIsLogin(true);
							mApplication.setUserInfo(new UserBase(result.otherContent));
							
							// commit writes the auth code synchronously, so it is on disk before
							// the screen finishes.
							SharedPreferences preferences = getSharedPreferences("userauth", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("UserAuthCode", mApplication.UserAuthCode);
							editor.commit();
							
							SharedPreferences preferencesLogin = getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
							SharedPreferences.Editor editorLogin = preferencesLogin.edit();
							editorLogin.putString("userName", userName);
							// Only the user name is kept for prefill; any saved userPwd entry is
							// removed, so initDatas then fills the password field with an empty
							// string.
							editorLogin.remove("userPwd");
							editorLogin.commit();
							
							showShortToast("登录成功");
							finish();
						} else {
							showAlertDialog("登录出错", result == null?"登录出错，请稍后重试":result.msgbox);
						}
					}
				});
			}
		});
	}

	@Override
	protected void initDatas() {
		// Reads the name written after a successful login or registration; missing keys default to
		// empty strings.
		SharedPreferences preferencesLogin =getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
		mETUserName.setText(preferencesLogin.getString("userName", ""));
		mEtUserPwd.setText(preferencesLogin.getString("userPwd", ""));
	}

	@Override
	protected void UserDataChange(UserDataChangeFlag flag) {
		// Closes only when the flag reports a login change and the application now says a user is
		// logged in; a logout change leaves the screen open.
		if(flag.IsLoginChanged&&mApplication.getUserIsLogin()){
			finish();
		}
	}
}
