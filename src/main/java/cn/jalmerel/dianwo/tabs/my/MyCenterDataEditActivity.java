/*
 * Edits the signed-in user's profile: photo, nickname, sex, age via birth date, and city. Each row
 * opens a dialog, or for the photo another activity for result, whose confirm handler validates
 * the choice, records it in userdataparms and updates the row's label. Nothing is sent until the
 * header's save action posts userdataparms, plus the picked photo written to a file when there is
 * one, to the saveuserdata action. selectPhoto and userdataparms together hold the pending edits:
 * IsHaveEditData reads them so back and cancel ask before discarding, and save refuses when
 * nothing changed.
 */
package cn.jalmerel.dianwo.tabs.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.activity.pub.LoginActivity;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.dialog.BaseDialog;
import cn.jalmerel.dianwo.dialog.CityDialog;
import cn.jalmerel.dianwo.dialog.DateDialog;
import cn.jalmerel.dianwo.dialog.EditTextDialog;
import cn.jalmerel.dianwo.dialog.SexDialog;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserBase;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.utils.PhotoUtils;
import cn.jalmerel.dianwo.view.HeaderLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyCenterDataEditActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout mLayoutPhoto;//用户头像
	RelativeLayout mLayoutNike;//用户昵称
	RelativeLayout mLayoutUserSex;//用户性别
	RelativeLayout mLayoutUserAge;//用户年龄
	RelativeLayout mLayoutUserCity;//用户所在城市
	
	ImageView mIvPhoto;
	TextView mTvNike;
	TextView mTvUserAge;
	TextView mTvUserSex;
	TextView mTvUserCity;
	
	/**
	 * Set only in onActivityResult; non-null means a new photo is waiting to be uploaded with the
	 * next save.
	 */
	Bitmap selectPhoto;
	/**
	 * Keys written by the dialogs are Nick, UserSex, birthday, userage and CityId. Choosing a
	 * field again overwrites its key, so the map holds at most these five entries.
	 */
	Map<String, String> userdataparms = new HashMap<String, String>();
	
	/**
	 * Passed to startActivityForResult for the photo row and matched in onActivityResult to
	 * recognise that reply.
	 */
	public static final int INTENT_REQUEST_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycenter_edituserdata);
		
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.layout_header);
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT, "修改资料");
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, "取消");
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, "保存");

		mLayoutPhoto = (RelativeLayout) findViewById(R.id.mycenter_userdata_layout_photo);
		mIvPhoto = (ImageView) findViewById(R.id.mycenter_userdata_iv_photo);
		
		mLayoutNike = (RelativeLayout) findViewById(R.id.mycenter_userdata_layout_nike);		
		mTvNike = (TextView) findViewById(R.id.mycenter_userdata_tv_nike);
		mLayoutUserSex = (RelativeLayout) findViewById(R.id.mycenter_userdata_layout_usersex);
		mTvUserSex = (TextView) findViewById(R.id.mycenter_userdata_tv_usersex);
		mLayoutUserAge = (RelativeLayout) findViewById(R.id.mycenter_userdata_layout_userage);
		mTvUserAge = (TextView) findViewById(R.id.mycenter_userdata_tv_userage);
		mLayoutUserCity = (RelativeLayout) findViewById(R.id.mycenter_userdata_layout_usercity);
		mTvUserCity = (TextView) findViewById(R.id.mycenter_userdata_tv_usercity);
	}
	
	/**
	 * True as soon as any edit is pending. For example, picking only a city leaves the map with
	 * one entry, which is enough.
	 */
	private boolean IsHaveEditData() {
		return selectPhoto!=null || userdataparms.size()>0;
	}
	
	/**
	 * Mirrors the header's cancel action. The discard button calls
	 * MyCenterDataEditActivity.super.onBackPressed; calling onBackPressed without the qualified
	 * super would re-enter this override and show the dialog again.
	 */
	@Override
	public void onBackPressed() {
		if (IsHaveEditData()) {
			BaseDialog mBackDialog = BaseDialog.getDialog(this, "提示", "修改的数据未保存，确定要放弃吗?", "放弃返回", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					MyCenterDataEditActivity.super.onBackPressed();
				}
			}, "继续编辑", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			mBackDialog.setButton2Background(R.drawable.btn_default_popsubmit);
			mBackDialog.show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void initEvents() {
		// The left header button acts as cancel. It uses the same unsaved-data prompt as the back
		// key but closes the screen with finish.
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, new HeaderLayout.onHeaderContainerClickListener() {
			
			@Override
			public void onClick() {
				if (IsHaveEditData()) {
					BaseDialog mBackDialog = BaseDialog.getDialog(MyCenterDataEditActivity.this, "提示", "修改的数据未保存，确定要放弃吗?", "放弃返回", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}, "继续编辑", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					mBackDialog.setButton2Background(R.drawable.btn_default_popsubmit);
					mBackDialog.show();
				} else {
					finish();
				}
			}
		});
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, new HeaderLayout.onHeaderContainerClickListener() {
			
			@Override
			public void onClick() {
				// With no pending edits, no request is made and only a toast is shown.
				if (!IsHaveEditData()) {
					showShortToast("没有修改任何数据");
				} else {
					putAsyncTask(new AsyncTask<Void, Void, QueryResult>() {

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							showLoadingDialog("");
						}

						@Override
						protected QueryResult doInBackground(Void... params) {
							QueryResult qResult=null;
							try {								
								// Without a photo, only the map is posted. With one, the bitmap is
								// first written out by PhotoUtils.savePhotoToSDCard and that file
								// is sent through the four-argument DoHttpPost. An exception in
								// either step leaves qResult null.
								if (selectPhoto==null) {
									qResult = HttpUtils.DoHttpPost(mApplication, "/SelfUserInfo.aspx?action=saveuserdata", userdataparms);
								} else {
									String filePath=PhotoUtils.savePhotoToSDCard(selectPhoto);
									File f=new File(filePath);
									qResult = HttpUtils.DoHttpPost(mApplication, "/SelfUserInfo.aspx?action=saveuserdata", userdataparms, f);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							return qResult;
						}

						@Override
						protected void onPostExecute(QueryResult result) {
							super.onPostExecute(result);
							dismissLoadingDialog();
							// The null case is tested first because every later branch reads
							// result. Msg 0 opens LoginActivity while this screen stays open with
							// its edits; other non-200 codes show the server's msgbox; 200 commits
							// and closes.
							if (result==null) {
								showAlertDialog("资料保存出错", "资料保存出错，请稍后重试");
							} else if (result.msg==0) {
								showShortToast("还未登录或登录超时");
								startActivity(LoginActivity.class);
							} else if (result.msg!=200) {
								showAlertDialog("资料保存出错", result.msgbox);
							} else {
								// Replacing the cached user with one built from otherContent lets
								// other screens that read mApplication.getUserInfo see the saved
								// values.
								mApplication.setUserInfo(new UserBase(result.otherContent));
								showShortToast("资料修改成功");
								finish();
							}
						}
					});
				}
			}
		});
		mLayoutPhoto.setOnClickListener(this);
		mLayoutNike.setOnClickListener(this);
		mLayoutUserSex.setOnClickListener(this);
		mLayoutUserAge.setOnClickListener(this);
		mLayoutUserCity.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		// The labels are filled from the cached user only when logged in; otherwise a toast is
		// shown and the screen closes.
		if (mApplication.getUserIsLogin()) {
			mTvNike.setText(mApplication.getUserInfo().ShowUserName);
			mTvUserAge.setText(mApplication.getUserInfo().UserAge+"岁");
			mTvUserCity.setText(mApplication.getUserInfo().CityName);
			mTvUserSex.setText(mApplication.getUserInfo().UserSexName);
			
			// A rounded default image from GetUserDefaultPhoto(1) is shown first. SetUrlImage then
			// loads the user's own small photo into the same view, but only when UserPhotoSmall is
			// not empty.
			mIvPhoto.setImageBitmap(PhotoUtils.toRoundCorner(BitmapFactory.decodeResource(getResources(), mApplication.getUserInfo().GetUserDefaultPhoto(1)), 180));
			if (!"".equals(mApplication.getUserInfo().UserPhotoSmall)) {
				mApplication.SetUrlImage(mIvPhoto, mApplication.getUserInfo().UserPhotoSmall,true,180);
			}
		} else {
			showShortToast("您还未登录，不能查看用户资料");
			finish();
		}
	}

	@Override
	protected void UserDataChange(UserDataChangeFlag flag) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycenter_userdata_layout_photo:
			// The chosen bitmap comes back through onActivityResult under INTENT_REQUEST_PHOTO.
			startActivityForResult(MyCenterDataPhotoActivity.class, INTENT_REQUEST_PHOTO);
			break;
		case R.id.mycenter_userdata_layout_nike:
			final EditTextDialog textdialog = new EditTextDialog(MyCenterDataEditActivity.this);
			textdialog.setTitle("昵称");
			textdialog.setButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Accepts lengths 2 to 6 inclusive: "ab" and "abcdef" pass, while "a" and
					// "abcdefg" only toast. The dialog stays open on rejection because dismiss
					// runs only in the success branch.
					if (textdialog.getText().length()<2) {
						showShortToast("昵称最少两个字符");
					} else if (textdialog.getText().length()>6) {
						showShortToast("昵称最长6个字符");
					} else {
						userdataparms.put("Nick", textdialog.getText());
						mTvNike.setText(textdialog.getText());
						
						textdialog.dismiss();
					}
				}
			}, "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					textdialog.dismiss();
				}
			});
			textdialog.setButton1Background(R.drawable.btn_default_popsubmit);
			textdialog.show();
			break;
		case R.id.mycenter_userdata_layout_usersex:
			final SexDialog sexdialog = new SexDialog(MyCenterDataEditActivity.this);
			sexdialog.setTitle("性别");
			sexdialog.setButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only values 1 and 2 are accepted; the number itself is sent as UserSex, and
					// getSexName supplies the label.
					if (sexdialog.SelectSex<1 || sexdialog.SelectSex>2) {
						showShortToast("请选择正确的性别");
					} else {
						userdataparms.put("UserSex", sexdialog.SelectSex+"");
						mTvUserSex.setText(sexdialog.getSexName());
						sexdialog.dismiss();
					}
				}
			}, "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sexdialog.dismiss();
				}
			});
			sexdialog.setButton1Background(R.drawable.btn_default_popsubmit);
			sexdialog.show();
			break;
		case R.id.mycenter_userdata_layout_userage:
			final DateDialog datedialog = new DateDialog(MyCenterDataEditActivity.this, null);
			datedialog.setTitle("出生日期");
			datedialog.setButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Ages 10 through 100 inclusive are accepted. Both the selected date and the
					// age are stored so the server gets birthday and userage together.
					if (datedialog.getSelectUserAge()<10 || datedialog.getSelectUserAge()> 100) {
						showShortToast("请选择正确的出生日期");
					} else {
						userdataparms.put("birthday", datedialog.getSelectDate()+"");
						userdataparms.put("userage", datedialog.getSelectUserAge()+"");
						mTvUserAge.setText(datedialog.getSelectUserAge()+"岁");
						datedialog.dismiss();
					}
				}
			}, "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					datedialog.dismiss();
				}
			});
			datedialog.setButton1Background(R.drawable.btn_default_popsubmit);
			datedialog.show();
			break;
		case R.id.mycenter_userdata_layout_usercity:
			// The city dialog opens on the cached user's CityId rather than on any city already
			// picked in this session.
			final CityDialog citydialog = new CityDialog(MyCenterDataEditActivity.this,mApplication.getUserInfo().CityId);
			citydialog.setTitle("所在城市");
			citydialog.setButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With no city chosen, the dialog stays open.
					if (citydialog.getSelectCity()==null) {
						showShortToast("请选择所在城市");
					} else {
						// The id is what gets saved; the name is used only for the on-screen
						// label.
						userdataparms.put("CityId", citydialog.getSelectCity().CityId+"");
						mTvUserCity.setText(citydialog.getSelectCity().CityName);
						citydialog.dismiss();
					}
				}
			}, "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					citydialog.dismiss();
				}
			});
			citydialog.setButton1Background(R.drawable.btn_default_popsubmit);
			citydialog.show();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the photo request is handled. A reply without a "data" bitmap leaves any earlier
		// selection and preview unchanged. The new preview is rounded with the same 180 used in
		// initDatas.
		if (requestCode==INTENT_REQUEST_PHOTO) {
			if (data!=null && data.getParcelableExtra("data")!=null) {
				selectPhoto=(Bitmap) data.getParcelableExtra("data");
				mIvPhoto.setImageBitmap(PhotoUtils.toRoundCorner(selectPhoto, 180));
			}
		}
	}
	
}
