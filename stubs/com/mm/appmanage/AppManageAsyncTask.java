// Outside code (com.mm.appmanage): a small working replacement that records each installed package's versionCode.
package com.mm.appmanage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManageAsyncTask extends AsyncTask<Context, Void, Boolean> {

	/** Installed package name to versionCode, as last read. */
	public static volatile Map<String, Integer> installed = new HashMap<String, Integer>();

	@Override
	protected Boolean doInBackground(Context... params) {
		List<PackageInfo> packages = params[0].getPackageManager().getInstalledPackages(0);
		Map<String, Integer> versions = new HashMap<String, Integer>();
		for (PackageInfo info : packages) {
			versions.put(info.packageName, info.versionCode);
		}
		installed = versions;
		return true;
	}
}
