/*
 * Helpers for the profile photo flow. selectPhoto and takePicture open the gallery or the camera,
 * and cropUserPhoto opens a square crop; each uses its own request code so the result can be told
 * apart. takePicture and savePhotoToSDCard both get files from newPhotoFile, in a dianwo folder on
 * external storage, named after the current time in milliseconds. toRoundCorner draws a copy of a
 * bitmap with rounded corners.
 */
package cn.jalmerel.dianwo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtils {
	/** Request codes that MyCenterDataPhotoActivity's onActivityResult matches. */
	public static final int INTENT_REQUEST_CODE_ALBUM = 0;
	public static final int INTENT_REQUEST_CODE_CAMERA = 1;
	public static final int INTENT_REQUEST_CODE_CROP = 2;

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// ARGB_8888 keeps an alpha channel, which the transparent corners need.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The rounded rectangle is drawn first as a mask. With SRC_IN, the bitmap then shows only
		// where the mask was drawn, so the corners stay transparent; pixels is the corner radius
		// on both axes.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	private static File newPhotoFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "dianwo");
		// If the folder can't be created, opening the file later throws; savePhotoToSDCard then
		// returns null.
		dir.mkdirs();
		// For example, a call at time 1234 ms gives dianwo/1234.jpg.
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	/**
	 * Writes the bitmap as a JPEG on the SD card and returns its path, or null when it can't.
	 */
	public static String savePhotoToSDCard(Bitmap bitmap) {
		File file = newPhotoFile();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 90 is on JPEG's 0 to 100 scale. JPEG has no alpha channel, so a rounded
			// bitmap's corners do not stay transparent in the file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void selectPhoto(Activity activity) {
		// ACTION_PICK on the external images collection opens a gallery chooser, and the result
		// comes back under INTENT_REQUEST_CODE_ALBUM.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, INTENT_REQUEST_CODE_ALBUM);
	}

	/**
	 * Asks the camera to save its picture at the returned path.
	 */
	public static String takePicture(Activity activity) {
		File file = newPhotoFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT, the camera writes the full picture to this file; the result intent
		// need not carry the path, so the caller keeps the returned one.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, INTENT_REQUEST_CODE_CAMERA);
		return file.getAbsolutePath();
	}

	/**
	 * The crop comes back as a bitmap under "data".
	 */
	public static void cropUserPhoto(Context context, Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// These extras ask for a 1:1 crop scaled to 200 by 200 pixels; return-data asks for the
		// bitmap in the result instead of a file.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, INTENT_REQUEST_CODE_CROP);
	}

	public static void cropUserPhoto(Context context, Activity activity, String path) {
		// Turns a file path, such as the one takePicture returned, into a file Uri.
		cropUserPhoto(context, activity, Uri.fromFile(new File(path)));
	}
}
