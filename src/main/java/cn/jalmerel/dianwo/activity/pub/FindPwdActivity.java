/*
 * Lets a user reset a forgotten password by phone number, SMS verification code and a new
 * password. onCreate builds the views, wires the click handlers and registers an observer on the
 * SMS provider; onDestroy unregisters it. The verify-code button posts the phone number to the
 * reset-code endpoint, and on success starts the countdown Handler that disables the button until
 * it can be pressed again. The submit button posts phone, new password and code; on success it
 * stores the returned auth code and login name in SharedPreferences, marks the user as logged in
 * and closes the screen.
 */
package cn.jalmerel.dianwo.activity.pub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserBase;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.utils.SMSUtils;
import cn.jalmerel.dianwo.view.HeaderLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置 忘记密码
 *
 */
public class FindPwdActivity extends BaseActivity {

	EditText mETUserName;
	EditText mEtUserPwd;
	Button mButtonVerifyCode;
	EditText mETVerifyCode;
	Button mBtSub;
	LinearLayout mLayout400;
	TextView mTv400;
	
	/**
	 * Seconds left before another code may be requested; the countdown Handler decrements it and
	 * resets it to 60 when it runs out.
	 */
	private int mReSendTime = 60;
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Registered with notifyForDescendants set to true, so a change under any URI below this one
	 * also calls SmsObserver.onChange.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	private SmsObserver smsObserver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);	
		
		initViews();
		initEvents();
		initDatas();
		
	    // smsHandler is created as a field of the activity on the main thread, so the observer's
	    // onChange is delivered on that thread and may touch the EditText directly.
	    smsObserver=new SmsObserver(this,smsHandler);
	 
	    //注册短信变化监听
	    getContentResolver().registerContentObserver(SMS_INBOX,true,smsObserver);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; without it the content resolver would keep
		// calling an observer that holds the destroyed activity.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}
	
	/**
	 * Watches the SMS provider and, when a message arrives, copies the first 4 to 6 digit number
	 * in the newest inbox text into the verification code field.
	 */
	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context,Handler handler) {
			super(handler);		
		}
		
		
	 
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Only fills an empty field, so a code the user has already typed or that was filled
			// earlier is not overwritten by later SMS changes.
			if (mETVerifyCode.getText().toString().equals("")) {
				String msgContentString = SMSUtils.ReadInboxNewMsg(mApplication);
				if (msgContentString != null && !msgContentString.equals("")) {
					showShortToast(msgContentString);
					// Takes the first run of 4 to 6 digits; for example "验证码 482913，5分钟内有效" gives
					// "482913", and a longer digit run yields its first six digits.
					Pattern pattern =  Pattern.compile("([0-9]{4,6})");  
			         Matcher matcher = pattern.matcher(msgContentString);
			         if(matcher.find()) {  
			        	mETVerifyCode.setText(matcher.group());			       
			         }  
				}
			}
			
		}
    }

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout)findViewById(R.id.layout_header);
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT, "重置密码");
		mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, mContent.getResources().getDrawable(R.drawable.but_return));
				
		mETUserName = (EditText)findViewById(R.id.findpwd_et_username);
		mETUserName.setHint("请输入手机号");
		mEtUserPwd = (EditText)findViewById(R.id.findpwd_et_userpwd);
		mEtUserPwd.setHint("请输入新密码");
		mButtonVerifyCode = (Button)findViewById(R.id.findpwd_bt_verifycode);
		mETVerifyCode = (EditText)findViewById(R.id.findpwd_et_verifycode);
		mETVerifyCode.setHint("请输入验证码");
		mBtSub = (Button)findViewById(R.id.findpwd_bt_sub);
		mLayout400 = (LinearLayout)findViewById(R.id.findpwd_layout_400);
		mTv400 = (TextView)findViewById(R.id.findpwd_tv_400);
		mTv400.setText("");
		Linkify.addLinks(mTv400, Linkify.PHONE_NUMBERS);

	}

	@Override
	protected void initEvents() {
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, new HeaderLayout.onHeaderContainerClickListener() {
			
			@Override
			public void onClick() {
				FindPwdActivity.this.finish();
			}

		});
		
		
		mButtonVerifyCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final String userPhoneNum = mETUserName.getText().toString();  
				// Only the length is checked: any text of 11 or more characters is sent as the
				// phone number.
				if(userPhoneNum.length() < 11){
					showAlertDialog("重置密码", "请输入正确的手机号码");
					
				}else{
					
					putAsyncTask(new AsyncTask<Void, Void, QueryResult>(){

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							showLoadingDialog("正在获取验证码,请稍后...");	
						}

						@Override
						protected QueryResult doInBackground(Void... params) {
							QueryResult result = null;
							try {
								Map<String, String> parms = new HashMap<String, String>();
								parms.put("PhoneNum", userPhoneNum);
								// UserType "1" is sent with both the code request and the reset
								// request.
								parms.put("UserType", "1");
								result = HttpUtils.DoHttpPost(mApplication,  "/SelfUserInfo.aspx?action=resetpwd_getcode",parms);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return result;
	     				}
	     				
						protected void onPostExecute(QueryResult result) {
							super.onPostExecute(result);
							dismissLoadingDialog();
							if (result == null) {
								showShortToast("操作出错");
							} else if (result.msg == 200) {
								showShortToast("验证码获取成功");
								handler.sendEmptyMessage(0); 
							} else {
								// Any other status shows the server's own msgbox text.
								showAlertDialog("获取验证码", result.msgbox);
							}
						}
					});
				}
			}
		});
		
		
		//提交
		mBtSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String userPhoneNum = mETUserName.getText().toString();  
				// Checks run in order phone, password, code, and only the first failing one is
				// reported.
				if(userPhoneNum.length() < 11){
					showAlertDialog("重置密码", "请输入正确的手机号码");
				}else{
					final String userPwd = mEtUserPwd.getText().toString();
					if (userPwd.length() < 6) {
						showAlertDialog("重置密码", "密码最短6个字符");
					} else{
						
					final String userCode = mETVerifyCode.getText().toString();  
						if(userCode.length() < 4){
							showAlertDialog("重置密码", "请输入正确的验证码");
						}else{
							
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
										parms.put("PhoneNum", userPhoneNum);
										parms.put("Pwd", userPwd);
										parms.put("pincode", userCode);
										parms.put("UserType", "1");
										result = HttpUtils.DoHttpPost(mApplication,  "/SelfUserInfo.aspx?action=resetpwd",parms);
									} catch (Exception e) {
										e.printStackTrace();
									}
									return result;
			     				}
			     				
								protected void onPostExecute(QueryResult result) {
									super.onPostExecute(result);
									dismissLoadingDialog();
									// The null test comes first in both the condition and the
									// ternary, so result.msg and result.msgbox are read only when
									// a result came back.
									if (result == null || result.msg != 200) {
										showAlertDialog("重置密码出错", result == null ? "重置密码出错，请稍后重试"
												: result.msgbox);
									} else {
										// The server returns the auth code in Content and the user
										// record in otherContent; both become the app's logged-in
										// state.
										mApplication.UserAuthCode = result.Content;
										mApplication.setUserIsLogin(true);
										mApplication.setUserInfo(new UserBase(result.otherContent));															
										//保存用户信息 
										SharedPreferences preferences = getSharedPreferences("userauth", MODE_PRIVATE);  
								        SharedPreferences.Editor editor = preferences.edit();  
								        editor.putString("UserAuthCode", mApplication.UserAuthCode);  
								        // commit writes synchronously, so the auth code is saved
								        // before the activity finishes.
								        editor.commit();
								        
								        SharedPreferences preferencesfindpwd = getSharedPreferences("userlogininfo", MODE_PRIVATE);  
								        SharedPreferences.Editor editorfindpwd = preferencesfindpwd.edit();  
								        editorfindpwd.putString("userName", userPhoneNum);  
								        // The phone number becomes the saved login name and any
								        // saved password is removed, so the old password is not
								        // offered on the login screen.
								        editorfindpwd.remove("userPwd");  
								        editorfindpwd.commit(); 
								        showShortToast("重置密码成功");
										FindPwdActivity.this.finish();
									}
								}
							});
						}				
					}
				}
			}
		});
	}

	@Override
	protected void initDatas() {
	
	}

	@Override
	protected void UserDataChange(UserDataChangeFlag userDataChangeFlag) {
	
	}
	
	//定时器，刷新是否可以请求验证码
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          super.handleMessage(msg);
          // Starting from 60, the first message shows "59秒后重新获取"; at 2 it drops to 1 and
          // reschedules once more, and that next message resets to 60 and re-enables the button,
          // so the button stays disabled about 59 seconds.
          if(mReSendTime>1){
        	  mReSendTime--;
        	  
        	 mButtonVerifyCode.setEnabled(false);
        	 mButtonVerifyCode.setText(mReSendTime+"秒后重新获取");
        	 // Each message schedules the next one second later, which keeps the countdown going
        	 // until the else branch stops it.
        	 handler.sendEmptyMessageDelayed(0, 1000);
          }else {
        	  mReSendTime = 60;
        	  mButtonVerifyCode.setEnabled(true);
        	  mButtonVerifyCode.setText("重新获取");
          }
          
          
      }
  };
  
  //短信监听
  public Handler smsHandler = new Handler() {
  };
}
