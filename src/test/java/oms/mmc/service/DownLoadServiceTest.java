package oms.mmc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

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

	private void startDownload(int startId) {
		Intent in = new Intent(app, DownLoadService.class).putExtra("name", "Tarot Reader")
				.putExtra("url", "http://download.zgjm.example/tarot.apk").putExtra("filename", "tarot.apk");
		Robolectric.buildService(DownLoadService.class, in).create().startCommand(0, startId);
	}

	@Test
	public void downloadIsWrittenReportedDoneAndNotStartedTwice() {
		File file = new File(Environment.getExternalStorageDirectory(), "tarot.apk");
		startDownload(1);
		startDownload(2);
		assertEquals("Tarot Reader" + app.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
		assertEquals(1, DownloadState.list.size());

		Waits.until(() -> shadowOf(app).peekNextStartedService() != null);
		Intent progress = shadowOf(app).getNextStartedService();
		assertEquals(DownLoadNotification.class.getName(), progress.getComponent().getClassName());
		Waits.until(() -> file.length() == StubServer.DOWNLOAD_SIZE);

		Robolectric.buildService(DownLoadNotification.class, progress).create().startCommand(0, 1);
		for (int i = 0; i < 5 && !DownloadState.list.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertEquals("Tarot Reader" + app.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
		assertTrue(DownloadState.list.isEmpty());
	}

	@Test
	public void cmwapRefusesDownload() {
		app.getSharedPreferences("UserInfo", 0).edit().putBoolean("isCmwap", true).commit();
		startDownload(1);
		assertEquals(app.getString(R.string.cmwap_down_error), ShadowToast.getTextOfLatestToast());
		assertTrue(DownloadState.list.isEmpty());
		assertNull(shadowOf(app).peekNextStartedService());
	}
}
