/*
 * Edits a search filter received in the "data" intent extra and hands it back to the caller.
 * Tapping one of four rows (area, charge, sex, age) opens a list dialog. The chosen item is
 * written into searchCondition, and then every label is redrawn through showConditionName. The
 * header's right button returns the condition under "condition" with RESULT_OK; the left button
 * finishes without setting a result. In each field, -1 means no limit.
 */
package cn.jalmerel.dianwo.tabs.found;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.model.City;
import cn.jalmerel.dianwo.model.FoundSearchCondition;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.utils.PubUtils;
import cn.jalmerel.dianwo.view.HeaderLayout;

import java.util.ArrayList;

public class FoundConditionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The filter being edited. The dialogs change it directly, and it is the same object returned
	 * on confirm.
	 */
	private FoundSearchCondition searchCondition;//条件
	private RelativeLayout mLayoutCityId;//区域
	private RelativeLayout mLayoutUserCharge;//资费
	private RelativeLayout mLayoutUserSex;//性别
	private RelativeLayout mLayoutUserAge;//年龄
	private TextView mTvCityId;//区域
	private TextView mTvUserCharge;//资费
	private TextView mTvUserSex;//性别
	private TextView mTvUserAge;//年龄
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_found_condition);
		// The extra must be present and non-null, because showConditionName and every dialog use
		// searchCondition without a null check.
		searchCondition = getIntent().getParcelableExtra("data");
		
		initViews();
		initEvents();
		initDatas();
	}
	@Override
	protected void UserDataChange(UserDataChangeFlag mUserDataChangeFlag) {
	}
	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout)findViewById(R.id.layout_header);
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT, "条件筛选");
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, "取消");
		mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, mContent.getResources().getDrawable(R.drawable.but_return));
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, "确定");
		mLayoutCityId=(RelativeLayout) findViewById(R.id.found_condition_layout_CityId);
		mTvCityId=(TextView) findViewById(R.id.found_condition_tv_CityId);
		mLayoutUserCharge=(RelativeLayout) findViewById(R.id.found_condition_layout_UserCharge);
		mTvUserCharge=(TextView) findViewById(R.id.found_condition_tv_UserCharge);
		mLayoutUserSex=(RelativeLayout)findViewById(R.id.found_condition_layout_UserSex);
		mTvUserSex=(TextView) findViewById(R.id.found_condition_tv_UserSex);
		mLayoutUserAge=(RelativeLayout)findViewById(R.id.found_condition_layout_UserAge);
		mTvUserAge=(TextView) findViewById(R.id.found_condition_tv_UserAge);
	}
	@Override
	protected void initEvents() {
		// Cancel calls finish without setResult, so the caller receives no condition.
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, new HeaderLayout.onHeaderContainerClickListener() {
			@Override
			public void onClick() {
				FoundConditionActivity.this.finish();
			}
		});
		// This is the only path that sets a result; the condition, with every dialog change
		// applied, goes back under the "condition" key.
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, new HeaderLayout.onHeaderContainerClickListener() {
			@Override
			public void onClick() {
				Intent intent=new Intent();
				intent.putExtra("condition", searchCondition);
				setResult(RESULT_OK, intent); 
				FoundConditionActivity.this.finish();
			}
		});
		
		// All four rows share this activity as their listener, and onClick tells them apart by
		// view id.
		mLayoutCityId.setOnClickListener(this);
		mLayoutUserCharge.setOnClickListener(this);
		mLayoutUserSex.setOnClickListener(this);
		mLayoutUserAge.setOnClickListener(this);
	}
	@Override
	protected void initDatas() {
		showConditionName();
	}
	/**
	 * Rebuilds all four labels from searchCondition, which is why each dialog calls it after
	 * changing a field. A range with one bound at -1 is shown as open-ended; for example,
	 * UserAge1=50 and UserAge2=-1 gives "50岁以上".
	 */
	private void showConditionName(){
		//显示
		if(searchCondition.CityId==-1)mTvCityId.setText("不限");
		else mTvCityId.setText(City.GetCityName(searchCondition.CityId));
		// Only 1 shows as male; any other value that is not -1, including the 2 set by the sex
		// dialog, shows as female.
		if(searchCondition.UserSex==-1)mTvUserSex.setText("不限");
		else mTvUserSex.setText(searchCondition.UserSex==1?"男":"女");
		// Example: the first charge option sets UserCharge1=-1 and UserCharge2=60, which takes the
		// second branch and shows "0-" followed by GetBiName(60, 0). When both bounds are set, the
		// lower one is formatted with argument 2 and the upper one with 0.
		if(searchCondition.UserCharge1==-1&&searchCondition.UserCharge2==-1)mTvUserCharge.setText("不限");
		else if(searchCondition.UserCharge1==-1)mTvUserCharge.setText("0-"+PubUtils.GetBiName(searchCondition.UserCharge2, 0));
		else if(searchCondition.UserCharge2==-1)mTvUserCharge.setText(PubUtils.GetBiName(searchCondition.UserCharge1, 0)+"以上");
		else mTvUserCharge.setText(PubUtils.GetBiName(searchCondition.UserCharge1, 2)+"-"+PubUtils.GetBiName(searchCondition.UserCharge2, 0));
		// The age dialog never sets only an upper bound, but a condition passed in can, so the
		// "岁以下" branch still covers it.
		if(searchCondition.UserAge1==-1&&searchCondition.UserAge2==-1)mTvUserAge.setText("不限");
		else if(searchCondition.UserAge1==-1)mTvUserAge.setText(searchCondition.UserAge2+"岁以下");
		else if(searchCondition.UserAge2==-1)mTvUserAge.setText(searchCondition.UserAge1+"岁以上");
		else mTvUserAge.setText(searchCondition.UserAge1+"岁至"+searchCondition.UserAge2+"岁");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.found_condition_layout_CityId:
		{
			ArrayList<City>citys= City.GetCityListFromSuperId(0);
			// Both arrays are one longer than the city list, so slot 0 holds the "不限" entry with
			// id -1. The dialog's which index maps straight into cityIds; for example, which=2
			// selects citys.get(1). If the list is empty, only "不限" is offered.
			final int[] cityIds=new int[citys.size()+1];
			final CharSequence[] citynames=new CharSequence[citys.size()+1];
			cityIds[0]=-1;
			citynames[0]="不限";
			for (int i = 0; i < citys.size(); i++) {
				cityIds[i+1]=citys.get(i).CityId;
				citynames[i+1]=citys.get(i).CityName;
			}
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("地区");
			builder.setItems(citynames, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the id is stored; showConditionName looks the label up again through
					// City.GetCityName.
					searchCondition.CityId=cityIds[which];
					showConditionName();
				}
			});
			// Choosing a list item closes the dialog and applies the choice at once; this button
			// only dismisses the dialog and changes nothing.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
		break;
		case R.id.found_condition_layout_UserCharge:
		{
			// The switch below maps these options by position, so reordering or adding labels also
			// needs the cases changed.
			final CharSequence[] xuanxiangs=new CharSequence[]{
					"不限",
					"0-0.6金币",
					"0.6-1金币",
					"1-1.5金币",
					"1.5-2金币",
					"2-2.5金币",
					"2.5-3金币",
					"3金币以上",
			};
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("资费");
			builder.setItems(xuanxiangs, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Bounds are stored as 60, 100 … 300 for the options labelled 0.6 to 3 coins.
					// Case 1 leaves the lower bound at -1 and case 7 leaves the upper bound at -1,
					// which gives open ranges. which=0 ("不限") falls to default and clears both
					// bounds.
					switch (which) {
					case 1:
						searchCondition.UserCharge1=-1;
						searchCondition.UserCharge2=60;
						break;
					case 2:
						searchCondition.UserCharge1=60;
						searchCondition.UserCharge2=100;
						break;
					case 3:
						searchCondition.UserCharge1=100;
						searchCondition.UserCharge2=150;
						break;
					case 4:
						searchCondition.UserCharge1=150;
						searchCondition.UserCharge2=200;
						break;
					case 5:
						searchCondition.UserCharge1=200;
						searchCondition.UserCharge2=250;
						break;
					case 6:
						searchCondition.UserCharge1=250;
						searchCondition.UserCharge2=300;
						break;
					case 7:
						searchCondition.UserCharge1=300;
						searchCondition.UserCharge2=-1;
						break;
					default:
						searchCondition.UserCharge1=-1;
						searchCondition.UserCharge2=-1;
						break;
					}
					showConditionName();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
		break;
		case R.id.found_condition_layout_UserSex:
		{
			final CharSequence[] xuanxiangs=new CharSequence[]{
					"不限",
					"男",
					"女",
			};
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("性别");
			builder.setItems(xuanxiangs, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which 1 and 2 map directly to UserSex 1 and 2; "不限" at 0 falls to default,
					// which sets -1.
					switch (which) {
					case 1:
						searchCondition.UserSex=1;
						break;
					case 2:
						searchCondition.UserSex=2;
						break;
					default:
						searchCondition.UserSex=-1;
						break;
					}
					showConditionName();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
		break;
		case R.id.found_condition_layout_UserAge:
		{
			// No option here leaves the lower bound open, so ages under 20 cannot be picked as a
			// separate range.
			final CharSequence[] xuanxiangs=new CharSequence[]{
					"不限",
					"20-30岁",
					"30-40岁",
					"40-50岁",
					"50岁以上",
			};
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("年龄");
			builder.setItems(xuanxiangs, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Example: which=3 sets 40 and 50, shown as "40岁至50岁"; which=4 leaves the
					// upper bound at -1. "不限" falls to default and resets both bounds.
					switch (which) {
					case 1:
						searchCondition.UserAge1=20;
						searchCondition.UserAge2=30;
						break;
					case 2:
						searchCondition.UserAge1=30;
						searchCondition.UserAge2=40;
						break;
					case 3:
						searchCondition.UserAge1=40;
						searchCondition.UserAge2=50;
						break;
					case 4:
						searchCondition.UserAge1=50;
						searchCondition.UserAge2=-1;
						break;
					default:
						searchCondition.UserAge1=-1;
						searchCondition.UserAge2=-1;
						break;
					}
					showConditionName();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
		break;
		}
	}
}
