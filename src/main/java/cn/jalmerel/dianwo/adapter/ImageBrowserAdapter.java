/*
 * Serves a swipeable photo viewer, one zoomable PhotoView per page, with the page count taken from
 * the small-photo list. A page shows a cached large bitmap if one exists. Otherwise it shows a
 * cached small bitmap or downloads it, and always starts a large download as well. Downloaded
 * bitmaps are cached by position in listSmall and listLarge, so later instantiations of the same
 * page reuse them instead of fetching again.
 */
package cn.jalmerel.dianwo.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.view.photoview.PhotoView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowserAdapter extends PagerAdapter {
	private BaseApplication mApplication;
	private List<String> mLargePhotos = new ArrayList<String>();
	private List<String> mSmallPhotos = new ArrayList<String>();
	/**
	 * Both caches are filled with nulls, one per large photo, so set and get by position work; a
	 * null or recycled slot means "not loaded". Because getCount uses the small list, positions
	 * rely on the large list being at least as long.
	 */
	private List<Bitmap> listSmall = new ArrayList<Bitmap>();
	private List<Bitmap> listLarge = new ArrayList<Bitmap>();

	public ImageBrowserAdapter(BaseApplication application,
			List<String> smallphotos, List<String> largephotos) {
		mApplication = application;
		if (smallphotos != null) {
			mSmallPhotos = smallphotos;
		}
		if (largephotos != null) {
			mLargePhotos = largephotos;
			for (int i = 0; i < mLargePhotos.size(); i++) {
				listSmall.add(null);
				listLarge.add(null);
			}
		}
	}

	@Override
	public int getCount() {
		return mSmallPhotos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		// The placeholder stays until a cached or downloaded bitmap replaces it.
		photoView.setImageResource(R.drawable.ic_common_def_photo);

		if (listLarge.get(position) != null
				&& !listLarge.get(position).isRecycled()) {
			photoView.setImageBitmap(listLarge.get(position));
		} else {
			
			// Loads one photo and caches it in the small or large list
			class SmallImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {
				String imageName;
				ImageView iv;
				Boolean IsSmallImage = false;
				int mPosition;

				public SmallImageAsyncTask(String imageName, ImageView iv,
						Boolean IsSmallImage, int mPosition) {
					super();
					this.imageName = imageName;
					this.iv = iv;
					this.IsSmallImage = IsSmallImage;
					// The cache slot is the page position reduced modulo the number of small
					// photos.
					this.mPosition = mPosition % mSmallPhotos.size();
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap bitmap = null;
					try {
						// The base address comes from the dianwo.images system property, with a
						// built-in default, and the image name is appended as is.
						InputStream is = HttpUtils.DoHttpGet(mApplication, System.getProperty("dianwo.images", "http://www.images.example")+imageName);
						// An OutOfMemoryError while decoding leaves the bitmap null, and
						// onPostExecute then does nothing.
						bitmap = BitmapFactory.decodeStream(is);
					} catch (OutOfMemoryError err) {
					} 
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					if (result != null) {
						try {
							if (IsSmallImage) {
								listSmall.set(mPosition, result);
								// Show the small image unless a usable large one is already loaded
								if (listLarge.get(mPosition) == null
										|| listLarge.get(mPosition)
												.isRecycled()) {
									iv.setImageBitmap(listSmall.get(mPosition));
								} else {
									iv.setImageBitmap(listLarge.get(mPosition));
								}

							} else {
								// A large result is always shown, whether or not the small one has
								// arrived.
								listLarge.set(mPosition, result);
								iv.setImageBitmap(listLarge.get(mPosition));
							}
						} catch (Exception err) {
						}
					}
				}
			}

			if (listSmall.get(position) != null
					&& !listSmall.get(position).isRecycled()) {
				photoView.setImageBitmap(listSmall.get(position));
			} else {
				SmallImageAsyncTask atSmall = new SmallImageAsyncTask(
						mSmallPhotos.get(position % mSmallPhotos.size()), photoView,true,position);
				atSmall.execute();
			}
			// The large download starts even when a small bitmap is cached, so each page that
			// lacks a cached large image upgrades itself.
			SmallImageAsyncTask atLarge = new SmallImageAsyncTask(
					mLargePhotos.get(position % mLargePhotos.size()), photoView,false,position);
			atLarge.execute();
		}

		// The view itself is returned as the page key, which is why isViewFromObject compares by
		// identity and destroyItem removes the same object; cached bitmaps stay in the lists after
		// a page is destroyed.
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
