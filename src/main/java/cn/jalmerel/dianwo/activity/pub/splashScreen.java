/*
 * Shows the splash layout and races a 3-second timeout against a background login check, and
 * whichever finishes first picks the next screen. Before the check starts, onCreate stores the
 * version code, a hashed device id, the saved auth code and the city list on the shared
 * BaseApplication. The Handler and onPostExecute both run on the main thread and coordinate
 * through IsHandlerResult and IsHandlerOverTime, so exactly one of them navigates. A null task
 * result or the timeout opens NoNetActivity, and any other result opens MainTabActivity.
 */
package cn.jalmerel.dianwo.activity.pub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.model.City;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserBase;
import cn.jalmerel.dianwo.tabs.MainTabActivity;
import cn.jalmerel.dianwo.utils.HttpUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class splashScreen extends Activity {
	BaseApplication mApplication;
	/**
	 * Set by onPostExecute when the task returns; the timeout handler only opens the no-network
	 * screen while this is still false.
	 */
	private boolean IsHandlerResult = false;
	/**
	 * Set when the timeout fires; onPostExecute then ignores its result, because the handler has
	 * already navigated and finished the activity.
	 */
	private boolean IsHandlerOverTime = false;

	// Timeout: if no result has arrived yet, show the no-network screen
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			IsHandlerOverTime = true;

			if (!IsHandlerResult) {
				Intent noNetIntent = new Intent(splashScreen.this,
						NoNetActivity.class);
				splashScreen.this.startActivity(noNetIntent);
				splashScreen.this.finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.splashscreen);
		// The timeout is queued before the device-id and network work, so slow startup counts
		// against the 3000 ms; message what 0 matches removeMessages(0) in onPostExecute.
		handler.sendEmptyMessageDelayed(0, 3000);
		mApplication = (BaseApplication) getApplication();

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			mApplication.setVersionCode(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// Device id: lowercase hex MD5 of IMEI followed by WLAN MAC
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId();
		if (szImei == null)
			szImei = "";
		if (m_szWLANMAC == null)
			m_szWLANMAC = "";
		// A missing IMEI or MAC was replaced by an empty string above, so it adds nothing to the
		// hashed input instead of the text "null".
		String m_szLongID = szImei + m_szWLANMAC;
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
		byte p_md5Data[] = m.digest();
		String m_szUniqueID = new String();
		for (int i = 0; i < p_md5Data.length; i++) {
			// Each digest byte is masked to 0–255, and values up to 0xF get a leading zero so
			// every byte yields two hex digits, e.g. 0x0A gives "0a" and 0xAB gives "ab"; the
			// 16-byte MD5 becomes 32 characters.
			int b = (0xFF & p_md5Data[i]);
			if (b <= 0xF)
				m_szUniqueID += "0";
			m_szUniqueID += Integer.toHexString(b);
		}
		mApplication.setDeviceId(m_szUniqueID);

		SharedPreferences preferencesAuth = this.getSharedPreferences(
				"userauth", Context.MODE_PRIVATE);
		// An empty string, which is also the default when nothing is stored, is how doInBackground
		// recognises a user who is not logged in.
		mApplication.UserAuthCode = preferencesAuth
				.getString("UserAuthCode", "");

		ArrayList<City> resultList = new ArrayList<City>();
		String[] cityStrings = getResources().getStringArray(R.array.citys);
		for (int i = 0; i < cityStrings.length; i++) {
			resultList.add(new City(cityStrings[i]));
		}
		// One City is created per entry of the citys string-array resource, in resource order.
		City.initCityList(resultList);

		AsyncTask<Void, Void, QueryResult> task = new AsyncTask<Void, Void, QueryResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			 
			@Override
			protected QueryResult doInBackground(Void... params) {
				try {
					QueryResult result;
					// With no saved auth code no request is made; the user is marked logged out
					// and a non-null empty result is returned, so the main screen still opens.
					if ("".equals(mApplication.UserAuthCode)) {
						mApplication.setUserIsLogin(false);
						result = new QueryResult();
					} else {
						Map<String, String> parms = new HashMap<String, String>();
						result = HttpUtils.DoHttpPost(mApplication,
								"/SelfUserInfo.aspx?action=getuserbaseinfo",parms);
						if (result.msg == -200) {
							result = null;
						} else {
							// 200 means the saved login is still valid, and the user info is read
							// from otherContent. Any other reply of the server still returns a
							// non-null result, so only a failed request (msg -200) or an exception
							// leads to the no-network screen.
							if (result.msg == 200) {
								mApplication.setUserIsLogin(true);
								mApplication.setUserInfo(new UserBase(
										result.otherContent));
							} else {
								mApplication.setUserIsLogin(false);
							}
							result = new QueryResult();
						}
					}
					// Only null makes onPostExecute show the no-network screen.
					return result;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(QueryResult result) {
				super.onPostExecute(result);
				IsHandlerResult = true;
				if (!IsHandlerOverTime) {
					// Removing the pending timeout stops the handler from firing after this method
					// has already navigated.
					handler.removeMessages(0);

					if (result == null) {
						Intent noNetIntent = new Intent(splashScreen.this,
								NoNetActivity.class);
						splashScreen.this.startActivity(noNetIntent);
						splashScreen.this.finish();
						return;
					}

					getSharedPreferences("first_pref", MODE_PRIVATE)
							.getBoolean("isFirstIn", true);
					Intent mainIntent = new Intent(splashScreen.this,
							MainTabActivity.class);

					splashScreen.this.startActivity(mainIntent);
					splashScreen.this.finish();
				}
			}

		};
		task.execute();
	}
}
