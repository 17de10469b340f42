package oms.mmc.gmbaoku.util;

import android.content.Context;

import oms.mmc.util.HttpGetConnection;

/**
 * Fetches the market's notice text.
 */
public class GetData {

	private static final String URL = "http://notice.zgjm.example/notice.php";

	public GetData(Context context) {
	}

	/**
	 * The notice text for key, type and count, or null when it cannot be had.
	 */
	public String doGetData(String key, int type, int count) {
		String url = URL + "?key=" + key + "&type=" + type + "&count=" + count;
		return new HttpGetConnection().getContentFromURL(url);
	}
}
