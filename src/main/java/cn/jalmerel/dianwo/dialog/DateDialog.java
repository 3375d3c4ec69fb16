package cn.jalmerel.dianwo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import cn.jalmerel.dianwo.R;

import java.util.Calendar;

/**
 * A date picker for the birthday: the picked date as yyyy-MM-dd and the age it gives today.
 */
public class DateDialog extends BaseDialog {
	private DatePicker mDpDate;

	/**
	 * Starts at today; the listener, which may be null, hears each change.
	 */
	public DateDialog(Context context, DatePicker.OnDateChangedListener listener) {
		super(context);
		setDialogContentView(R.layout.include_dialog_date);
		mDpDate = (DatePicker) findViewById(R.id.dialog_date_dp_date);
		Calendar today = Calendar.getInstance();
		mDpDate.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), listener);
	}

	public void setButton(final CharSequence text1,
			final DialogInterface.OnClickListener listener1, final CharSequence text2,
			final DialogInterface.OnClickListener listener2) {
		super.setButton1(text1, listener1);
		super.setButton2(text2, listener2);
	}

	public String getSelectDate() {
		return String.format("%04d-%02d-%02d", mDpDate.getYear(), mDpDate.getMonth() + 1, mDpDate.getDayOfMonth());
	}

	/**
	 * Full years from the picked date to today.
	 */
	public int getSelectUserAge() {
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - mDpDate.getYear();
		int month = today.get(Calendar.MONTH);
		if (month < mDpDate.getMonth() || (month == mDpDate.getMonth() && today.get(Calendar.DAY_OF_MONTH) < mDpDate.getDayOfMonth())) {
			age--;
		}
		return age;
	}
}
