package oms.mmc.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * One download: DownLoadService lists and starts it, DownLoadNotification shows its progress and
 * takes it off the list once it is finished or has failed.
 */
public class DownloadState {

	public static ArrayList<DownloadState> list = new ArrayList<DownloadState>();

	public String name;
	public String fileName;
	public String url;
	public int fileSize;
	public long downSize;
	public boolean isDownloadFinish;
	public boolean continueDownload = true;
	public PendingIntent pendingIntent;

	private Context context;

	public DownloadState(Context context) {
		this.context = context;
	}

	public static ArrayList<DownloadState> toList() {
		return list;
	}

	/**
	 * Downloads url into fileName on external storage. The progress notification starts once
	 * fileSize is known, or at once when the download fails.
	 */
	public void toDownload() {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = con.getInputStream();
					fileSize = con.getContentLength();
					FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), fileName));
					showProgress();
					byte[] buffer = new byte[4096];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
						downSize += count;
					}
					out.close();
					in.close();
					isDownloadFinish = true;
				} catch (IOException e) {
					e.printStackTrace();
					continueDownload = false;
					showProgress();
				}
			}
		}.start();
	}

	private void showProgress() {
		Intent intent = new Intent(context, DownLoadNotification.class);
		intent.putExtra("name", name);
		context.startService(intent);
	}
}
