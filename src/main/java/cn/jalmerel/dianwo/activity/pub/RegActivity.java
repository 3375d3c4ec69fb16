/*
 * Collects a phone number, nickname, gender, password and SMS verification code to register an
 * account. A first request asks the server to send a code and starts a 60-second countdown on the
 * code button, while a content observer on the SMS provider copies a 4 to 6 digit number from the
 * newest inbox message into an empty code field. Submission checks each field locally, posts them
 * in the background and, on a 200 reply, saves the auth code and phone number as LoginActivity
 * does before closing. The observer is registered in onCreate after the views exist and
 * unregistered in onDestroy.
 */
package cn.jalmerel.dianwo.activity.pub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.dialog.WebDialog;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserBase;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.utils.SMSUtils;
import cn.jalmerel.dianwo.view.HeaderLayout;
import cn.jalmerel.dianwo.view.HeaderLayout.TextPositionType;
import cn.jalmerel.dianwo.view.HeaderLayout.onHeaderContainerClickListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegActivity extends BaseActivity implements OnCheckedChangeListener{
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	
	private RadioGroup mRgGender;
	private RadioButton mRbMale;
	private RadioButton mRbFemale;
	
	EditText mETUserName;

	private EditText mEtNike;

	EditText mEtUserPwd;
	EditText mETVerifyCode;
	
	Button mButtonVerifyCode;
	Button mBtSub;
	
	CheckBox mCbAgrement;
	TextView mTvAgrement;
	
	LinearLayout mLayout400;
	TextView mTv400;
    
	/**
	 * 0 until submit maps the checked radio button to 1 for male or 2 for female; a value of 0
	 * blocks submission.
	 */
	private int mSex=0;
	/**
	 * Seconds left in the resend countdown; handler counts it down and then resets it to 60.
	 */
	private int mReSendTime=60;
	
	/**
	 * Registration passes notifyForDescendants as true, so changes anywhere under this URI reach
	 * the observer.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
    private SmsObserver smsObserver;
	@Override  
    protected void onCreate(Bundle savedInstanceState)  
    {  
        super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_reg);

        initViews();
        initEvents();
        initDatas();

		// The observer is given smsHandler, created on the main thread, so onChange is delivered
		// there and may touch views directly.
		smsObserver = new SmsObserver(this, smsHandler); 
		getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);   
    } 

	@Override
	protected void onDestroy() {
		// Unregistering here stops the provider from calling back into this activity after it is
		// destroyed.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}
	
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.layout_header);
		mHeaderLayout.setTitle(TextPositionType.TextPositionType_MIDDLE_TEXT, "注册账号");
		mHeaderLayout.setTitleImage(TextPositionType.TextPositionType_LEFT_TITLE, mContent.getResources().getDrawable(R.drawable.but_return));

		mETUserName=(EditText)findViewById(R.id.reg_et_username);
		mEtNike=(EditText)findViewById(R.id.reg_et_nike);
		
		mRgGender=(RadioGroup)findViewById(R.id.reg_rg_gender);
		mRbMale=(RadioButton) findViewById(R.id.reg_rb_male);
		mRbFemale=(RadioButton) findViewById(R.id.reg_rb_female);
		
		mEtUserPwd=(EditText)findViewById(R.id.reg_et_userpwd);
		mButtonVerifyCode=(Button)findViewById(R.id.reg_bt_verifycode);
		mETVerifyCode=(EditText)findViewById(R.id.reg_et_verifycode);
		mBtSub=(Button)findViewById(R.id.reg_bt_sub);
		
		mCbAgrement=(CheckBox)findViewById(R.id.reg_cb_regagrement);
		
		mTvAgrement=(TextView)findViewById(R.id.reg_tv_regagrement);
		mTvAgrement.setText("《示例网注册协议》");
		mTvAgrement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		mTvAgrement.getPaint().setAntiAlias(true);//抗锯齿
		
		
		mLayout400=(LinearLayout)findViewById(R.id.reg_layout_400);
		
		mTv400=(TextView)findViewById(R.id.reg_tv_400);
		mTv400.setText("");
		Linkify.addLinks(mTv400, Linkify.PHONE_NUMBERS);
	}

	@Override
	protected void initEvents() {
		mRgGender.setOnCheckedChangeListener(this);
		
		mHeaderLayout.setContainerClick(TextPositionType.TextPositionType_LEFT_TITLE, new onHeaderContainerClickListener() {
			
			@Override
			public void onClick() {
				finish();
			}
		});
		
		mButtonVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String userPhoneNum=mETUserName.getText().toString();
				// Only length is checked: at least 11 characters are required before a code is
				// requested.
				if(userPhoneNum.length()<11){
					showAlertDialog("注册", "请输入正确的手机号码");
					return;
				}
				putAsyncTask(new AsyncTask<Void, Void, QueryResult>() {
					protected void onPreExecute() {
						super.onPreExecute();
						showLoadingDialog("正在获取验证码,请稍后...");
					};
					
					@Override
					protected QueryResult doInBackground(Void... params) {
						QueryResult result=null;
						try {
							Map<String, String> parms=new HashMap<String, String>();
							parms.put("PhoneNum",userPhoneNum);
							result=HttpUtils.DoHttpPost(mApplication,"/SelfUserInfo.aspx?action=reg_getcode", parms);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return result;
					}
					
					@Override
					protected void onPostExecute(QueryResult result) {
						super.onPostExecute(result);
						dismissLoadingDialog();
						if(result==null){
							showShortToast("操作出错");
						}else if(result.msg==200){
							showShortToast("验证码获取成功");
							// Message 0 starts the countdown; the first tick disables the button
							// and shows 59.
							handler.sendEmptyMessage(0);
						}else{
							showAlertDialog("获取验证码", result.msgbox);
						}
					}
				});
			}
		});
		mTvAgrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is held in a final local so its own confirm listener can dismiss it.
				final WebDialog mWebDialog=new WebDialog(RegActivity.this);
				mWebDialog.init("用户协议", "确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mWebDialog.dismiss();
					}
				});
				mWebDialog.loadUrl("http://www.agreement.example/appcontentshow48");
				mWebDialog.show();
			}
		});
		
		mBtSub.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View v) {
				final String userPhoneNum=mETUserName.getText().toString();
				if(userPhoneNum.length()<11){
					showAlertDialog("注册", "请输入正确的手机号码");
					return;
				}
				
				final String mNike = mEtNike.getText().toString();
				// Nickname length must be 3 to 6 characters inclusive: 2 or 7 characters are
				// rejected and focus moves to the nickname field.
				if(mNike.length()<3||mNike.length()>6){
					showAlertDialog("注册", "昵称长度只能是3到6个字符");
					mEtNike.requestFocus();
					return;
				}
				
				// Gender is read from the group at submit time; with nothing checked neither
				// branch runs and mSex keeps its earlier value, 0 on first use.
				if(mRgGender.getCheckedRadioButtonId()==R.id.reg_rb_male){
					mSex=1;
				}
				if(mRgGender.getCheckedRadioButtonId()==R.id.reg_rb_female){
					mSex=2;
				}
				if(mSex<=0){
					showAlertDialog("注册", "请选择性别");
					return;
				}
				
				final String userPwd=mEtUserPwd.getText().toString();
				if(userPwd.length()<6){
					showAlertDialog("注册", "密码最短6个字符");
					return;
				}
				
				
				final String userCode=mETVerifyCode.getText().toString();
				// The code must be at least 4 characters, the shortest length the SMS pattern
				// fills in.
				if(userCode.length()<4){
					showAlertDialog("注册", "请输入正确的验证码");
					return;
				}
				
				
				putAsyncTask(new AsyncTask<Void, Void, QueryResult>() {
					protected void onPreExecute() {
						super.onPreExecute();
						showLoadingDialog("");
					};
					
					@Override
					protected QueryResult doInBackground(Void... params) {
						QueryResult result=null;
						try {
							Map<String, String> parms=new HashMap<String, String>();
							parms.put("PhoneNum",userPhoneNum);
							parms.put("Pwd",userPwd);
							parms.put("UserNike",mNike);
							// UserSex is sent as the text form of mSex, e.g. "2" for female.
							parms.put("UserSex",mSex+"");
							parms.put("pincode",userCode);
							
							result=HttpUtils.DoHttpPost(mApplication,"/SelfUserInfo.aspx?action=reg", parms);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return result;
					}
					
					@Override
					protected void onPostExecute(QueryResult result) {
						super.onPostExecute(result);
						dismissLoadingDialog();
						// Success needs a non-null result with msg 200; it logs the user in and
						// stores the auth code exactly as a login does.
						if(result!=null&&result.msg==200){
							mApplication.UserAuthCode=result.Content;
							mApplication.setUserIsLogin(true);
							mApplication.setUserInfo(new UserBase(result.otherContent));
							
							SharedPreferences preferences= getSharedPreferences("userauth", Context.MODE_PRIVATE); 
							SharedPreferences.Editor editor= preferences.edit();
							editor.putString("UserAuthCode", mApplication.UserAuthCode);
							editor.commit();
							
							SharedPreferences preferencesreg= getSharedPreferences("userlogininfo", Context.MODE_PRIVATE); 
							SharedPreferences.Editor editorreg= preferencesreg.edit();
							editorreg.putString("userName", userPhoneNum);
							// The password is not stored; only the phone number is kept so the
							// login screen can prefill it.
							editorreg.remove("userPwd");
							editorreg.commit();
							showShortToast("注册成功");
							
							finish();
						}else{
							showAlertDialog("注册出错", result==null?"注册出错，请稍后重试":result.msgbox);
						}
					}
				});
			}
		});
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void UserDataChange(UserDataChangeFlag flag) {
	}
	
	/**
	 * Keeps the gender warning to one showing per activity instance, on the first change of the
	 * radio group.
	 */
	private boolean mIsGenderAlert=false;
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(!mIsGenderAlert){
			mIsGenderAlert=true;
			showAlertDialog("提示", "注册成功后性别不可更改");
		}
		
		// Re-checks the button the group already chose, which leaves the selection as it is; other
		// ids are ignored.
		switch (checkedId) {
			case R.id.reg_rb_male:
				mRbMale.setChecked(true);
				break;
			case R.id.reg_rb_female:
				mRbFemale.setChecked(true);
				break;
			default:
				break;
		}
	}
    
    // 重新获取验证码的倒计时
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
			// Each tick decrements and re-posts itself after 1000 ms while more than 1 second
			// remains; from 60 the button shows 59, 58, down to 1, then the next tick resets to 60
			// and re-enables it.
			if (mReSendTime>1) {
				mReSendTime--;
				mButtonVerifyCode.setEnabled(false);
				mButtonVerifyCode.setText(mReSendTime+"秒后重新获取");
				handler.sendEmptyMessageDelayed(0, 1000L);
			}else{
				mReSendTime=60;
				mButtonVerifyCode.setEnabled(true);
				mButtonVerifyCode.setText("重新获取");
			}
    	};
    };
    
    class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			
			// A filled code field is left alone, so a typed or earlier code is not overwritten.
			if(!mETVerifyCode.getText().toString().equals("")){
				return;
			}
			
			// SMSUtils reads the newest inbox message; null or empty text ends the check.
			String msgContentString=SMSUtils.ReadInboxNewMsg(mApplication);
			if (msgContentString!=null&&!msgContentString.equals("")) {
				showShortToast(msgContentString);
				
				// The first run of 4 to 6 digits is taken as the code; in text holding 12345678
				// the greedy match takes 123456.
				Pattern p = Pattern.compile("([0-9]{4,6})");
				Matcher matcher = p.matcher(msgContentString);
				if (matcher.find()) { //拿到验证码
					mETVerifyCode.setText(matcher.group());
				}
			}
		}

	}
    
    /**
     * Handles no messages itself; it only gives the observer the main-thread looper on which
     * onChange is delivered.
     */
    public Handler smsHandler = new Handler() {

	};
}
