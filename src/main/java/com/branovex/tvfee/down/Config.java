/*
 * Stores a Context through setContext and returns its internal files directory as the download
 * folder; call setContext first, or getDownDir throws NullPointerException.
 */
package com.branovex.tvfee.down;

import android.content.Context;

public class Config {

	public final static int DATA_BUFFER_SIZE = 1024 * 64;
	private static Context mContext = null;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static String getDownDir() {
		return mContext.getFilesDir().getAbsolutePath();
	}

}
