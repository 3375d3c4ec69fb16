/*
 * Shows another user's profile screen, starting from the ViewUserInfo passed as the "user" intent
 * extra and then filling in detail fetched from the server. initDatas renders the intent data at
 * once and then posts a query. On success the reply becomes userDetalInfo, userInfo points at that
 * same object, and showData runs again to reveal the detail sections. The header's back button
 * finishes the screen. Its right button opens a command menu whose labels are rebuilt from the
 * attention and blacklist flags on each use, and picks are handed to mCommondDialog. The call and
 * attention buttons post their own requests and branch on the numeric result.msg code.
 */
package cn.jalmerel.dianwo.userinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.activity.pub.ImageBrowserActivity;
import cn.jalmerel.dianwo.activity.pub.LoginActivity;
import cn.jalmerel.dianwo.adapter.SimpleListDialogAdapter;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.dialog.BaseDialog;
import cn.jalmerel.dianwo.dialog.CommondDialog;
import cn.jalmerel.dianwo.dialog.ReportDialog;
import cn.jalmerel.dianwo.dialog.SendUserMessageDialog;
import cn.jalmerel.dianwo.dialog.SimpleListDialog;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.model.ViewUserInfo;
import cn.jalmerel.dianwo.model.ViewUserInfoForDetail;
import cn.jalmerel.dianwo.recharge.RechargeMainActivity;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.utils.PubUtils;
import cn.jalmerel.dianwo.view.HeaderLayout;
import cn.jalmerel.dianwo.view.UserPhotosView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;

public class UserMainActivity extends BaseActivity implements UserPhotosView.onPagerPhotoItemClickListener, DialogInterface.OnCancelListener, SimpleListDialog.onSimpleListItemClickListener {
	RelativeLayout mLayoutUserPhotoBg,mLayoutHeaderRoot;
	LinearLayout mLayoutAccountInfo;
	LinearLayout mLayoutUserSex;
	ImageView mIvUserSex;
	TextView mTvUserAge,mIvUserCity,mTvUserCharge;
	TextView mTvConsultclassfy;
	LinearLayout mLayoutCallUser,mLayoutAddAttention;
	TextView mTvCallUser,mTvAttention;
	LinearLayout mLayoutIntroduction;
	TextView mTvIntroduction;
	LinearLayout mLayoutPhotos;
	UserPhotosView	mUpvPhotos;
	LinearLayout mLayoutOtherInfo;
	TextView mTvHeight,mTvBodyWeight,mTvIncome,mTvEmotional,mTvProfession,mTvCulturalDegree;
	LinearLayout mLayoutDianliaoInfo;
	TextView mTvUserState,mTvCallHang30,mTvCallSuccessLv,mTvCallCount,mTvCallTimeLength,mTvUserCharge1;
	LinearLayout mLayoutMood;
	TextView mTvMood;
	LinearLayout mLayoutCallTime;
	
	LinearLayout mLayoutCallRecord;
	LinearLayout mLayoutConsultclassfy;
	private SimpleListDialog mSimpleListDialog;
	TextView mTvCharm,mTvGrade,mTvfansCount;
	
	/**
	 * Profile shown on screen, read from the intent before any view is filled; after the detail
	 * query succeeds it is replaced by userDetalInfo, so later actions use the detail object.
	 */
	ViewUserInfo userInfo;
	/**
	 * Null until loadUserAccountInfo succeeds; showData tests it to decide whether the detail
	 * sections are shown or hidden.
	 */
	ViewUserInfoForDetail userDetalInfo;
	
	/**
	 * Large photo decoded by the background download; once set, showUserPhoto uses it directly and
	 * skips both the cache lookup and a new download.
	 */
	private Bitmap bitmapUserPhoto;
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_userinfo_main);
    
    // userInfo must be set before initDatas because showData reads it, and views must be bound
    // before initEvents attaches listeners and before initDatas fills them.
    userInfo=getIntent().getParcelableExtra("user");
    initViews(); 
    initEvents();
    initDatas();
   
  } 
  
  @Override
  protected void initViews() {
	  mLayoutUserPhotoBg = (RelativeLayout) findViewById(R.id.userinfo_lv_userphotobg);
	  mLayoutHeaderRoot= (RelativeLayout) findViewById(R.id.header_layout_rootview);
	  mLayoutAccountInfo= (LinearLayout) findViewById(R.id.userinfo_lv_accountinfo);
	  mHeaderLayout=(HeaderLayout) findViewById(R.id.layout_header);
	  mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT,"资料");
	  mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, mContent.getResources().getDrawable(R.drawable.but_return));
	  mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, getResources().getDrawable(R.drawable.but_screen));
	  mLayoutUserSex=(LinearLayout) findViewById(R.id.userinfo_layout_bgusersex);
	  mIvUserSex=(ImageView) findViewById(R.id.userinfo_iv_usersex);
	  mTvUserAge=(TextView) findViewById(R.id.userinfo_tv_age);
	  mIvUserCity=(TextView) findViewById(R.id.userinfo_tv_city);
	  mTvUserCharge=(TextView) findViewById(R.id.userinfo_tv_charge);
	  mTvGrade=(TextView) findViewById(R.id.userinfo_tv_grade);
	  mTvCharm=(TextView) findViewById(R.id.userinfo_tv_charm);
	  mTvfansCount=(TextView) findViewById(R.id.userinfo_tv_fanscount);
	 
	  mLayoutCallUser=(LinearLayout) findViewById(R.id.zhuanjiaingo_layout_calluser);
	  mTvCallUser=(TextView) findViewById(R.id.zhuanjiaingo_tv_calluser);
	  mLayoutAddAttention=(LinearLayout) findViewById(R.id.zhuanjiaingo_layout_addattention);
	  mTvAttention=(TextView) findViewById(R.id.zhuanjiaingo_tv_attention);
	  mLayoutIntroduction=(LinearLayout) findViewById(R.id.userinfo_layout_introduction);
	  mTvIntroduction=(TextView) findViewById(R.id.userinfo_tv_introduction);
	  mLayoutPhotos=(LinearLayout) findViewById(R.id.userinfo_layout_photos);
	  mUpvPhotos=(UserPhotosView) findViewById(R.id.userinfo_upv_photos);
	  mLayoutOtherInfo=(LinearLayout) findViewById(R.id.userinfo_layout_otherinfo);
	  mTvHeight=(TextView) findViewById(R.id.userinfo_tv_Height);
	  mTvBodyWeight=(TextView) findViewById(R.id.userinfo_tv_BodyWeight);
	  mTvIncome=(TextView) findViewById(R.id.userinfo_tv_Income);
	  mTvEmotional=(TextView) findViewById(R.id.userinfo_tv_Emotional);
	  mTvProfession=(TextView) findViewById(R.id.userinfo_tv_Profession);
	  mTvCulturalDegree=(TextView) findViewById(R.id.userinfo_tv_CulturalDegree);
	  mLayoutDianliaoInfo=(LinearLayout) findViewById(R.id.userinfo_layout_dianliaoinfo);
	  mTvUserState=(TextView) findViewById(R.id.userinfo_tv_UserState);
	  mTvCallHang30=(TextView) findViewById(R.id.userinfo_tv_CallHang30);
	  mTvCallSuccessLv=(TextView) findViewById(R.id.userinfo_tv_CallSuccessLv);
	  mTvCallCount=(TextView) findViewById(R.id.userinfo_tv_CallCount);
	  mTvCallTimeLength=(TextView) findViewById(R.id.userinfo_tv_CallTimeLength);
	  mTvUserCharge1=(TextView) findViewById(R.id.userinfo_tv_UserCharge1);
	  mLayoutMood=(LinearLayout) findViewById(R.id.userinfo_layout_mood);
	  mTvMood=(TextView) findViewById(R.id.userinfo_Tv_mood);
	  
	  mLayoutConsultclassfy=(LinearLayout) findViewById(R.id.userinfo_layout_consultclassfy);
	  mTvConsultclassfy=(TextView) findViewById(R.id.userinfo_tv_consultclassfy);
	  mLayoutCallTime=(LinearLayout) findViewById(R.id.userinfo_layout_calltime);
	  mLayoutCallRecord=(LinearLayout) findViewById(R.id.userinfo_layout_callrecord);
	  
	  // The photo area's height is set from the screen width in pixels, e.g. 1080 on a
	  // 1080-pixel-wide display, so it stands as tall as the screen is wide.
	  DisplayMetrics dm = new DisplayMetrics();
	  getWindowManager().getDefaultDisplay().getMetrics(dm);
	  int screenWidth = dm.widthPixels;
	  	PubUtils.setLayoutHeight(mLayoutUserPhotoBg, screenWidth);
	  	// ARGB colour with alpha 0x40 (64 of 255, about a quarter opaque) black, so the header
	  	// darkens the photo beneath it while leaving it visible.
	  	mLayoutHeaderRoot.setBackgroundColor(Color.parseColor("#40000000"));
  }
  @Override
  protected void initEvents() {
	 mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, new HeaderLayout.onHeaderContainerClickListener() {
		
		@Override
		public void onClick() {
			UserMainActivity.this.finish();
			
		}
	});
	// The menu is built anew on each tap so its labels match the current attention and blacklist
	// flags; the right icon switches to its "up" variant until onCancel or onItemClick restores
	// it.
	mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, new HeaderLayout.onHeaderContainerClickListener() {
		
		@Override
		public void onClick() {
			mSimpleListDialog = new SimpleListDialog(UserMainActivity.this);
			mSimpleListDialog.setTitle("选择操作类型");
			mSimpleListDialog.setTitleLineVisibility(View.GONE);
			mSimpleListDialog.setAdapter(new SimpleListDialogAdapter(UserMainActivity.this,GetCommondList()));
			mSimpleListDialog.setOnCancelListener(UserMainActivity.this);
			mSimpleListDialog.setOnSimpleListItemClickListener(UserMainActivity.this);
			mSimpleListDialog.show();
			mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, getResources().getDrawable(R.drawable.but_screen_up));
			
		}
	});
	
	mLayoutCallUser.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			// The prompt quotes the per-minute charge from GetBiName; the CallUser request is only
			// sent if the user confirms.
			BaseDialog dialogConfirm = BaseDialog.getDialog(UserMainActivity.this, "电话聊天", ""+userInfo.ShowUserName+"的收费标准是每分钟"+PubUtils.GetBiName(userInfo.UserCharge,0)+"，确定要立即呼叫吗？", "确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					putAsyncTask(new AsyncTask<Void, Void, QueryResult>(){ 
						
						@Override 
						protected void onPreExecute() { 
							super.onPreExecute();
							showLoadingDialog("");
						} 
						
						@Override 
						protected QueryResult doInBackground(Void... params) {
							try {
							 Map<String, String> parms = new HashMap<String, String>();
							 parms.put("ViewUserId", ""+userInfo.UserId);
							return HttpUtils.DoHttpPost(mApplication,"/OtherUserInfo.aspx?action=CallUser", parms);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						} 
						
						@Override
						protected void onPostExecute(QueryResult result) {
							super.onPostExecute(result);
							dismissLoadingDialog();
							// A null result means the request threw inside doInBackground; the
							// screen closes instead of staying in an unknown state.
							if (result==null) {
								showShortToast("操作出错，请稍后重试");
								finish();
								return;
							}
							// Result codes: 0 sends the user to login, 100 to recharge, 200 opens
							// the call screen with the same userInfo, and any other code only
							// shows the server's message.
							if (result.msg==0) {
								showShortToast(result.msgbox);
								startActivity(LoginActivity.class);
							}else if (result.msg==100) {
								showShortToast(result.msgbox);
								startActivity(RechargeMainActivity.class);
							}else if (result.msg==200) {
								Intent intent=new Intent(UserMainActivity.this, CallUserActivity.class);
								intent.putExtra("user", userInfo);
								startActivity(intent);
							}else {
								showShortToast(result.msgbox);
							}
						}
					});
				}
			}, "取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialogConfirm.setButton1Background(R.drawable.btn_default_popsubmit);;
			dialogConfirm.show();
		}
	});
	mLayoutAddAttention.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			// The flag is captured before the task starts so the endpoint chosen in the background
			// and the toggle applied afterwards agree, even if userInfo.IsAttention changes while
			// the request runs.
			final boolean IsAttention=(userInfo.IsAttention==1);
			
			putAsyncTask(new AsyncTask<Void, Void, QueryResult>(){ 
				
				@Override 
				protected void onPreExecute() { 
					super.onPreExecute();
					showLoadingDialog("");
				} 
				
				@Override 
				protected QueryResult doInBackground(Void... params) {
					try {
					 Map<String, String> parms = new HashMap<String, String>();
					 parms.put("ViewUserId", ""+userInfo.UserId);
					 // Already following picks RemoveAttention; otherwise AddAttention.
					 String url=IsAttention?"/OtherUserInfo.aspx?action=RemoveAttention":"/OtherUserInfo.aspx?action=AddAttention";
					return HttpUtils.DoHttpPost(mApplication,url, parms);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				} 
				
				@Override
				protected void onPostExecute(QueryResult result) {
					super.onPostExecute(result);
					dismissLoadingDialog();
					if (result==null) {
						showShortToast("操作出错，请稍后重试");
						finish();
						return;
					}
					if (result.msg==0) {
						showShortToast(result.msgbox);
						startActivity(LoginActivity.class);
					}else if (result.msg==200) {
						// The local flag flips only on code 200, so a failed request leaves the
						// button label as it was.
						if (IsAttention) {
							userInfo.IsAttention=0;
						}else {
							userInfo.IsAttention=1;
						}
						ResetAttentionShow();
						showShortToast(result.msgbox);
					}else {
						showShortToast(result.msgbox);
					}
				}
			});
		}
	});
	mTvIntroduction.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			// Each tap toggles between the full text and the truncated text.
			IsShowIntroductionLong=!IsShowIntroductionLong;;
			ShowIntroduction();
		}
	});
	mTvMood.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			IsShowMoodLong=!IsShowMoodLong;
			ShowMood();
		}
	});
	mUpvPhotos.setOnPagerPhotoItemClickListener(this);
	 
  }
  
  boolean IsShowIntroductionLong=false;
  /**
   * An empty introduction hides its section. Otherwise the collapsed view cuts at 150 characters
   * and adds an ellipsis: a 200-character text shows its first 150 plus "······". A text of
   * exactly 150 shows whole, because the test is strictly greater than.
   */
  private void ShowIntroduction() {
	  if (userInfo.SelfIntroduction.equals("")) {
		  mLayoutIntroduction.setVisibility(View.GONE);
	  }else {
		  mLayoutIntroduction.setVisibility(View.VISIBLE);
		  int ShowMaxLength=150;
		  if (IsShowIntroductionLong) {
			  mTvIntroduction.setText(userInfo.SelfIntroduction);
		  }else {
			  if (userInfo.SelfIntroduction.length()>ShowMaxLength) {
				  mTvIntroduction.setText(userInfo.SelfIntroduction.substring(0, ShowMaxLength)+"······");
			  }else {
				  mTvIntroduction.setText(userInfo.SelfIntroduction);
			  }
		  }
	  }
  }
  
  boolean IsShowMoodLong=false;
  /**
   * Same collapse rule as ShowIntroduction with a 45-character limit, but it reads userDetalInfo.
   * It runs from the detail branch of showData and from taps on mTvMood, whose section is hidden
   * while that field is null.
   */
  private void ShowMood() {
	  if (userDetalInfo.UserMood.equals("")) {
		  mLayoutMood.setVisibility(View.GONE);
	  }else {
		  mLayoutMood.setVisibility(View.VISIBLE);
		  int ShowMaxLength=45;
		  if (IsShowMoodLong) {
			  mTvMood.setText(userDetalInfo.UserMood);
		  }else {
			  if (userDetalInfo.UserMood.length()>ShowMaxLength) {
				  mTvMood.setText(userDetalInfo.UserMood.substring(0, ShowMaxLength)+"······");
			  }else {
				  mTvMood.setText(userDetalInfo.UserMood);
			  }
		  }
	  }
  }
  
  /**
   * The label follows the flag alone; the toggle request, showData and the menu results all call
   * this after changing IsAttention.
   */
  private void ResetAttentionShow() {
	  if (userInfo.IsAttention==1) {
		  mTvAttention.setText("取消关注");
	  }else {
		  mTvAttention.setText("关注");
	  }
  }
  @Override 
  protected void initDatas() {
	  showData();
	  loadUserAccountInfo();
  }
  /**
   * Runs twice per screen: with userDetalInfo null it hides every detail section, and after the
   * query it sets them again. Each run writes every view it touches, so a repeat call does not
   * leave stale text behind.
   */
  private void showData() {
	  showUserPhoto();
	  mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT,""+userInfo.ShowUserName+"("+userInfo.UserZXID+")");
	  // UserSex 1 selects the boy style; any other value selects the girl style.
	  if (userInfo.UserSex==1) {
		  mLayoutUserSex.setBackgroundResource(R.drawable.bg_boy);
		  mIvUserSex.setImageResource(R.drawable.but_boy);
	  }else {
		  mLayoutUserSex.setBackgroundResource(R.drawable.bg_girl);
		  mIvUserSex.setImageResource(R.drawable.but_girl);
	  }
	  mTvUserAge.setText(""+userInfo.UserAge);
	  mTvUserCharge.setText("收费:"+PubUtils.GetBiName(userInfo.UserCharge,0)+"/分钟");
	  mIvUserCity.setText(userInfo.CityName);
	  if (userInfo.TalkAbout.equals("")) {
		  mLayoutConsultclassfy.setVisibility(View.GONE);
	  }else {
		  mLayoutConsultclassfy.setVisibility(View.VISIBLE);
		  // TalkAbout is comma separated and shown with two spaces between items, e.g. "a,b"
		  // becomes "a  b".
		  mTvConsultclassfy.setText(userInfo.TalkAbout.replace(",", "  "));
	  }
	  ShowIntroduction();
	  // The call button is disabled, not hidden, when UserCanCall is false, and its label changes
	  // to match.
	  mLayoutCallUser.setEnabled(userInfo.UserCanCall());
	  if (userInfo.UserCanCall()) {
		  mTvCallUser.setText("接通电话");
	  }else {
		  mTvCallUser.setText("不可通话");
	  }
	  ResetAttentionShow();
	  if (userDetalInfo==null){
		  mLayoutPhotos.setVisibility(View.GONE);
		  mLayoutOtherInfo.setVisibility(View.GONE);
		  mLayoutDianliaoInfo.setVisibility(View.GONE);
		  mLayoutMood.setVisibility(View.GONE);
		  mLayoutCallTime.setVisibility(View.GONE);
		  mLayoutCallRecord.setVisibility(View.GONE);
		  mLayoutAccountInfo.setVisibility(View.GONE);
	  }else {
		  
		  
		  
		  
		  // An empty photo list hides the gallery instead of showing an empty pager.
		  if (userDetalInfo.GetListUsrePhotos().size()==0) {//没有照片
			  mLayoutPhotos.setVisibility(View.GONE);
		  }else {
			  mLayoutPhotos.setVisibility(View.VISIBLE);
			  mUpvPhotos.setPhotos(mApplication, userDetalInfo.GetListUsrePhotos());
		  }
		  mLayoutOtherInfo.setVisibility(View.VISIBLE);
		  mLayoutDianliaoInfo.setVisibility(View.VISIBLE);
		  // Zero means not filled in and shows "--"; a height of 170 shows "170CM". Empty strings
		  // below get the same "--".
		  if (userDetalInfo.Height==0) {
			  mTvHeight.setText("--");
		  }else {
			  mTvHeight.setText(userDetalInfo.Height+"CM");
		}
		  if (userDetalInfo.BodyWeight==0) {
			  mTvBodyWeight.setText("--");
		  }else {
			  mTvBodyWeight.setText(userDetalInfo.BodyWeight+"KG");
		}
		  if (userDetalInfo.Income.equals("")) {
			  mTvIncome.setText("--");
		  }else {
			  mTvIncome.setText(userDetalInfo.Income);
		}
		  if (userDetalInfo.EmotionalState.equals("")) {
			  mTvEmotional.setText("--");
		  }else {
			  mTvEmotional.setText(userDetalInfo.EmotionalState);
		}
		  if (userDetalInfo.Career.equals("")) {
			  mTvProfession.setText("--");
		  }else {
			  mTvProfession.setText(userDetalInfo.Career);
		}
		  if (userDetalInfo.CulturalDegree.equals("")) {
			  mTvCulturalDegree.setText("--");
		  }else {
			  mTvCulturalDegree.setText(userDetalInfo.CulturalDegree);
		}
		  // Order sets precedence. An online user shows "热聊中" whatever the other states are.
		  // Otherwise UserFangdianState 1 or 2 is checked, then UserCallState 0 means callable,
		  // and anything left shows "不可通话".
		  if (userDetalInfo.UserOnlineState==1) {
			  mTvUserState.setText("热聊中");
		  }else if (userDetalInfo.UserFangdianState==1) {
			  mTvUserState.setText("放电中");
		  }else if (userDetalInfo.UserFangdianState==2) {
			  mTvUserState.setText("免打扰");
		  }else if (userDetalInfo.UserCallState==0) {
			  mTvUserState.setText("可通话");
		  }else {
			  mTvUserState.setText("不可通话");
		  }
		 
		  mTvUserCharge1.setText(PubUtils.GetBiName(userInfo.UserCharge,0)+"/分钟");
		  mTvCallHang30.setText(userDetalInfo.CallLack30SLv);
		  mTvCallSuccessLv.setText(userDetalInfo.CallSuccessLv);
		  mTvCallCount.setText(userDetalInfo.CallSuccessCount+"次");
		  mTvCallTimeLength.setText(userDetalInfo.CallTotalTimeLength);
		  ShowMood();
		  // The call time and call record sections are hidden in both branches of this check.
		  mLayoutCallTime.setVisibility(View.GONE);
		  mLayoutCallRecord.setVisibility(View.GONE);
		  mLayoutAccountInfo.setVisibility(View.VISIBLE);
		  mTvCharm.setText(""+userDetalInfo.Charm);
		  mTvGrade.setText("LV."+userDetalInfo.Grade);
		  mTvfansCount.setText(""+userDetalInfo.FansCount);
	  }
	}
  
  
  /**
   * Background priority: the downloaded large bitmap, else the cached small bitmap, else the
   * default picture. A large-photo download then starts. If UserPhotoSmall is empty, nothing is
   * set and nothing is downloaded.
   */
  private void showUserPhoto() {
	 
		if (bitmapUserPhoto!=null) {
			mLayoutUserPhotoBg.setBackgroundDrawable(new BitmapDrawable(bitmapUserPhoto));
		}else {
			if (!"".equals(userInfo.UserPhotoSmall)) {
				final String imageName=userInfo.UserPhotoBig;
				String smallImageName=userInfo.UserPhotoSmall;
				// The cache key is the small photo name as given. Lookups and removals must use it
				// unchanged.
				if(mApplication.mImageCache.containsKey(smallImageName)){//如果小图本地存在
				 Reference<Bitmap> ref = mApplication.mImageCache.get(smallImageName);// 根据规则得到小图的文件空间引用
				 Bitmap bm = ref.get();// 获得小图的图片对象
					// A cleared reference or a recycled bitmap cannot be drawn, so the entry is
					// dropped and the default picture is shown in its place.
					if (bm != null && !bm.isRecycled()) {// 判断是否获得成功
						mLayoutUserPhotoBg.setBackgroundDrawable(new BitmapDrawable(bm));
				}else {// 从缓存移除并显示默认图
						mApplication.mImageCache.remove(smallImageName);
						mLayoutUserPhotoBg.setBackgroundResource(userInfo.GetUserDefaultPhoto(1));
				   }
				}else {
					mLayoutUserPhotoBg.setBackgroundResource(userInfo.GetUserDefaultPhoto(1));
				}
				if (bitmapUserPhoto==null) {
					
					 
					
					putAsyncTask(new AsyncTask<Void, Void, QueryResult>(){ 
						
						@Override 
						protected void onPreExecute() { 
							super.onPreExecute();
						} 
						
						@Override 
						protected QueryResult doInBackground(Void... params) {
							// The task's result is always null; its real output is
							// bitmapUserPhoto. Decoding OutOfMemoryError and request exceptions
							// are swallowed, leaving the bitmap null, and the stream is closed in
							// finally either way.
							InputStream is = null;
							try {
								is = HttpUtils.DoHttpGet(mApplication,imageName);
								try {
									bitmapUserPhoto = BitmapFactory.decodeStream(is);
								}catch (java.lang.OutOfMemoryError e) {
									   
								}
							} catch (Exception e) { 
							} finally { 
								if (is != null)
									try {
										is.close();
									} catch (IOException e) {
									}
							}
							return null;
						} 
						
						@Override
						protected void onPostExecute(QueryResult result) {
							super.onPostExecute(result);
							// Only a successful decode replaces the background; otherwise the
							// small or default picture set earlier stays.
							if (bitmapUserPhoto!=null) {
								mLayoutUserPhotoBg.setBackgroundDrawable(new BitmapDrawable(bitmapUserPhoto));
							}
						}
					});
				}
			}
		}
	}

/**
 * Fetches the detailed profile. A null result or any code other than 200 shows a message and
 * closes the screen, so the detail sections are only shown for a code 200 reply.
 */
private void loadUserAccountInfo(){
	putAsyncTask(new AsyncTask<Void, Void, QueryResult>(){ 
		
		@Override 
		protected void onPreExecute() { 
			super.onPreExecute();
			showLoadingDialog("");
		} 
		
		@Override 
		protected QueryResult doInBackground(Void... params) {
			try {
			 Map<String, String> parms = new HashMap<String, String>();
			 parms.put("ViewUserId", ""+userInfo.UserId);
			return HttpUtils.DoHttpPost(mApplication,"/OtherUserInfo.aspx?action=zhuanjiainfo", parms);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		} 
		
		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			if (result==null) {
				showShortToast("查询出错");
				finish();
				return;
			}
			if (result.msg==200){
				   // The detail object is built from otherContent and also becomes userInfo, so
				   // later header, call and menu actions read the refreshed fields.
				   userDetalInfo=new ViewUserInfoForDetail(result.otherContent);
				   userInfo=userDetalInfo;
				   showData();
			}else {
				showShortToast(result.msgbox);
				finish();
			}

		}
	});
}
@Override
protected void UserDataChange(UserDataChangeFlag flag) {
	
	
}
@Override
public void onItemClick(View view, int position) {
	// Opens the album browser at the tapped page, keyed by the viewed user's id, with a zoom-in
	// entry animation.
	Intent intent = new Intent(UserMainActivity.this,ImageBrowserActivity.class);
	intent.putExtra("image_type", "image_album");
	intent.putExtra("position", position);
	intent.putExtra("ViewUserId", ""+userInfo.UserId);
	startActivity(intent);
	overridePendingTransition(R.anim.zoom_enter, 0);
	
}
/**
 * Returns a new four-entry array on each call, so changing it never alters a shared copy. Index 1
 * and 2 take their labels from the flags: IsAttention 1 with IsBanckName 0 gives
 * {"发站内信","取消关注","加入黑名单","举报TA"}.
 */
private String[] GetCommondList() {
	String[] CommondNames={"发站内信","关注TA","加入黑名单","举报TA"};
	if (userInfo.IsAttention==1) {
		CommondNames[1]="取消关注";
	}
	if (userInfo.IsBanckName==1) {
		CommondNames[2]="移除黑名单";
	}
	return CommondNames;
}

private void ResetCommondList() {
	// The menu is rebuilt from the flags each time it opens; the attention button shows its flag here.
	ResetAttentionShow();
}

@Override
public void onCancel(DialogInterface dialog) {
	// Dismissing the menu without a pick restores the right header icon to its normal state.
	mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, getResources().getDrawable(R.drawable.but_screen));
}
@Override
public void onItemClick(int position) {
	mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, getResources().getDrawable(R.drawable.but_screen));
	if (GetCommondList()[position].equals("立即呼叫")){
		
	}
	if (GetCommondList()[position].equals("发站内信")){
		mCommondDialog.showSendMessageDialog(userInfo, new SendUserMessageDialog(this), new CommondDialog.OnResultListener(){

			@Override
			public void onOk(QueryResult result, Class<?> cls) {
			}
			@Override
			public void onErr(QueryResult result, Class<?> cls) {
			}
			@Override
			public void onCancel() {
			}
		});
	}
	if (GetCommondList()[position].equals("关注TA")){
		// Passes false here and true in the "取消关注" branch, along with whether the viewed user is a
		// fan; on success the local flag and button label are updated.
		mCommondDialog.showAddFriendDialog(0, userInfo,false,userInfo.IsFans==1,new CommondDialog.OnResultListener(){

			@Override
			public void onOk(QueryResult result, Class<?> cls) {
				userInfo.IsAttention=1;
				ResetCommondList();
			}
			@Override
			public void onErr(QueryResult result, Class<?> cls) {
			}
			@Override
			public void onCancel() {
			}
		});
	}
	if (GetCommondList()[position].equals("取消关注")){
		mCommondDialog.showAddFriendDialog(0, userInfo,true,userInfo.IsFans==1,new CommondDialog.OnResultListener(){

			@Override
			public void onOk(QueryResult result, Class<?> cls) {
				userInfo.IsAttention=0;
				ResetCommondList();
			}
			@Override
			public void onErr(QueryResult result, Class<?> cls) {
			}
			@Override
			public void onCancel() {
			}
		});
	}
	if (GetCommondList()[position].equals("加入黑名单")){
		// Passes false here and true in the "移除黑名单" branch; on success the flag changes, so the
		// next menu offers the opposite action.
		mCommondDialog.showAddBlankNameDialog(userInfo,false,new CommondDialog.OnResultListener(){
			@Override
			public void onOk(QueryResult result, Class<?> cls) {
				userInfo.IsBanckName=1;
				ResetCommondList();
			}
			@Override
			public void onErr(QueryResult result, Class<?> cls) {
			}
			@Override
			public void onCancel() {
			}
		});
	}
	if (GetCommondList()[position].equals("移除黑名单")){
		mCommondDialog.showAddBlankNameDialog(userInfo,true,new CommondDialog.OnResultListener(){
			@Override
			public void onOk(QueryResult result, Class<?> cls) {
				userInfo.IsBanckName=0;
				ResetCommondList();
			}
			@Override
			public void onErr(QueryResult result, Class<?> cls) {
			}
			@Override
			public void onCancel() {
			}
		});
	}
	if (GetCommondList()[position].equals("举报TA")){
		mCommondDialog.showReportDialog(userInfo,new ReportDialog(this),new CommondDialog.OnResultListener(){

			@Override
			public void onOk(QueryResult result, Class<?> cls) {
				// A successful report also sets the blacklist flag, so the next menu shows "移除黑名单"
				// at index 2.
				userInfo.IsBanckName=1;
				ResetCommondList();
			}
			@Override
			public void onErr(QueryResult result, Class<?> cls) {
			}
			@Override
			public void onCancel() {
			}
		});
	}
	if (GetCommondList()[position].equals("送礼物")){
		
	}
}
  
}
