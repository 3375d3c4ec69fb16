/*
 * Lets a signed-in user change their password. The screen collects the old password, the new one
 * and a repeat, checks them locally, then posts the old and new values to the server's changepwd
 * action as a background task. onCreate calls initViews before initEvents because the listeners
 * attach to mHeaderLayout and mBtSub, which initViews assigns. The server reply's msg code decides
 * between an alert that keeps the screen open and a toast that closes it.
 */
package cn.jalmerel.dianwo.tabs.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.view.HeaderLayout;

import java.util.HashMap;
import java.util.Map;

public class MyCenterChangePwdActivity extends BaseActivity {
	EditText mEtOldPwd;
	EditText mEtNewPwd;
	EditText mEtRePwd;
	Button mBtSub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycenter_changepwd);

		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews() {
		// mHeaderLayout is inherited from BaseActivity and must be set here before initEvents
		// attaches the back-click handler to its left title.
		mHeaderLayout = (HeaderLayout) findViewById(R.id.layout_header);
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT,
				"修改密码");
		mHeaderLayout.setTitleImage(
				HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, mContent
						.getResources().getDrawable(R.drawable.but_return));

		mEtOldPwd = (EditText) findViewById(R.id.mycenter_changepwd_et_oldpwd);
		mEtNewPwd = (EditText) findViewById(R.id.mycenter_changepwd_et_newpwd);
		mEtRePwd = (EditText) findViewById(R.id.mycenter_changepwd_et_repwd);
		mEtOldPwd.setHint("请输入原密码");
		mEtNewPwd.setHint("请输入新密码");
		mEtRePwd.setHint("重复新密码");
		mBtSub = (Button) findViewById(R.id.mycenter_changepwd_bt_sub);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.setContainerClick(
				HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE,
				new HeaderLayout.onHeaderContainerClickListener() {
					@Override
					public void onClick() {
						finish();
					}
				});
		mBtSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String userOldPwd = mEtOldPwd.getText().toString();
				final String userNewPwd = mEtNewPwd.getText().toString();
				final String userRePwd = mEtRePwd.getText().toString();
				// Checks run in order and stop at the first failure. Old "abc" (3 chars) alerts
				// before the new password is read. Old "abcdef", new "abcdef" and repeat "abcdeg"
				// pass both length checks and fail only the equality check. Only a minimum length
				// of 6 is enforced; there is no maximum.
				if (userOldPwd.length() < 6) {
					showAlertDialog("修改密码", "请输入正确的原密码");
				} else if (userNewPwd.length() < 6) {
					showAlertDialog("修改密码", "新密码长度最少6个字符");
				} else if (!userNewPwd.equals(userRePwd)) {
					showAlertDialog("修改密码", "两次输入密码不一致");
				} else {
					// The three strings are final locals captured at click time, so the background
					// request sends exactly what was validated, even if the fields are edited
					// while it runs.
					putAsyncTask(new AsyncTask<Void, Void, QueryResult>() {

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							showLoadingDialog("");
						}

						@Override
						protected QueryResult doInBackground(Void... params) {
							QueryResult qResult = null;
							try {
								// The repeat value is used only for the local check; the server
								// receives just UserPwdOld and UserPwd.
								Map<String, String> parms = new HashMap<String, String>();
								parms.put("UserPwdOld", userOldPwd);
								parms.put("UserPwd", userNewPwd);
								qResult = HttpUtils
										.DoHttpPost(
												mApplication,
												"/SelfUserInfo.aspx?action=changepwd",
												parms);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Any exception during the post leaves qResult null, which
							// onPostExecute reports with a generic retry message.
							return qResult;
						}

						@Override
						protected void onPostExecute(QueryResult result) {
							super.onPostExecute(result);
							dismissLoadingDialog();
							// The null test comes first so result.msg is never read on a failed
							// request. Any code other than 200 shows the server's msgbox text; 200
							// shows a toast and closes the screen.
							if (result == null || result.msg != 200) {
								showAlertDialog("修改密码",
										result == null ? "修改密码出错，请稍后重试"
												: result.msgbox);
							} else {
								showShortToast("修改密码成功");
								finish();
							}
						}
					});
				}
			}
		});
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void UserDataChange(UserDataChangeFlag flag) {
	}

}
