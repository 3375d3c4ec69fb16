/*
 * Holds app-wide session state (cookie, device id, auth code, login flag, user info, unread
 * message count, version code) along with an in-memory cache of downloaded bitmaps keyed by image
 * path. The login and user-info setters increment a counter on every call, so code holding an
 * earlier counter value can tell that the state was set again. SetUrlImage runs getUrlImage on an
 * AsyncTask background thread, then on the UI thread optionally rounds the corners through
 * PhotoUtils and shows the result in the ImageView. getUrlImage checks the soft-reference cache
 * first and fetches through HttpUtils.DoHttpGet only when network loading is allowed, caching each
 * bitmap it decodes.
 */
package cn.jalmerel.dianwo.base;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.jalmerel.dianwo.model.UserBase;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.utils.PhotoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application {
	
	private int NewMessageCount=0; 
	
	private int versionCode=0;
	/**
	 * 请求的cookie
	 */
	private String CookieString = "";

	/**
	 * 设备号
	 */
	private String DeviceId = "";

	/**
	 * 当前用户的身份校验码，用于区分用户身份
	 */
	public	String UserAuthCode = "";
	

	/***
	 * 当前用户的登录状态：是否已经登录
	 */
	private boolean _UserIsLogin = false;
	
	/***
	 * 当前用户的登录状态改变次数
	 */
	public int UserLoginVersion = 0;

	/**
	 * 用户信息改变次数
	 */
	public int UserDataVersion = 0;

	/**
	 * 帐户信息改变次数
	 */
	public int UserAccountVersion = 0;
	
	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	
	public String getCookieString() {
		return (CookieString == null) ? "" : CookieString;
	}

	/**
	 * Null is stored as an empty string, so getCookieString never returns null.
	 */
	public void setCookieString(String cookieString) {
		CookieString = (cookieString == null) ? "" : cookieString;
	}

	public String getUniqueDeviceId() {
		return DeviceId;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}
	
	public boolean getUserIsLogin() {
		return _UserIsLogin;
	}

	public void setUserIsLogin(boolean userIsLogin) {
		// The counter grows even when the flag does not change: calling setUserIsLogin(false)
		// twice moves it from 0 to 1 to 2.
		this.UserLoginVersion = this.UserLoginVersion + 1;
		this._UserIsLogin = userIsLogin;
	}

	private UserBase _UserInfo;

	public UserBase getUserInfo() {
		return _UserInfo;
	}

	public void setUserInfo(UserBase userinfo) {
		this._UserInfo = userinfo;
		// Incremented on every call, including when the same or a null user object is set again.
		this.UserDataVersion = this.UserDataVersion + 1;
	}
	
	/**
	 * 设置网络资源图片
	 * 
	 * @param iv
	 *            显示图片控件
	 * @param imagePath
	 *            图片网络地址
	 * @param IsloadNetImage
	 *            是否下载网络图片，false只取本地图片
	 * @param roundPixels
	 *            0为原图，>0位圆角图片，设置roundPixels值
	 */
	public void SetUrlImage(final ImageView iv, final String imagePath,
			final Boolean IsloadNetImage, final int roundPixels) {
		// An empty path starts no task, and the ImageView keeps whatever it already shows.
		if (!imagePath.equals("")) {

			// A local class, so doInBackground can reach the enclosing application through
			// BaseApplication.this; its fields hold copies of the method arguments.
			class ImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

				String imageName = "";

				ImageView iv;

				Boolean IsloadNetImage = false;

				int roundPixels = 0;

				public ImageAsyncTask(ImageView iv, String imageName,
						Boolean IsloadNetImage, int roundPixels) {
					this.imageName = imageName;
					this.iv = iv;
					this.IsloadNetImage = IsloadNetImage;
					this.roundPixels = roundPixels;

				}

				@Override
				final protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				final protected Bitmap doInBackground(Void... params) {
					// Runs off the UI thread; returns null when there is no live cache entry and
					// network loading is off, or when the fetch or decode fails.
					return BaseApplication.this.getUrlImage(this.imageName,
							this.IsloadNetImage);

				}

				@Override
				final protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					// A null result leaves the view untouched, so any placeholder the caller set
					// stays visible.
					if (result != null) {
						try {
							// roundPixels 0 shows the bitmap as is, while a value such as 180 from
							// the dialogs gives rounded corners; any exception from rounding or
							// from setting the bitmap is caught and ignored.
							Bitmap mbitmap = this.roundPixels > 0 ? PhotoUtils
									.toRoundCorner(result, this.roundPixels)
									: result;
							iv.setImageBitmap(mbitmap);
						} catch (Exception e) {

						}

					}

				}

			}

			ImageAsyncTask at = new ImageAsyncTask(iv, imagePath, IsloadNetImage,
					roundPixels);
			at.execute();

		}

	}
	
	/**
	 * 将drawable转换为bitmap
	 */
	private Bitmap drawableToBitmap(Drawable d) {
		int width = d.getIntrinsicWidth();
		int height = d.getIntrinsicHeight();
		// ARGB_8888 keeps the alpha of translucent or transparent drawables; RGB_565 is used only
		// for opaque ones.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must match the bitmap size so that draw fills the whole canvas.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		d.draw(canvas);
		return bitmap;
	}
	

	/**
	 * 获取网络Url图片，并转为BitMAP返回
	 * 
	 * @param imagePath
	 *            图片得地址，相对地址，如：/avatar/123.jpg
	 * @return 返回图片的BITMAP
	 */
	public Bitmap getUrlImage(String imagePath, Boolean IsloadNetImage) {
		Bitmap bm = null;
		// 从缓冲中获取图片
		if (mImageCache.containsKey(imagePath)) {
			Reference<Bitmap> rbm = mImageCache.get(imagePath);
			// The soft reference may have been cleared by the garbage collector, or the bitmap may
			// have been recycled; either case removes the entry so the next call fetches again.
			Bitmap cached = rbm.get();
			if (cached != null && !cached.isRecycled()) {
				bm = cached;
				return bm;
			} else {
				mImageCache.remove(imagePath);
			}
		}

		// With network loading off and no live cache entry, the method returns null.
		if (IsloadNetImage) {
			// 网络图获取，并转码
			InputStream is = null;
			try {
				is = HttpUtils.DoHttpGet(this, imagePath);
				// 解码
				try {
					// Running out of memory while decoding yields null, which is returned without
					// being cached.
					bm = BitmapFactory.decodeStream(is);
				} catch (OutOfMemoryError e) {
					bm = null;
				}
				if (bm != null) {
					this.mImageCache.put(imagePath,
							new SoftReference<Bitmap>(bm));
				}
				return bm;
			} catch (Exception e) {
				// Any failure from the HTTP call yields null; the finally block still closes the
				// stream.
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						
					}
				}
			}
		}
		return bm;
	}
	
	/**
	 * SoftReferences let the garbage collector reclaim bitmaps under memory pressure; cleared
	 * entries stay in the map until a lookup finds and removes them.
	 */
	public Map<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>(); // 图片缓存

	public int getNewMessageCount() {
		return NewMessageCount;
	}

	public void setNewMessageCount(int newMessageCount) {
		NewMessageCount = newMessageCount;
	}
}
