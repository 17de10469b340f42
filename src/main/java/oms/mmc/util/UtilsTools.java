package oms.mmc.util;

import android.util.Base64;

public class UtilsTools {

	/** Base64 with the URL-safe alphabet on one line, so the text can go in a query. */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
