/*
 * Lets the user choose an avatar from the album or the camera, passes the image through a crop
 * step, previews the cropped bitmap, and hands it back to the calling screen when the header's
 * right button is tapped. The steps run in order: pick or shoot, then crop, then confirm.
 * mTakePicturePath is written when the camera is launched and read when its result arrives.
 * selectPhoto is filled only by the crop result, and the confirm handler reads it.
 */
package cn.jalmerel.dianwo.tabs.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.utils.FileUtils;
import cn.jalmerel.dianwo.utils.PhotoUtils;
import cn.jalmerel.dianwo.view.HeaderLayout;

import java.util.HashMap;
import java.util.Map;

public class MyCenterDataPhotoActivity extends BaseActivity implements View.OnClickListener
{

	ImageView mIvPhoto;
	LinearLayout mLayoutSelectPhoto;
	LinearLayout mLayoutTakePicture;

	Map<String, String> userdataparms = new HashMap<String, String>();
	/**
	 * Stays empty until the camera is launched; the camera branch of onActivityResult crops
	 * whatever path is stored here.
	 */
	String mTakePicturePath = "";
	/**
	 * Cropped bitmap from the last successful crop; while it is null, the confirm button only
	 * shows a toast.
	 */
	Bitmap selectPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycenter_photo);
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews()
	{
		mHeaderLayout=(HeaderLayout)findViewById(R.id.layout_header);
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT,"头像");
		mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE,mContent.getResources().getDrawable(R.drawable.but_return));
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT,"确定");

		mIvPhoto = (ImageView) findViewById(R.id.mycenter_photo_iv_photo);
		mLayoutSelectPhoto = (LinearLayout) findViewById(R.id.mycenter_photo_layout_selectphoto);
		mLayoutTakePicture = (LinearLayout) findViewById(R.id.mycenter_photo_layout_takepicture);
		
	}

	@Override
	protected void initEvents()
	{
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE,new HeaderLayout.onHeaderContainerClickListener()
		{
			@Override
			public void onClick()
			{
				finish();
			}
		});
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT,new HeaderLayout.onHeaderContainerClickListener()
		{

			@Override
			public void onClick()
			{
				// The confirmed bitmap goes back to the caller under the extra key "data" with
				// RESULT_OK, then this screen closes.
				if (selectPhoto == null)
				{
					showShortToast("您还没有选择头像");
				} else
				{
					Intent intent = new Intent();
					intent.putExtra("data", selectPhoto);
					setResult(RESULT_OK, intent);
					MyCenterDataPhotoActivity.this.finish();
				}
			}
		});

		
		mLayoutSelectPhoto.setOnClickListener(this);
		mLayoutTakePicture.setOnClickListener(this);
	}

	@Override
	protected void initDatas()
	{

	}

	@Override
	protected void UserDataChange(UserDataChangeFlag flag)
	{
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			//选择照片
			case R.id.mycenter_photo_layout_selectphoto:
				PhotoUtils.selectPhoto(MyCenterDataPhotoActivity.this);
				break;
			//拍照
			case R.id.mycenter_photo_layout_takepicture:
				// The path returned by PhotoUtils must be kept in a field, because the camera
				// result branch reads the image location from here and not from the returned
				// intent.
				mTakePicturePath = PhotoUtils.takePicture(MyCenterDataPhotoActivity.this);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The album and camera cases only pass the image on to cropUserPhoto. Only the crop case
		// sets selectPhoto, so confirming works only after a crop has finished.
		switch (requestCode)
		{
			// 选择照片返回
			case PhotoUtils.INTENT_REQUEST_CODE_ALBUM:
				// A cancelled pick or a result without a content Uri is ignored and nothing
				// changes on screen.
				if (data != null && resultCode == RESULT_OK && data.getData() != null)
				{
					
					// Without an SD card the crop is never started, and the method returns before
					// the switch ends.
					if (!FileUtils.isSdcardExist())
					{
						showShortToast("SD卡不可用,请检查");
						return;
					}
					Uri uri = data.getData();
					PhotoUtils.cropUserPhoto(this, this, uri);
				}
				break;
			// 拍照返回
			case PhotoUtils.INTENT_REQUEST_CODE_CAMERA:
				// The returned intent is not checked here; cropping relies only on the path stored
				// when the picture was requested.
				if (resultCode == RESULT_OK)
				{
					String path = mTakePicturePath;
					PhotoUtils.cropUserPhoto(this, this, path);
				}
				break;
			// 裁剪返回
			case PhotoUtils.INTENT_REQUEST_CODE_CROP:
				if (resultCode == RESULT_OK)
				{
					// The crop result carries the bitmap itself as the parcelable extra "data",
					// which is both previewed and kept for confirmation.
					selectPhoto = data.getParcelableExtra("data");
					mIvPhoto.setImageBitmap(selectPhoto);
				}
				break;
			default:
				break;
		}
	}

}
