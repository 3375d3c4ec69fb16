/*
 * Inflates a layout holding an inner row and fills that row with one inflated item per photo URL.
 * setPhotos clears the row first, so repeated calls replace the items rather than append. Each
 * image is loaded through the application's SetUrlImage, and a tap reports the photo's index in
 * the given list.
 */
package cn.jalmerel.dianwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseApplication;

import java.util.List;

/**
 * The strip of a user's photos on the profile; a tap reports the photo's index.
 */
public class UserPhotosView extends LinearLayout {

	public interface onPagerPhotoItemClickListener {
		public void onItemClick(View view, int position);
	}

	private LinearLayout mLayoutRoot;
	private onPagerPhotoItemClickListener mOnPagerPhotoItemClickListener;

	public UserPhotosView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_userphoto, this, true);
		mLayoutRoot = (LinearLayout) findViewById(R.id.userphoto_layout_root);
	}

	public void setOnPagerPhotoItemClickListener(onPagerPhotoItemClickListener listener) {
		mOnPagerPhotoItemClickListener = listener;
	}

	public void setPhotos(BaseApplication application, List<String> photos) {
		mLayoutRoot.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < photos.size(); i++) {
			// A final copy of i, because the click handler runs later and must report this item's
			// own index, 0 for the first photo.
			final int position = i;
			View item = inflater.inflate(R.layout.include_userphoto_avatar_item, mLayoutRoot, false);
			ImageView avatar = (ImageView) item.findViewById(R.id.userphoto_avatar_item_riv_avatar);
			application.SetUrlImage(avatar, photos.get(i), true, 0);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so one set after setPhotos still gets
					// clicks; with none set, taps do nothing.
					if (mOnPagerPhotoItemClickListener != null) {
						mOnPagerPhotoItemClickListener.onItemClick(v, position);
					}
				}
			});
			mLayoutRoot.addView(item);
		}
	}
}
