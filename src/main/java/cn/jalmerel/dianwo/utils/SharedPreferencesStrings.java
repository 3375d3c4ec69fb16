/*
 * Holds the SharedPreferences names used for saved login details, the first-launch flag and user
 * authentication data.
 */
package cn.jalmerel.dianwo.utils;

public class SharedPreferencesStrings {
	/**用户登陆详细信息的前期保存**/
	public static final String SHAREDPREFERENCES_LOGININFO = "userlogininfo";
	
	/**是否是第一次启动软件的标识**/
	public static final String SHAREDPREFERENCES_FIRSTFLAG= "first_pref";
	
	/**用户验证信息**/
	public static final String SHAREDPREFERENCES_USERAUTH = "userauth";
}
