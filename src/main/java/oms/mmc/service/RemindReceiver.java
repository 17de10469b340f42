/*
 * Arms an hourly broadcast to itself and, on each delivery, decides whether to fetch or show a
 * daily reminder. remind sets or cancels the repeating alarm from a stored preference; onReceive
 * re-arms on a clock change and, for other broadcasts, including the alarm's action-less intent,
 * hands work to TrendsService, whose callback runs remindNewPlugin on a new thread.
 * remindNewPlugin keeps its state in a serialized NotificationData file on external storage,
 * fetches content before 17:00 when missing or stale, shows it between 17:30 and 18:30 at most
 * once per 12 hours, and writes the record back.
 */
package oms.mmc.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Time;
import android.widget.RemoteViews;

import jason.application.component.TrendsService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;

import oms.mmc.fortunetelling.treasury.AppMarketMain;
import oms.mmc.fortunetelling.treasury.R;
import oms.mmc.gmbaoku.database.NotificationData;
import oms.mmc.gmbaoku.util.GetData;

public class RemindReceiver extends BroadcastReceiver {

	/**
	 * Delay in ms before the background check; boot raises it to 8000 and each check resets it to
	 * 5. Being static, it is shared by all receiver instances.
	 */
	private static int sleeptime = 5;
	private static File sddir = Environment.getExternalStorageDirectory();
	private static boolean noExecute = false;
	@Override
	public void onReceive(final Context context, Intent arg1) {
		if(arg1.getAction() != null && arg1.getAction().equals(Intent.ACTION_TIME_CHANGED)){
			remind(context, 0);
		}else{
			TrendsService.post(context, new TrendsService.TaskOperate<Service>() {

						@Override
						public <F> F frOperate(final Service ob) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(sleeptime);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// Locking on the passed Service serializes checks that share
									// that object, so they do not read and rewrite the file at
									// once.
									synchronized (ob) {
										remindNewPlugin(ob);
										sleeptime = 5;
									}
								}
							}).start();

							return null;
						}

					});
			
			if(arg1.getAction() != null && arg1.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
				sleeptime = 8 * 1000;
				remind(context, 0);
			}
			
		}
	}

	private String fileName = "notification.txt";
	private String filedir = sddir.getAbsolutePath() + "/bkNotification_GM";
	private void remindNewPlugin(Context context) {
		File fdir = new File(filedir);
		fdir.mkdirs();
		File file = new File(fdir, fileName);
		
		FileInputStream fis = null;
		ObjectInputStream obis = null;
		NotificationData nfd = null;
		try {
			// An existing file is left untouched; a new empty one makes the ObjectInputStream
			// constructor fail on the missing header, which the catch absorbs, leaving nfd null.
			file.createNewFile();
			fis = new FileInputStream(file);
			obis = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					Class<?> cls = super.resolveClass(desc);
					// Only NotificationData or a type it can be assigned to resolves; any other
					// class raises InvalidClassException, caught below like any read failure.
					if (!cls.isAssignableFrom(NotificationData.class)) {
						throw new InvalidClassException(desc.getName());
					}
					return cls;
				}
			};
			nfd = (NotificationData) obis.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (obis != null) {
					obis.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(nfd == null){
			nfd = new NotificationData();
			// A missing or unreadable record starts as if the last notification were 5 hours
			// (18,000,000 ms) ago, with no content.
			nfd.setLastNotificationTime(System.currentTimeMillis() - (1000l * 60l * 60l * 5l));
			nfd.setNotificationContent(null);
		}
		
		long lastNotificationTime = nfd.getLastNotificationTime();
		// A stored time of 0 skips all work, including the write-back.
		if (lastNotificationTime != 0) {
			long nowTime = System.currentTimeMillis();
			long differ =  nowTime - lastNotificationTime;
			Time t = new Time();
			t.setToNow();
			int hour = t.hour; 
			int minute = t.minute;
			// strnew is read before any fetch, so content fetched before 17:00 can only be shown
			// on a later run inside the evening window.
			String strnew = nfd.getNotificationContent();
			
			long getDataTime = nfd.getLastGetDataTime();
			// A value below minus 12 hours means the stored fetch time lies over 12 hours ahead,
			// as after the clock is set back; that also forces a refetch.
			getDataTime = nowTime-getDataTime;
			// Fetch new content before 17:00 when none is cached or the cache is stale
			if(hour < 17 
					&& (strnew == null 
							|| getDataTime > 1000l * 60l * 60l * 24l 
							|| getDataTime < -1000l * 60l * 60l * 12l)){
				try {
					GetData gd = new GetData(context);
					final String result_str = gd.doGetData("", 64,1);
					System.out.println(result_str);
					nfd.setLastGetDataTime(nowTime);
					nfd.setNotificationContent(result_str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(hour > 18){
				nfd.setNotificationContent(null);
			}
			// Notify at most every 12 hours, between 17:30 and 18:30
			if(differ > 1000l * 60l * 60l * 12l){
				if(((hour == 17 && minute > 29) || (hour == 18 && minute < 31)) && strnew != null){
					// The literal text "null" counts as no content: nothing is shown, but the
					// cache is still cleared below.
					if(!strnew.equals("null")){
						nfd.setLastNotificationTime(nowTime);
						getNotification(
								context,
								new int[] { R.string.remindText_newPlugin, R.drawable.tixing_cjshengji, 101 },
								AppMarketMain.class,new String[]{context.getResources().getString(R.string.remindText5),strnew});
					}
					nfd.setNotificationContent(null);
				}
			}else if(differ < -1000l * 60l * 60l * 12l){
				// A last time over 12 hours in the future is pulled back to 5 hours ago, so a
				// notification is possible again after 7 more hours.
				nfd.setLastNotificationTime(nowTime - (1000l * 60l * 60l * 5l));
			}
			
			try (ObjectOutputStream obos = new ObjectOutputStream(new FileOutputStream(file))) {
				obos.writeObject(nfd);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * values holds the ticker string resource, the icon drawable (also used in the view) and the
	 * notification id, in that order.
	 */
	private static void getNotification(Context context, int[] values,
			PendingIntent pendingIntent,String[] remindText) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		StringBuffer tickerText = new StringBuffer(context.getResources()
				.getString(values[0]));

		long nowTime = System.currentTimeMillis();
		Notification notification = new Notification(values[1],
				tickerText.toString(), nowTime);

		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification.contentIntent = pendingIntent;
		RemoteViews view = new RemoteViews(context.getPackageName(),
				R.layout.remind_info);
		view.setTextViewText(R.id.remindText1, remindText[0]);
		view.setTextViewText(R.id.remindText2, remindText[1]);
		view.setImageViewResource(R.id.remindImage, values[1]);

		notification.contentView = view;

		mNotificationManager.notify(values[2], notification);
	}

	private static void getNotification(Context context, int[] values,
			Class intentClass,String[] remindText) {

		Intent notificationIntent = new Intent(context, intentClass);

		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

		// Using the id as data keeps intents for different ids distinct under the shared request
		// code 0.
		notificationIntent.setData(Uri.parse(values[2] + ""));
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		getNotification(context, values, pendingIntent, remindText);
	}
	
	public static void remind(Context context, int openAlarm) {
		if (openAlarm == 0) {
			SharedPreferences sharedPreferences = context.getSharedPreferences("remind", Context.MODE_PRIVATE);
			// A stored 0 turns reminders off; any other value, including the default 6, turns them
			// on. A non-zero argument skips this lookup: 1 schedules and any other value cancels.
			openAlarm = sharedPreferences.getInt("openAlarm", 6);
			if(openAlarm == 0){
				openAlarm = -1;
			}else{
				openAlarm = 1;
			}
		}

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, RemindReceiver.class);
		
		// Request code 50 with the same explicit intent gives one PendingIntent for scheduling and
		// cancelling, and setRepeating with an equal PendingIntent replaces the earlier alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, 50, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		if(openAlarm == 1){
			// A start time of 0 lies in the past, so it fires at once and then every hour.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 0l, AlarmManager.INTERVAL_HOUR, pi);
		}else{
			alarmManager.cancel(pi);
		}
	}
}
