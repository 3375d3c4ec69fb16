package cn.jalmerel.dianwo.utils;

import android.database.Cursor;
import android.net.Uri;

import cn.jalmerel.dianwo.base.BaseApplication;

public class SMSUtils {
	/**
	 * The body of the newest SMS in the inbox, or "" when there is none.
	 */
	public static String ReadInboxNewMsg(BaseApplication app) {
		String body = "";
		Cursor cursor = app.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				body = cursor.getString(0);
			}
			cursor.close();
		}
		return body;
	}
}
