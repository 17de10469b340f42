/*
 * Tests RemindReceiver, which schedules or cancels a repeating alarm according to the mode and the
 * "remind" openAlarm preference, answers boot and time-change broadcasts, and starts TrendsService
 * on the alarm's own broadcast. Depending on the hour, that service either fetches the market
 * notice from the stub server and saves it as a serialized NotificationData file, or posts the
 * saved notice as notification 101. Each test sets the default time zone to UTC and restores it
 * afterwards, and deletes the saved file first, so only the clock decides which branch runs.
 */
package oms.mmc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.TimeZone;

import jason.application.component.TrendsService;
import oms.mmc.Waits;
import oms.mmc.fortunetelling.treasury.AppMarketMain;
import oms.mmc.fortunetelling.treasury.R;
import oms.mmc.gmbaoku.database.NotificationData;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RemindReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private TimeZone zone;
	private File file;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void setUp() {
		StubServer.reset();
		// Time.setToNow reads Robolectric's clock, which starts at 1970-01-01 00:00:00.1 UTC.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// The receiver's private filedir is read by reflection, so the test deletes and writes the
		// same file the service uses.
		file = new File((String) ReflectionHelpers.getField(new RemindReceiver(), "filedir"), "notification.txt");
		file.delete();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void remindModesAndManifestBroadcasts() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Mode 1 schedules a repeating alarm with an interval of one hour, which is 3,600,000 ms.
		RemindReceiver.remind(app, 1);
		assertEquals(1000 * 60 * 60, alarms.peekNextScheduledAlarm().interval);
		// Mode 2 cancels the alarm.
		RemindReceiver.remind(app, 2);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// A time change re-arms the alarm because openAlarm has no stored value, which counts as
		// on.
		new RemindReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED)); // openAlarm unset: on
		assertEquals(1, alarms.getScheduledAlarms().size());
		app.getSharedPreferences("remind", 0).edit().putInt("openAlarm", 0).commit();
		// With openAlarm stored as 0, mode 0 leaves no alarm.
		RemindReceiver.remind(app, 0);
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// Both system broadcasts must reach RemindReceiver through the manifest.
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED }) {
			assertEquals(RemindReceiver.class.getName(),
					app.getPackageManager().queryBroadcastReceivers(new Intent(action), 0).get(0).activityInfo.name);
		}
	}

	/** The alarm's broadcast, then the service it posts to. */
	private Service check() {
		// An explicit intent stands for the alarm firing; the service it starts is then built and
		// started with that same intent.
		new RemindReceiver().onReceive(app, new Intent(app, RemindReceiver.class));
		Intent started = shadowOf(app).getNextStartedService();
		return Robolectric.buildService(TrendsService.class, started).create().startCommand(0, 1).get();
	}

	private NotificationData stored() {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (NotificationData) in.readObject();
		} catch (Exception e) {
			return null; // not written yet
		}
	}

	/** Whether a descriptor of this process is open on f (Linux lists them in /proc/self/fd). */
	private static boolean isOpen(File f) {
		try {
			// Each entry in /proc/self/fd is a link, and its canonical path is the file it holds
			// open.
			for (File fd : new File("/proc/self/fd").listFiles()) {
				if (fd.getCanonicalFile().equals(f.getCanonicalFile())) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void beforeFiveFetchesTheNotice() {
		check(); // 00:00
		// The notice is saved after the service's fetch finishes, so the file is polled until it
		// reads back.
		Waits.until(() -> stored() != null);
		Waits.until(() -> !isOpen(file)); // the check closes the file it saved
		// The text is what the stub server serves, and before five nothing is posted.
		assertEquals("Two new apps are in the market", stored().getNotificationContent());
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101));
	}

	@Test
	public void halfPastFivePostsTheKeptNotice() throws Exception {
		NotificationData data = new NotificationData();
		// The kept notice is written in the same serialized form the service saves.
		data.setLastNotificationTime(1);
		data.setNotificationContent("Three new apps");
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(data);
		}
		// Moves the clock from 00:00 to 17:45 UTC, past half past five, so the check posts the
		// kept notice instead of fetching a new one.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(17 * 60 + 45));
		Service service = check();
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Waits.until(() -> shadowOf(manager).getNotification(101) != null);
		Notification notification = shadowOf(manager).getNotification(101);
		TextView text = notification.contentView.apply(service, new FrameLayout(service)).findViewById(R.id.remindText2);
		assertEquals("Three new apps", text.getText().toString());
		// Tapping the notification opens AppMarketMain.
		assertEquals(AppMarketMain.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
