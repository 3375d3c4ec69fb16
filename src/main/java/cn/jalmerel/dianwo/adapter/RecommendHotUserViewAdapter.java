/*
 * Binds ViewUserInfo items to rows of the listitem_recommend_hotuser layout, using the same
 * ViewHolder caching as the other list adapters, and shows only a rounded photo and the display
 * name.
 */
package cn.jalmerel.dianwo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.base.BaseObjectListAdapter;
import cn.jalmerel.dianwo.model.BaseModel;
import cn.jalmerel.dianwo.model.ViewUserInfo;
import cn.jalmerel.dianwo.utils.PhotoUtils;

import java.util.List;

public class RecommendHotUserViewAdapter extends BaseObjectListAdapter {
	public RecommendHotUserViewAdapter(BaseApplication application,
			Context context, List<? extends BaseModel> list) {
		super(application, context, list);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only for a newly inflated row and kept in its tag for reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listitem_recommend_hotuser, null);
			holder = new ViewHolder();
			holder.mIvPhoto = (ImageView) convertView
					.findViewById(R.id.item_recommend_hotuser_photo);
			holder.mTvUserName = (TextView) convertView
					.findViewById(R.id.item_recommend_hotuser_username);
			holder.mTvOtherInfo = (TextView) convertView
					.findViewById(R.id.item_recommend_hotuser_otherinfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ViewUserInfo userInfo = (ViewUserInfo) getItem(position);
		// The radius 180 rounds the default photo much more than the 20 used in the found list,
		// and the same value goes to SetUrlImage so the downloaded photo matches; the default is
		// set first so a recycled row drops the previous user's image.
		holder.mIvPhoto.setImageBitmap(PhotoUtils.toRoundCorner(
				BitmapFactory.decodeResource(mContext.getResources(),
						userInfo.GetUserDefaultPhoto(1)), 180));
		if (!"".equals(userInfo.UserPhotoSmall)) {
			mApplication.SetUrlImage(holder.mIvPhoto, userInfo.UserPhotoSmall, true, 180);
		}
		holder.mTvUserName.setText(userInfo.ShowUserName);
		return convertView;
	}

	class ViewHolder {
		ImageView mIvPhoto;
		TextView mTvUserName;
		TextView mTvOtherInfo;
	}
}
