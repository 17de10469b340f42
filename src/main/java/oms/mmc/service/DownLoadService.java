package oms.mmc.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import oms.mmc.independent.zhougong.R;

public class DownLoadService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private boolean isCmwap;
	
	@Override
	public void onStart(Intent intent, int startId) {
		if (intent == null) { // restarted after its process was killed: nothing to download
			stopSelf();
			return;
		}

		SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		isCmwap = sharedPreferences.getBoolean("isCmwap", false);

		if (isCmwap) {
			Toast.makeText(this, R.string.cmwap_down_error, Toast.LENGTH_LONG)
					.show();
			stopSelf();
		}else{
			Bundle extras = intent.getExtras();
	
			String name = extras.getString("name");
			String url = extras.getString("url");
			String fileName = extras.getString("filename");
			String cancelNotifyId = extras.getString("cancelNotifyId");
			if (cancelNotifyId != null) {
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// cancelNotifyId must be decimal integer text; otherwise Integer.parseInt throws
				// NumberFormatException.
				mNotificationManager.cancel(Integer.parseInt(cancelNotifyId));
			}
	
			// A request without url, such as one carrying only order and filename, does nothing
			// beyond the optional cancel.
			if (url != null) {
				
				// Skip files that are already being downloaded
				for (int i = 0; i < DownloadState.list.size(); i++) {
					DownloadState ds2 = DownloadState.list.get(i);
		
					if (ds2.fileName.equals(fileName)) {
						Toast.makeText(this,
								name + getResources().getString(R.string.downloading),
								Toast.LENGTH_LONG).show();
						return;
					}
				}
	
				DownloadState ds = new DownloadState(this);
				ds.name = name;
				ds.fileName = fileName;
				ds.url = url;
	
				DownloadState.list.add(ds);
	
				ds.toDownload();
			}
		}
	}
}
