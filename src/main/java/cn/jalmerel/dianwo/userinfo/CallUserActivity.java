/*
 * Shows a calling screen for another user and waits about thirty seconds for the phone to start
 * ringing. A Handler ticks once a second and counts mCallWaitTime down on screen. A
 * PhoneStateListener, registered in initEvents, sets IsCallSuccess and closes the screen when the
 * call state becomes ringing, which also stops the countdown. onDestroy unregisters the listener.
 */
package cn.jalmerel.dianwo.userinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.model.ViewUserInfo;
import cn.jalmerel.dianwo.utils.PhotoUtils;

public class CallUserActivity extends BaseActivity{
	ImageView mIvPhoto;
	TextView mTvNike;
	TextView mTvTime;
	ViewUserInfo userInfo;
	
	/**
	 * Seconds left: starting at 30, the ticks show 29 down to 1, and the thirtieth tick, about 30
	 * s after initDatas, shows 0 and reports failure.
	 */
	private int mCallWaitTime = 30;
	/**
	 * Shared between the listener and the Handler; once it is true, a pending tick does nothing
	 * and schedules no further tick.
	 */
	boolean IsCallSuccess = false;
	private OnePhoneStateListener mPhoneStateListener;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (IsCallSuccess == false){
				if (mCallWaitTime > 1){
					mCallWaitTime--;
					mTvTime.setText(mCallWaitTime + "");
					handler.sendEmptyMessageDelayed(0, 1000);
				}else{
					mTvTime.setText("0");
					showLongToast("呼叫失败，请重新发起呼叫");
					finish();
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_calluser);
		// initDatas dereferences userInfo, so the starting intent must carry a "user" extra.
		userInfo = getIntent().getParcelableExtra("user");
		initViews();
		initEvents();
		initDatas();
	}
	@Override
	protected void UserDataChange(UserDataChangeFlag flag) {
		
	}
	@Override
	protected void initViews() {
		mIvPhoto = (ImageView)findViewById(R.id.zhuanjiainfo_calluser_iv_photo);
		mTvNike = (TextView)findViewById(R.id.zhuanjiainfo_calluser_tv_nike);
		mTvTime = (TextView)findViewById(R.id.zhuanjiainfo_calluser_tv_time);
	}
	@Override
	protected void initEvents() {
		createPhoneListener();
	}
	
	@Override
	public void onBackPressed() {
		// Back is swallowed, so the screen ends only through ringing or timeout.
		return;
	}
	
	@Override
	protected void initDatas() {
		// Draws the default photo first, so something shows while the small remote photo loads
		// over it when its URL is non-empty.
		mIvPhoto.setImageBitmap(PhotoUtils.toRoundCorner(BitmapFactory.decodeResource(getResources(), userInfo.GetUserDefaultPhoto(1)), 180));
		if (!"".equals(userInfo.UserPhotoSmall)){
			mApplication.SetUrlImage(mIvPhoto, userInfo.UserPhotoSmall, true, 180);
		}
		mTvNike.setText("正在呼叫" + userInfo.ShowUserName);
		// Starts the countdown; each tick then reschedules itself.
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	public void createPhoneListener(){
		TelephonyManager telephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(mPhoneStateListener = new OnePhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onDestroy() {
		TelephonyManager telephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	
	class OnePhoneStateListener extends PhoneStateListener{
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				IsCallSuccess = true;
				finish();
				break;
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
}
