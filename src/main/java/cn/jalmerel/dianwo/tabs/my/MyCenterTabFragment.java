/*
 * Shows the "my center" tab: a profile header whose content depends on login state, the account
 * balance, and two toggle rows whose labels come from a user-state request. UserDataChange drives
 * loadUserData, which redraws the header and starts LoadUserAccount and LoadUserState. Both
 * background requests finish on the UI thread, filling accountInfo and userStateInfo, and the
 * click handler reads both fields later. A server reply with msg 0 to the balance request is
 * treated as logged out and redraws the whole tab. Clicks open the matching screen while logged in
 * and open LoginActivity otherwise, except the website and logout rows.
 */
package cn.jalmerel.dianwo.tabs.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.activity.pub.LoginActivity;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.base.BaseFragment;
import cn.jalmerel.dianwo.dialog.CommondDialog;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserAccountInfo;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.model.UserStateInfo;
import cn.jalmerel.dianwo.recharge.RechargeMainActivity;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.utils.PhotoUtils;
import cn.jalmerel.dianwo.utils.PubUtils;

import java.util.HashMap;
import java.util.Map;

public class MyCenterTabFragment extends BaseFragment implements View.OnClickListener
{
	ImageView mImageViewPhoto;
	TextView mTextViewLoginTip;

	TextView mTextViewUserName;
	TextView mTextViewRenzheng;

	TextView mTextViewAge;
	ImageView mImageViewSex;
	TextView mTextViewUserId;

	LinearLayout mLayoutInfo1;
	LinearLayout mLayoutInfo2;

	RelativeLayout mLayoutHeader;
	RelativeLayout mLayoutWebSite;
	LinearLayout mLayoutLoginOut;
	RelativeLayout mLayoutAccountInfo;
	RelativeLayout mLayoutPay;
	RelativeLayout mLayoutCallRecord;
	RelativeLayout mLayoutChangePwd;
	LinearLayout mLayoutSex;
	RelativeLayout mLayoutFangdian;
	TextView mTextViewFangdianName;
	TextView mTextViewFangDianState;
	RelativeLayout mLayoutMiandarao;
	TextView mTextViewMiandaraoName;
	TextView mTextViewMiandaraoState;

	TextView mTextViewAccountBi;

	/**
	 * Set to true or false inside loadUserData, matching whether the logged-in or the logged-out
	 * header was drawn.
	 */
	boolean IsShowLoginInfo = false;

	/**
	 * Filled only when the balance request returns msg 200. It stays null before that, and in that
	 * state it is still passed to the account screen.
	 */
	UserAccountInfo accountInfo = null;
	/**
	 * Null until a state request returns msg 200, and reset to null on any other outcome; while
	 * null, taps on the two toggle rows do nothing.
	 */
	UserStateInfo userStateInfo = null;

	public MyCenterTabFragment(BaseApplication application, BaseActivity parentActivity, Context context)
	{
		super(application, parentActivity, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.frament_mycenter, container, false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initViews()
	{
		// 用户头像
		mImageViewPhoto = (ImageView) findViewById(R.id.mycenter_userphoto);
		mTextViewLoginTip = (TextView) findViewById(R.id.mycenter_userheader_logintip);

		mLayoutInfo1 = (LinearLayout) findViewById(R.id.mycenter_userheader_info1);
		mLayoutInfo2 = (LinearLayout) findViewById(R.id.mycenter_userheader_info2);

		// 用户名称
		mTextViewUserName = (TextView) findViewById(R.id.mycenter_userheader_username);

		// 认证
		mTextViewRenzheng = (TextView) findViewById(R.id.mycenter_userheader_renzheng);

		// 性别

		mLayoutSex = (LinearLayout) findViewById(R.id.mycenter_userheader_bgusersex);
		mImageViewSex = (ImageView) findViewById(R.id.mycenter_userheader_ivusersex);

		// 年龄
		mTextViewAge = (TextView) findViewById(R.id.mycenter_userheader_age);
		// ID
		mTextViewUserId = (TextView) findViewById(R.id.mycenter_userheader_userid);

		mLayoutHeader = (RelativeLayout) findViewById(R.id.mycenter_headerlayout);
		mLayoutWebSite = (RelativeLayout) findViewById(R.id.mycenter_layout_website);
		mLayoutLoginOut = (LinearLayout) findViewById(R.id.mycenter_layout_loginout);
		mLayoutAccountInfo = (RelativeLayout) findViewById(R.id.mycenter_layout_accountinfo);
		mLayoutCallRecord = (RelativeLayout) findViewById(R.id.mycenter_layout_callrecurd);
		mLayoutPay = (RelativeLayout) findViewById(R.id.mycenter_layout_pay);
		mTextViewAccountBi = (TextView) findViewById(R.id.mycenter_tv_accountbi);
		// The balance text starts hidden and is shown only after a successful balance reply.
		mTextViewAccountBi.setVisibility(View.GONE);
		mLayoutChangePwd = (RelativeLayout) findViewById(R.id.mycenter_layout_changepwd);
		// 放电
		mLayoutFangdian = (RelativeLayout) findViewById(R.id.mycenter_layout_fangdian);
		mTextViewFangdianName = (TextView) findViewById(R.id.mycenter_tv_fangdianName);
		mTextViewFangDianState = (TextView) findViewById(R.id.mycenter_tv_fangdianstate);
		// 免打扰
		mLayoutMiandarao = (RelativeLayout) findViewById(R.id.mycenter_layout_miandarao);
		mTextViewMiandaraoName = (TextView) findViewById(R.id.mycenter_tv_miandaraoName);
		mTextViewMiandaraoState = (TextView) findViewById(R.id.mycenter_tv_miandaraostate);
	}

	@Override
	protected void initEvents()
	{
		mLayoutHeader.setOnClickListener(this);
		mLayoutWebSite.setOnClickListener(this);
		mLayoutLoginOut.setOnClickListener(this);
		mLayoutAccountInfo.setOnClickListener(this);
		mLayoutCallRecord.setOnClickListener(this);
		mLayoutPay.setOnClickListener(this);
		mLayoutChangePwd.setOnClickListener(this);
		mLayoutFangdian.setOnClickListener(this);
		mLayoutMiandarao.setOnClickListener(this);
	}

	@Override
	protected void initDatas()
	{

	}

	@Override
	protected void UserDataChange(UserDataChangeFlag flag)
	{
		// A login or profile change redraws everything. Every other flag, account changes
		// included, only refreshes the balance, and only while logged in.
		if (flag.IsLoginChanged || flag.IsUserDataChanged)
		{
			loadUserData();
		} else
		{
			if (flag.IsUserAccountChanged)
			{
				if (mApplication.getUserIsLogin())
				{
					LoadUserAccount();
				}
			} else
			{
				if (mApplication.getUserIsLogin())
				{
					LoadUserAccount();
				}
			}
		}
	}

	private void loadUserData()
	{

		if (mApplication.getUserIsLogin())
		{
			IsShowLoginInfo = true;

			mTextViewLoginTip.setVisibility(View.GONE);
			mLayoutInfo1.setVisibility(View.VISIBLE);
			mLayoutInfo2.setVisibility(View.VISIBLE);

			mLayoutWebSite.setVisibility(View.VISIBLE);

			// The bundled default photo is drawn first with rounding radius 180. If UserPhotoSmall
			// is non-empty, the remote image then replaces it, so an empty URL keeps the default.
			mImageViewPhoto.setImageBitmap(PhotoUtils.toRoundCorner(BitmapFactory.decodeResource(mContext.getResources(), mApplication.getUserInfo().GetUserDefaultPhoto(1)), 180));
			if (!"".equals(mApplication.getUserInfo().UserPhotoSmall))
			{
				mApplication.SetUrlImage(mImageViewPhoto, mApplication.getUserInfo().UserPhotoSmall, true, 180);
			}

			mTextViewUserName.setText(mApplication.getUserInfo().ShowUserName);
			// Only UserSex 1 gets the boy styling; every other value, 0 included, gets the girl
			// styling.
			if (mApplication.getUserInfo().UserSex == 1)
			{
				mLayoutSex.setBackgroundResource(R.drawable.bg_boy);
				mImageViewSex.setImageResource(R.drawable.but_boy);
			} else
			{
				mLayoutSex.setBackgroundResource(R.drawable.bg_girl);
				mImageViewSex.setImageResource(R.drawable.but_girl);
			}
			mTextViewAge.setText(mApplication.getUserInfo().UserAge + "");
			mTextViewUserId.setText("ID:" + mApplication.getUserInfo().UserZXID);
			// 登录注销按钮
			mLayoutLoginOut.setVisibility(View.VISIBLE);
			 mLayoutChangePwd.setVisibility(View.VISIBLE);
			// The balance is requested only in the logged-in branch; the logged-out branch hides
			// the balance text instead.
			LoadUserAccount();

		} else
		{
			IsShowLoginInfo = false;

			mTextViewLoginTip.setVisibility(View.VISIBLE);
			// 认证
			mLayoutWebSite.setVisibility(View.GONE);
			
			mLayoutInfo1.setVisibility(View.GONE);
			mLayoutInfo2.setVisibility(View.GONE);
			// 设置个头像默认为公头象

			mImageViewPhoto.setImageBitmap(PhotoUtils.toRoundCorner(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_nan_big), 180));
			// 登录注销按钮
			mLayoutLoginOut.setVisibility(View.GONE);
			 mLayoutChangePwd.setVisibility(View.GONE);
			mTextViewAccountBi.setVisibility(View.GONE);
			mLayoutWebSite.setVisibility(View.VISIBLE);

		}
		// Runs in both branches; when logged out it only hides the two toggle rows and sends no
		// request.
		LoadUserState();

		// This decides the website row's final visibility and overrides the earlier settings in
		// both branches. It is shown only for a logged-in user with UserSex 2 and UserIsAuth not
		// 1. For example, a logged-out user gets VISIBLE at the end of the else branch and GONE
		// here.
		if (mApplication.getUserIsLogin() && mApplication.getUserInfo().UserSex == 2 && mApplication.getUserInfo().UserIsAuth != 1)
		{
			mLayoutWebSite.setVisibility(View.VISIBLE);

		} else
		{
			mLayoutWebSite.setVisibility(View.GONE);
		}

	}

	// 获取用户账户信息
	private void LoadUserAccount()
	{
		// The request body is an empty map, so the server must identify the user through whatever
		// session HttpUtils attaches.
		putAsyncTask(new AsyncTask<Void, Void, QueryResult>()
		{

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected QueryResult doInBackground(Void... params)
			{
				QueryResult result = null;
				try
				{
					Map<String, String> parms = new HashMap<String, String>();
					// Any exception is printed and swallowed; result stays null, and onPostExecute
					// then just hides the balance.
					result = HttpUtils.DoHttpPost(mApplication, "/SelfUserInfo.aspx?action=getuseraccountinfo", parms);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(QueryResult result)
			{
				super.onPostExecute(result);
				if (result == null)
				{
					mTextViewAccountBi.setVisibility(View.GONE);
				} else
				{
					// msg 0 clears the login flag and reruns loadUserData, which draws the
					// logged-out header. msg 200 parses otherContent into accountInfo and shows
					// the formatted balance. Any other code hides the balance and leaves
					// accountInfo as it was.
					if (result.msg == 0)
					{
						mApplication.setUserIsLogin(false);
						loadUserData();
					} else if (result.msg == 200)
					{
						mTextViewAccountBi.setVisibility(View.VISIBLE);
						accountInfo = new UserAccountInfo(result.otherContent);
						mTextViewAccountBi.setText(PubUtils.GetBiName(accountInfo.AccountBi, 0));
					} else
					{
						mTextViewAccountBi.setVisibility(View.GONE);
					}
				}
			}

		});
	}

	// 获取用户放电/免打扰状态
	private void LoadUserState()
	{
		if (!mApplication.getUserIsLogin())
		{
			mLayoutFangdian.setVisibility(View.GONE);
			mLayoutMiandarao.setVisibility(View.GONE);
		} else
		{

			putAsyncTask(new AsyncTask<Void, Void, QueryResult>()
			{

				@Override
				protected void onPreExecute()
				{
					super.onPreExecute();
				}

				@Override
				protected QueryResult doInBackground(Void... params)
				{
					QueryResult result = null;
					try
					{
						Map<String, String> parms = new HashMap<String, String>();
						result = HttpUtils.DoHttpPost(mApplication, "/SelfUserInfo.aspx?action=getuserstate", parms);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(QueryResult result)
				{
					super.onPostExecute(result);
					// A null result, msg 0 and any code other than 200 all leave userStateInfo
					// null, and only 200 parses otherContent. ShowUserStateInfo runs in every
					// case, so the rows always reflect the latest reply.
					if (result == null)
					{
						userStateInfo = null;
						ShowUserStateInfo();
					} else
					{
						if (result.msg == 0)
						{
							userStateInfo = null;
							ShowUserStateInfo();
						} else
						{
							if (result.msg == 200)
							{
								userStateInfo = new UserStateInfo(result.otherContent);
							} else
							{
								userStateInfo = null;
							}
							ShowUserStateInfo();

						}
					}
				}
			});

		}

	}

	private void ShowUserStateInfo()
	{
		// Login is checked again here because this runs when the request completes, not when it
		// was sent.
		if (!mApplication.getUserIsLogin())
		{
			mLayoutFangdian.setVisibility(View.GONE);
			mLayoutMiandarao.setVisibility(View.GONE);
		} else
		{
			mLayoutFangdian.setVisibility(View.VISIBLE);
			mLayoutMiandarao.setVisibility(View.VISIBLE);
			// The default labels and empty states are written first, so an earlier active label
			// does not stay on screen when the new state is null or different.
			mTextViewFangdianName.setText("放电一小时");
			mTextViewFangDianState.setText("");
			mTextViewMiandaraoName.setText("免打扰一天");
			mTextViewMiandaraoState.setText("");

			// Both rows read the same field: 1 marks the first row active and 2 the second. A
			// single value can therefore turn on at most one of them.
			if (userStateInfo != null && userStateInfo.UserFangdianState == 1)
			{
				mTextViewFangdianName.setText("取消放电");
				mTextViewFangDianState.setText("放电中");
			}
			if (userStateInfo != null && userStateInfo.UserFangdianState == 2)
			{
				mTextViewMiandaraoName.setText("取消免打扰");
				mTextViewMiandaraoState.setText("免打扰中");
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 网站
			case R.id.mycenter_layout_website:
				Uri uri = Uri.parse("http://www.portal.example/");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				// This names the stock browser component, and lets the system pick a handler for
				// the URL where that browser is not installed.
				it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				if (mContext.getPackageManager().resolveActivity(it, 0) == null) {
					it.setComponent(null);
				}
				mContext.startActivity(it);
				break;
			// 余额
			case R.id.mycenter_layout_accountinfo:

				if (mApplication.getUserIsLogin())
				{
					Bundle bundle = new Bundle();
					// accountInfo may still be null here if the balance request has not returned
					// msg 200.
					bundle.putParcelable("accountinfo", accountInfo);
					startActivity(MyCenterUserAccountActivity.class, bundle);

				} else
				{
					startActivity(LoginActivity.class);
				}
				break;
			// 通话记录
			case R.id.mycenter_layout_callrecurd:
				// While logged in, this row does nothing; only logged-out users are sent to the
				// login screen.
				if (!mApplication.getUserIsLogin())
				{
					startActivity(LoginActivity.class);
				}
				break;
			// 充值
			case R.id.mycenter_layout_pay:
				if (mApplication.getUserIsLogin())
				{
					startActivity(RechargeMainActivity.class);
				} else
				{
					startActivity(LoginActivity.class);
				}
				break;
			// 放电
			case R.id.mycenter_layout_fangdian:
				if (mApplication.getUserIsLogin())
				{
					// With no state loaded, the tap is ignored even though the user is logged in.
					if (userStateInfo != null)
					{
						// State 1 offers the cancel dialog and any other value offers the start
						// dialog. Only onOk re-requests the state, so the labels refresh after
						// success; errors and cancels leave the rows unchanged.
						if (userStateInfo.UserFangdianState == 1)
						{
							CommondDialog mCommondDialog = new CommondDialog(mContext, mApplication);
							mCommondDialog.showQuxiaoFangdianDialog(new CommondDialog.OnResultListener()
							{
								@Override
								public void onOk(QueryResult result, Class<?> cls)
								{
									LoadUserState();
								}

								@Override
								public void onErr(QueryResult result, Class<?> cls)
								{
								}

								@Override
								public void onCancel()
								{
								}
							});
						} else
						{
							CommondDialog mCommondDialog = new CommondDialog(mContext, mApplication);
							mCommondDialog.showFangdianDialog(new CommondDialog.OnResultListener()
							{
								@Override
								public void onOk(QueryResult result, Class<?> cls)
								{
									LoadUserState();
								}

								@Override
								public void onErr(QueryResult result, Class<?> cls)
								{
								}

								@Override
								public void onCancel()
								{
								}
							});

						}
					}
				} else
				{
					startActivity(LoginActivity.class);
				}
				break;
			// 免打扰
			case R.id.mycenter_layout_miandarao:
				if (mApplication.getUserIsLogin())
				{
					if (userStateInfo != null)
					{
						// This row treats UserFangdianState 2 as active, the same field and value
						// ShowUserStateInfo uses for this row's labels.
						if (userStateInfo.UserFangdianState == 2)
						{
							CommondDialog mCommondDialog = new CommondDialog(mContext, mApplication);
							mCommondDialog.showQuxiaoMiandaraoDialog(new CommondDialog.OnResultListener()
							{
								@Override
								public void onOk(QueryResult result, Class<?> cls)
								{
									LoadUserState();
								}

								@Override
								public void onErr(QueryResult result, Class<?> cls)
								{
								}

								@Override
								public void onCancel()
								{
								}
							});
						} else
						{
							CommondDialog mCommondDialog = new CommondDialog(mContext, mApplication);
							mCommondDialog.showMiandaraoDialog(new CommondDialog.OnResultListener()
							{
								@Override
								public void onOk(QueryResult result, Class<?> cls)
								{
									LoadUserState();
								}

								@Override
								public void onErr(QueryResult result, Class<?> cls)
								{
								}

								@Override
								public void onCancel()
								{
								}
							});
						}
					}

				} else
				{
					startActivity(LoginActivity.class);
				}
				break;
			// 修改密码
			case R.id.mycenter_layout_changepwd:
				if (mApplication.getUserIsLogin())
				{
					startActivity(MyCenterChangePwdActivity.class);
				} else
				{
					startActivity(LoginActivity.class);
				}
				break;
			// 退出
			case R.id.mycenter_layout_loginout:
				// Logout clears the auth code, user info, login flag and cookie in memory. It then
				// writes the now-empty auth code to the "userauth" preferences, and commit() does
				// this synchronously, so the stored login is overwritten before the redraw.
				mApplication.UserAuthCode = "";
				mApplication.setUserInfo(null);
				mApplication.setUserIsLogin(false);
				mApplication.setCookieString("");
				SharedPreferences preferences = mContext.getSharedPreferences("userauth", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("UserAuthCode", mApplication.UserAuthCode);
				editor.commit();

				// Redraws the tab in its logged-out form, which also hides the balance, the toggle
				// rows and the logout button.
				loadUserData();
				break;
			// 用户信息修改
			case R.id.mycenter_headerlayout:
				if (mApplication.getUserIsLogin())
				{
					startActivity(MyCenterDataEditActivity.class);
				} else
				{
					startActivity(LoginActivity.class);
				}

				break;

			default:
				// Every view registered in initEvents has its own case, so this toast appears only
				// for a click from a view without one.
				showShortToast("此功能正在开发中");
				break;
		}

	}
}
