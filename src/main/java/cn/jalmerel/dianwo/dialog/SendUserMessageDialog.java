/*
 * Shows a dialog for writing a private message to a user. The constructor inflates the layout and
 * binds the views. init must be called before showing: it fills the avatar, name, gender and age
 * header from a ViewUserInfo, sets both buttons, the title and the first button's background. The
 * caller's button listener reads the typed text through getMessageContent.
 */
package cn.jalmerel.dianwo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.model.ViewUserInfo;

public class SendUserMessageDialog extends BaseDialog {

	// 控件
	private ImageView mIvAvatar;

	private TextView mHtvNike;

	private ImageView mIvGender;

	private TextView mHtvAge;

	private LinearLayout mLayoutGender;

	private EditText mEtMessage;

	public SendUserMessageDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.include_dialog_sendmessage);
		mIvAvatar = (ImageView) this
				.findViewById(R.id.dialog_sendmessage_iv_avatar);
		mHtvNike = (TextView) this
				.findViewById(R.id.dialog_sendmessage_htv_nike);
		mIvGender = (ImageView) this
				.findViewById(R.id.dialog_sendmessage_iv_gender);
		mHtvAge = (TextView) this
				.findViewById(R.id.dialog_sendmessage_htv_age);
		mLayoutGender = (LinearLayout) this
				.findViewById(R.id.dialog_sendmessage_layout_gender);
		// The only input field; it is read back by getMessageContent.
		mEtMessage = (EditText) this
				.findViewById(R.id.dialog_sendmessage_edittext_message);
	}
	
	public void init(ViewUserInfo people,final BaseApplication mApplication, CharSequence text1,
			DialogInterface.OnClickListener listener1, CharSequence text2,
			DialogInterface.OnClickListener listener2) {
		// Header first, then the buttons, so setButton1Background afterwards styles the button
		// that was just configured.
		setUserInfo(people,mApplication);
		this.setButton(text1, listener1, text2, listener2);
		this.setTitle("发送站内信");
		this.setButton1Background(R.drawable.btn_default_popsubmit);
	}
	
	private void setUserInfo(ViewUserInfo people,final BaseApplication mApplication) {
		
		// The default photo is shown immediately and stays until, or unless, the asynchronous load
		// produces a bitmap.
		mIvAvatar.setImageResource(people.GetUserDefaultPhoto(1));

		if (people.UserPhotoSmall != "") {
			// Loads from the network with corners rounded by 180 pixels; the result replaces the
			// default photo on the UI thread.
			mApplication.SetUrlImage(mIvAvatar, people.UserPhotoSmall,true, 180);
		}
		
		// 昵称
		mHtvNike.setText(people.ShowUserName + "(" + people.UserZXID + ")");

		// 性别
		if (people.UserSex == 1) {
			// UserSex 1 selects the boy drawables; every other value falls through to the girl
			// drawables.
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

	public void setButton(final CharSequence text,
			final DialogInterface.OnClickListener listener) {
		super.setButton1(text, listener);
	}

	public String getMessageContent(){
		// Returns the current text, which may be an empty string if nothing was typed.
		return mEtMessage.getText().toString();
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
		// The first button is the one init restyles with the submit background; the second keeps
		// its default look.
		super.setButton1(text1, listener1);
		super.setButton2(text2, listener2);
	}
}
