/*
 * Shows one custom progress notification per active download and refreshes them every two seconds
 * until no download is left. onStart loads the shared list and notification objects through init,
 * then posts mRunnable to a Handler made in onCreate; each pass reposts itself after 2000 ms. A
 * pass either retires a finished or failed entry (toast, cancel, remove) or redraws it through
 * updatePart, while updateGroup walks updateAll across the list once so every entry gets a tap
 * intent.
 */
package oms.mmc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;

import oms.mmc.independent.zhougong.R;

public class DownLoadNotification extends Service {

	private RemoteViews view = null;
	private Notification notification = null;
	private NotificationManager mNotificationManager = null;
	private Handler handler;
	private Runnable mRunnable;
	private ArrayList<DownloadState> mList;
	/**
	 * -1 asks the pass to restart from index 0, 0 up to the last index names the entry updateAll
	 * serves next, and -2 means every entry has been served.
	 */
	private int updateGroup = -1;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		handler=new Handler();
		// The Thread is only posted to the Handler as a Runnable; Thread.run calls the wrapped
		// Runnable, so no separate thread is started.
		mRunnable = new  Thread(new Runnable(){

			
			public void run() {

				for (int i=0; i<mList.size();i++){
					
					DownloadState downloadState = mList.get(i); 
					
					if (downloadState.isDownloadFinish || !downloadState.continueDownload) {
						String showtext = "";

						if (downloadState.isDownloadFinish) {
							showtext = getResources().getString(
									R.string.download_success);
						} else {
							showtext = getResources().getString(
									R.string.tarot_download_failed);
						}
						Toast.makeText(DownLoadNotification.this,downloadState.name + showtext, Toast.LENGTH_LONG)
								.show();
						mNotificationManager.cancel(DownloadState.toList().size() - 1);
						DownloadState.toList().remove(i);
						if (DownloadState.toList().size() == 0) {
							stopService(new Intent(DownLoadNotification.this, DownLoadNotification.class));
							stopSelf();
							// Returning skips the repost at the end of run, which ends the refresh
							// loop.
							return;
						} else {
							// Removal shifts indices, so the intents, which carry each entry's
							// index as "order", are rebuilt from index 0 at the next entry still
							// downloading.
							updateGroup = -1;
						}
					} else {

						updatePart(downloadState);
						
						// This only marks the entry; the next pass retires it as finished.
						if (downloadState.fileSize > 0 && downloadState.fileSize <= downloadState.downSize) {
							downloadState.isDownloadFinish = true;
						}
						
						if (updateGroup > -2) {
							// First pass: restart the loop so every entry gets its pending intent
							if (updateGroup == -1) {
								updateGroup = 0;
								// The loop's increment turns -1 into 0. With two entries, entry 0
								// is drawn, the loop restarts, entry 0 gets its intent
								// (updateGroup 1), then entry 1 (updateGroup -2), and later passes
								// skip this block.
								i = -1;
								continue;
							}
							
							updateAll();
							
							if (updateGroup < mList.size() - 1) {
								updateGroup++;
							} else {
								updateGroup = -2; 
							}
						}
						// An entry without an intent is not notified, and the intent pass restarts
						// at the next downloading entry.
						if (downloadState.pendingIntent == null){
							updateGroup = -1;
						}else{
							notification.contentIntent = downloadState.pendingIntent;
							notification.contentView = view;
							mNotificationManager.notify(i,notification);
						}
					} 
				}
				handler.postDelayed(mRunnable, 2000);
			}});
	}

	private void init(String name) {
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) getSystemService(ns);

		CharSequence tickerText = name + getResources().getText(R.string.downloading);

		long when = System.currentTimeMillis();

		notification = new Notification(R.drawable.stat_sys_download_done,
				tickerText, when);

		view = new RemoteViews(getPackageName(), R.layout.loading);
		
		mList = DownloadState.toList();
	}

	private void updatePart(DownloadState ds) {
		// A fresh view each time, so actions do not pile up on one
		view = new RemoteViews(getPackageName(), R.layout.loading);
		view.setTextViewText(R.id.loadText1, ds.name);
		// Integer division truncates: 1536000 bytes shows as 1500KB.
		view.setTextViewText(R.id.loadText3, ds.fileSize / 1024 + "KB");
		view.setImageViewResource(R.id.loadImage,
				R.drawable.stat_sys_download_done);
		view.setProgressBar(R.id.loadProgress, ds.fileSize, (int) ds.downSize,
				false);

		// e.g. 512000 of 1024000 gives 50; an entry still connecting has no size yet and shows 0.
		int progressRate = ds.fileSize > 0 ? (int) (ds.downSize * 100 / ds.fileSize) : 0;

		view.setTextViewText(R.id.loadText2,
				progressRate+ "%");
	}

	private void updateAll() {

		DownloadState ds = mList.get(updateGroup);

		Intent notificationIntent = new Intent(this, DownLoadService.class);
		// The data URI comes from the name, so intents for entries with different names stay
		// distinct despite the shared request code 0.
		notificationIntent.setData(Uri.parse(ds.name));
		Bundle b = new Bundle();
		b.putInt("order", updateGroup);
		b.putString("filename", ds.fileName);
		notificationIntent.putExtras(b);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		ds.pendingIntent = pendingIntent;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Clearing pending callbacks first keeps a repeated start from running two refresh loops.
		handler.removeCallbacks(mRunnable);
		if (intent == null) { // restarted after its process was killed: no download is left
			stopSelf();
			return;
		}
		Bundle extras = intent.getExtras();

		String name = extras.getString("name");
		
		init(name);
		
		handler.post(mRunnable);
	}

	public Timer timer;

}
