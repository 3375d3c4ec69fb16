/*
 * Binds ViewUserInfo items to rows of the listitem_found layout, using the ViewHolder pattern from
 * the list adapter base class. On the first use of a row its child views are looked up once and
 * cached in the row's tag; recycled rows reuse that holder. Each row shows a rounded default photo
 * that the application replaces with the remote small photo, the name with UserZXID, a sex icon,
 * age, city, a status label and an optional self-introduction.
 */
package cn.jalmerel.dianwo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.base.BaseObjectListAdapter;
import cn.jalmerel.dianwo.model.BaseModel;
import cn.jalmerel.dianwo.model.ViewUserInfo;
import cn.jalmerel.dianwo.utils.PhotoUtils;

import java.util.List;

public class FoundUserViewAdapter extends BaseObjectListAdapter {
	public FoundUserViewAdapter(BaseApplication application, Context context,
			List<? extends BaseModel> list) {
		super(application, context, list);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and findViewById happen only for a new row; recycled rows fetch the holder
		// stored by setTag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_found, null);
			holder = new ViewHolder();
			holder.mIvPhoto = (ImageView) convertView
					.findViewById(R.id.item_found_photo);
			holder.mTvUserName = (TextView) convertView
					.findViewById(R.id.item_found_username);
			holder.mTvLoginTime = (TextView) convertView
					.findViewById(R.id.item_found_logintime);
			holder.mLayoutUserSexBg= (LinearLayout) convertView
					.findViewById(R.id.item_found_bgusersex);
			holder.mImageViewUserSex = (ImageView) convertView
					.findViewById(R.id.item_found_ivusersex);
			holder.mTVAge = (TextView) convertView
					.findViewById(R.id.item_found_age);
			holder.mTVCity = (TextView) convertView
					.findViewById(R.id.item_found_city);
			holder.mTVOnlineState = (TextView) convertView
					.findViewById(R.id.item_found_onlinestate);
			holder.mTVSelfIntroduction = (TextView) convertView
					.findViewById(R.id.item_found_selfintroduction);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ViewUserInfo userInfo = (ViewUserInfo) getItem(position);
		// The default photo for this user is set first with corner radius 20, so a recycled row
		// does not keep the previous user's picture; SetUrlImage then loads UserPhotoSmall with
		// the same radius when it is non-empty.
		holder.mIvPhoto.setImageBitmap(PhotoUtils.toRoundCorner(
				BitmapFactory.decodeResource(mContext.getResources(),
						userInfo.GetUserDefaultPhoto(1)), 20));
		if (!"".equals(userInfo.UserPhotoSmall)) {
			mApplication.SetUrlImage(holder.mIvPhoto, userInfo.UserPhotoSmall, true, 20);
		}
		holder.mTvUserName
				.setText(userInfo.ShowUserName + "(" + userInfo.UserZXID + ")");
		
		// UserSex 1 selects the boy icon, and any other value selects the girl icon.
		if (userInfo.UserSex==1) {
			holder.mImageViewUserSex.setImageResource(R.drawable.but_boy_fond);
		} else {
			holder.mImageViewUserSex.setImageResource(R.drawable.but_girl_fond);
		}
		holder.mTVAge.setText(userInfo.UserAge+"");
		holder.mTVCity.setText(userInfo.CityName);
		// The status is chosen in priority order: UserOnlineState 1 first, then UserFangdianState
		// 1 or 2, and only after that UserCallState 0 versus anything else. For example, online 0,
		// fangdian 0 and call 3 end in the last branch with the offline background. Every branch
		// sets both text and background, so a recycled row never keeps a stale style.
		if (userInfo.UserOnlineState==1) {
			holder.mTVOnlineState.setText("热聊中");
			holder.mTVOnlineState.setBackgroundResource(R.drawable.ic_offline_bg);
		}else {
			if (userInfo.UserFangdianState==1) {
				holder.mTVOnlineState.setText("放电中");
				holder.mTVOnlineState.setBackgroundResource(R.drawable.ic_online_bg);
			}else if (userInfo.UserFangdianState==2) {
				holder.mTVOnlineState.setText("免打扰中");
				holder.mTVOnlineState.setBackgroundResource(R.drawable.ic_offline_bg);
			}else {
				if (userInfo.UserCallState==0) {
					holder.mTVOnlineState.setText("可通话");
					holder.mTVOnlineState.setBackgroundResource(R.drawable.ic_online_bg);
				}else{
					holder.mTVOnlineState.setText("不可通话");
					holder.mTVOnlineState.setBackgroundResource(R.drawable.ic_offline_bg);
				}
			}
		}
		// An empty introduction hides the view, and the other branch must set VISIBLE again
		// because the recycled row may have been hidden.
		if (userInfo.SelfIntroduction.equals("")) {
			holder.mTVSelfIntroduction.setVisibility(View.GONE);
		}else {
			holder.mTVSelfIntroduction.setVisibility(View.VISIBLE);
			holder.mTVSelfIntroduction.setText(userInfo.SelfIntroduction);
		}		
		return convertView;
	}

	/**
	 * Holds the child views of one row so getView skips the lookups on reuse.
	 */
	class ViewHolder {
		ImageView mIvPhoto;
		TextView mTvUserName;
		TextView mTvLoginTime;
		LinearLayout mLayoutUserSexBg;
		ImageView mImageViewUserSex;
		TextView mTVAge;
		TextView mTVCity;
		TextView mTVOnlineState;
		TextView mTVSelfIntroduction;
	}
}
