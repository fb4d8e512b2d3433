/*
 * Converts dp to pixels with the screen density.
 */
package com.norronix.app.utils;

import android.content.Context;

public class UnitsUtil {

	/**
	 * dp转换为px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
