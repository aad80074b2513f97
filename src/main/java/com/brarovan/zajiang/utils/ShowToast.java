/*
 * Shows the given string as a short Android toast in the given context.
 */
package com.brarovan.zajiang.utils;

import android.content.Context;
import android.widget.Toast;

public class ShowToast {
	public static void showTost(Context context, String s) {
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}
}
