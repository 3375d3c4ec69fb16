/*
 * Shows a dialog for reporting a user. The constructor inflates the report layout, binds its views
 * and fills the spinner with the fixed list of reasons. init must run before the dialog is shown:
 * it fills the header from a ViewUserInfo, wires both buttons, sets the title and restyles the
 * first button. The caller's button listeners then read the chosen reason through getReportTitle
 * and the typed text through getReportContent.
 */
package cn.jalmerel.dianwo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.model.ViewUserInfo;

public class ReportDialog extends BaseDialog {

	// 举报理由
	String[] mYingHangs = new String[] { "色情交易", "头像、资料虚假或冒用", "提供虚假认证资料",
			 "骚扰广告", "诈骗钱财、虚假中奖信息", "其他理由" };
	// 控件
	private ImageView mIvAvatar;

	private TextView mHtvNike;

	private ImageView mIvGender;

	private TextView mHtvAge;

	private LinearLayout mLayoutGender;

	private EditText mEtContent;

	private Spinner mSpinnerTitle;

	public ReportDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.include_dialog_report);
		mIvAvatar = (ImageView) this.findViewById(R.id.dialog_report_iv_avatar);
		mHtvNike = (TextView) this.findViewById(R.id.dialog_report_htv_nike);
		mIvGender = (ImageView) this.findViewById(R.id.dialog_report_iv_gender);
		mHtvAge = (TextView) this.findViewById(R.id.dialog_report_htv_age);
		mLayoutGender = (LinearLayout) this
				.findViewById(R.id.dialog_report_layout_gender);
		mEtContent = (EditText) this
				.findViewById(R.id.dialog_report_edittext_content);
		mSpinnerTitle = (Spinner) this
				.findViewById(R.id.dialog_report_spinner_title);
		
		// Each spinner position maps to the same index in mYingHangs, which is what getReportTitle
		// relies on.
		ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, mYingHangs);
		mSpinnerTitle.setAdapter(titleAdapter);
	}

	public void init(ViewUserInfo people,final BaseApplication mApplication, CharSequence text1,
			DialogInterface.OnClickListener listener1, CharSequence text2,
			DialogInterface.OnClickListener listener2) {
		// The header is filled before the buttons and the title are set; the avatar image itself
		// arrives later through the asynchronous load.
		setUserInfo(people,mApplication);
		this.setButton(text1, listener1, text2, listener2);
		this.setTitle("举报拉黑");
		// Applied after setButton, so it restyles the first button that was just configured.
		this.setButton1Background(R.drawable.btn_default_popsubmit);
	}

	private void setUserInfo(ViewUserInfo people,final BaseApplication mApplication) {
		
		// The default photo shows until the network image arrives, and stays if the path is empty
		// or the load yields nothing.
		mIvAvatar.setImageResource(people.GetUserDefaultPhoto(1));

		if (!"".equals(people.UserPhotoSmall)) {
			// The argument true allows a network fetch, and 180 rounds the corners in SetUrlImage.
			mApplication.SetUrlImage(mIvAvatar, people.UserPhotoSmall,true, 180);
		}
		
		// 昵称
		mHtvNike.setText(people.ShowUserName + "(" + people.UserZXID + ")");

		// 性别
		if (people.UserSex == 1) {
			// UserSex 1 gets the boy styling; any other value, including 0, gets the girl styling.
			mLayoutGender.setBackgroundResource(R.drawable.bg_boy);
			mIvGender.setImageResource(R.drawable.but_boy);
		} else {
			mLayoutGender.setBackgroundResource(R.drawable.bg_girl);
			mIvGender.setImageResource(R.drawable.but_girl);
		}

		// 年龄
		if (people.UserAge > 0)
			mHtvAge.setText(new StringBuilder().append(people.UserAge)
					.toString());
		else
			mHtvAge.setText("");
	
	}

	/**
	 * Sets the title to be displayed in this dialog
	 * 
	 * @param text
	 *            the title
	 */
	@Override
	public void setTitle(final CharSequence text) {
		super.setTitle(text);
	}

	/**
	 * Sets only the first button; the four-argument overload also sets the second.
	 */
	public void setButton(final CharSequence text,
			final DialogInterface.OnClickListener listener) {
		super.setButton1(text, listener);
	}

	public String getReportContent() {
		// Returns the typed text as is, which may be an empty string.
		return mEtContent.getText().toString();
	}

	public String getReportTitle() {
		// The spinner starts at position 0, so the first reason is returned when the user never
		// changes it; positions run from 0 to 5 for the six reasons.
		return mSpinnerTitle.getAdapter().getItem(mSpinnerTitle.getSelectedItemPosition()).toString();
	}

	/**
	 * Sets button listeners
	 * 
	 * @param text1
	 *            the text of the positive button
	 * @param listener1
	 *            the on click listener for the positive button
	 * @param text2
	 *            the text of the second button (the middle one)
	 * @param listener2
	 *            the on click listener for the second button (the middle one)
	 */
	public void setButton(final CharSequence text1,
			final DialogInterface.OnClickListener listener1, final CharSequence text2,
			final DialogInterface.OnClickListener listener2) {
		super.setButton1(text1, listener1);
		super.setButton2(text2, listener2);
	}

}
