/*
 * Tests the download pair. DownLoadService is started with name, url and filename extras; it
 * registers a DownloadState in the shared static list, writes the file under external storage and
 * starts DownLoadNotification. DownLoadNotification posts a progress notification for each listed
 * download and, once one is done, shows a success toast and drops it from the list. Because
 * DownloadState.list is static and outlives each test, it is cleared both before and after every
 * test. A preference flag marking a CMWAP connection makes the service refuse downloads.
 */
package oms.mmc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import oms.mmc.Waits;
import oms.mmc.independent.zhougong.R;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {
	private Application app;

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void clear() {
		StubServer.reset();
		DownloadState.list.clear();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void clearList() {
		DownloadState.list.clear();
	}

	/**
	 * Each call builds a new service instance and only startId differs, so two calls model the
	 * same request arriving twice.
	 */
	private void startDownload(int startId) {
		Intent in = new Intent(app, DownLoadService.class).putExtra("name", "Tarot Reader")
				.putExtra("url", "http://download.zgjm.example/tarot.apk").putExtra("filename", "tarot.apk");
		Robolectric.buildService(DownLoadService.class, in).create().startCommand(0, startId);
	}

	@Test
	public void downloadIsWrittenReportedDoneAndNotStartedTwice() {
		File file = new File(Environment.getExternalStorageDirectory(), "tarot.apk");
		startDownload(1);
		// The repeat for the same file adds nothing: there is one toast text and one list entry.
		startDownload(2);
		assertEquals("Tarot Reader" + app.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
		assertEquals(1, DownloadState.list.size());

		Waits.until(() -> shadowOf(app).peekNextStartedService() != null);
		Intent progress = shadowOf(app).getNextStartedService();
		assertEquals(DownLoadNotification.class.getName(), progress.getComponent().getClassName());
		// The file is complete once its length matches the size the stub server serves.
		Waits.until(() -> file.length() == StubServer.DOWNLOAD_SIZE);

		Robolectric.buildService(DownLoadNotification.class, progress).create().startCommand(0, 1);
		// Up to five 2-second steps, 10 seconds of looper time in all, give the notification
		// service time to see the finished download and remove it.
		for (int i = 0; i < 5 && !DownloadState.list.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertEquals("Tarot Reader" + app.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
		assertTrue(DownloadState.list.isEmpty());
	}

	/** The percent that the progress notification with id i shows. */
	private String percent(int i) {
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(i);
		// The remote view is inflated into a throwaway frame so the percent text it carries can be
		// read.
		return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.loadText2)).getText().toString();
	}

	@Test
	public void progressOfALargeFileAndOfOneStillConnecting() {
		DownloadState big = new DownloadState(app);
		big.name = "Big";
		// Half of 100 MiB is 52,428,800 bytes, and multiplied by 100 that passes
		// Integer.MAX_VALUE, so this size checks that the percent figure stays right for large
		// files.
		big.fileSize = 100 * 1024 * 1024;
		big.downSize = big.fileSize / 2;
		DownloadState.list.add(big);
		Robolectric.buildService(DownLoadNotification.class, new Intent().putExtra("name", "Big")).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("50%", percent(0));

		DownloadState connecting = new DownloadState(app);
		// With fileSize still 0 the notification must read 0%; the test expects it under id 1,
		// next to the first entry's id 0.
		connecting.name = "Lucky Calendar"; // its size is not known yet
		DownloadState.list.add(connecting);
		// Four seconds of looper time let the notification service refresh and pick up the new
		// entry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("0%", percent(1));
		assertEquals(2, DownloadState.list.size());
	}

	@Test
	public void restartWithNoIntentStops() {
		for (Class<? extends Service> c : Arrays.asList(DownLoadService.class, DownLoadNotification.class)) {
			Service s = Robolectric.buildService(c).create().get();
			// Android passes a null intent when it restarts a sticky service, and both services
			// must stop themselves in that case.
			s.onStartCommand(null, 0, 1);
			assertTrue(shadowOf(s).isStoppedBySelf());
		}
	}

	@Test
	public void cmwapRefusesDownload() {
		// UserInfo's isCmwap flag makes the service refuse at once: it shows a toast, adds no list
		// entry and starts no notification service.
		app.getSharedPreferences("UserInfo", 0).edit().putBoolean("isCmwap", true).commit();
		startDownload(1);
		assertEquals(app.getString(R.string.cmwap_down_error), ShadowToast.getTextOfLatestToast());
		assertTrue(DownloadState.list.isEmpty());
		assertNull(shadowOf(app).peekNextStartedService());
	}
}
