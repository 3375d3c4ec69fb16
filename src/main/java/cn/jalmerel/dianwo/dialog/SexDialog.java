package cn.jalmerel.dianwo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jalmerel.dianwo.R;

public class SexDialog extends BaseDialog implements RadioGroup.OnCheckedChangeListener {
	
	
	
	private RadioGroup mRgGender;
	
	private RadioButton mRbMale;
	
	private RadioButton mRbFemale;
	
	/**
	 * 0 means not chosen yet, 1 is male and 2 is female. getSexName maps these to 未知, 男 and 女.
	 */
	public int SelectSex = 0;
	

	public SexDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.include_dialog_sex);
		mRgGender = (RadioGroup) this.findViewById(R.id.dialog_rgoup_sex);
		mRbMale = (RadioButton) this.findViewById(R.id.dialog_sex_rb_male);
		mRbFemale = (RadioButton) this.findViewById(R.id.dialog_sex_rb_female);
		
		mRgGender.setOnCheckedChangeListener(this);

	}

	/**
	 * Sets text of the positive button and its listener
	 * 
	 * @param text
	 *            the text of the positive button
	 * @param listener
	 *            the on click listener for the positive button
	 */
	public void setButton(final CharSequence text,
			final DialogInterface.OnClickListener listener) {
		super.setButton1(text, listener);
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

	public String getSexName() {
		return SelectSex == 0 ? "未知" : (SelectSex == 1 ? "男" : "女");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two buttons leave SelectSex as it was. Clearing the group (checkedId
		// -1) does not reset it to 0.
		switch (checkedId) {
		case R.id.dialog_sex_rb_male:
			mRbMale.setChecked(true);
			SelectSex = 1;
			break;
		case R.id.dialog_sex_rb_female:
			mRbFemale.setChecked(true);
			SelectSex = 2;
			break;
		}
	}
}
