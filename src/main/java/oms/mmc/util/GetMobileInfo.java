package oms.mmc.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The phone's model and device id.
 */
public class GetMobileInfo {

	private Context context;

	public GetMobileInfo(Context context) {
		this.context = context;
	}

	public String GetMODEL() {
		return Build.MODEL;
	}

	// The device id, or "" when the system refuses it to the app.
	public String GetIMEI() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}
}
