package cn.jalmerel.dianwo.utils;

import android.view.View;
import android.view.ViewGroup;

import java.math.BigDecimal;

public class PubUtils {
	/**
	 * Amounts are kept in hundredths of a coin: 60 is 0.6. Type 0 names the unit ("0.6金币"),
	 * type 2 gives the bare number ("0.6").
	 */
	public static String GetBiName(int bi, int type) {
		String value = new BigDecimal(bi).movePointLeft(2).stripTrailingZeros().toPlainString();
		return type == 0 ? value + "金币" : value;
	}

	public static void setLayoutHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
}
