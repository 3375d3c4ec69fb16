package cn.jalmerel.dianwo.base;

import cn.jalmerel.dianwo.model.UserDataChangeFlag;

/**
 * The application's change counters as one screen saw them last; the first look counts as a
 * change of all three.
 */
class UserDataVersions {
	private int mUserLoginVersion = -1;
	private int mUserDataVersion = -1;
	private int mUserAccountVersion = -1;

	UserDataChangeFlag check(BaseApplication application) {
		UserDataChangeFlag flag = new UserDataChangeFlag();
		flag.IsLoginChanged = mUserLoginVersion != application.UserLoginVersion;
		flag.IsUserDataChanged = mUserDataVersion != application.UserDataVersion;
		flag.IsUserAccountChanged = mUserAccountVersion != application.UserAccountVersion;
		mUserLoginVersion = application.UserLoginVersion;
		mUserDataVersion = application.UserDataVersion;
		mUserAccountVersion = application.UserAccountVersion;
		return flag;
	}
}
