/*
 * Reports whether external storage is mounted for reading and writing.
 */
package cn.jalmerel.dianwo.utils;

import android.os.Environment;

public class FileUtils {
	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
