/*
 * Drives AppMarketMain against StubServer, which is started once for the class and reset before
 * each test. The first test adds one plugin entry, fakes two installed packages through the shadow
 * PackageManager, and then waits on the main looper for the background load. After that it checks
 * each row's button label, the Intent of the download service, and that the right button finishes
 * the screen. The second test stops the stub to check the failure texts for an unreachable server
 * and for a missing network.
 */
package oms.mmc.fortunetelling.treasury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import oms.mmc.Waits;
import oms.mmc.service.DownLoadService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppMarketMainTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void reset() {
		StubServer.reset();
	}

	/**
	 * Builds a new row view from the adapter without a recycled view, so each call shows the
	 * adapter's current data.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String button(ListView list, int position) {
		return ((Button) row(list, position).findViewById(R.id.operationBtn)).getText().toString();
	}

	/**
	 * Registers the package with the shadow PackageManager, so the screen sees it as installed at
	 * that versionCode.
	 */
	private static void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void listsPluginsByInstalledVersionAndDownloads() {
		// The entry's name, URL and file name come back below as the extras of the download
		// Intent.
		StubServer.plugins.add(new String[] { "Moon Phases", "oms.mmc.moon", "1", "http://download.zgjm.example/moon.apk", "moon.apk" });
		install("oms.mmc.tarot", 2); // the market has 3
		install("oms.mmc.calendar", 2); // the market has 2
		AppMarketMain market = Robolectric.buildActivity(AppMarketMain.class).setup().get();
		ListView list = market.findViewById(R.id.newPlugsListView);
		// The wait loops until the load has posted back: row 0 must show btn_app_gengxin
		// (installed 2, market 3) and row 1 btn_app_yianzhuan (2 and 2), so the added entry is row
		// 2.
		Waits.until(() -> list.getAdapter() != null && button(list, 0).equals(market.getString(R.string.btn_app_gengxin)));
		// The progress bar is hidden once the list has loaded.
		assertEquals(View.GONE, market.findViewById(R.id.progressBar).getVisibility());
		assertEquals(market.getString(R.string.btn_app_yianzhuan), button(list, 1));
		View moon = row(list, 2);
		assertEquals("Moon Phases", ((TextView) moon.findViewById(R.id.plugsName)).getText().toString());
		Button download = moon.findViewById(R.id.operationBtn);
		assertEquals(market.getString(R.string.btn_app_xiazai), download.getText().toString());

		// The click is checked only through the Intent it starts; DownLoadService itself is not
		// run.
		download.performClick();
		Intent started = shadowOf(market).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
		assertEquals("Moon Phases", started.getStringExtra("name"));
		assertEquals("http://download.zgjm.example/moon.apk", started.getStringExtra("url"));
		assertEquals("moon.apk", started.getStringExtra("filename"));

		market.findViewById(R.id.right_bt).performClick();
		assertTrue(market.isFinishing());
	}

	/**
	 * Builds a new market screen and waits until its failure text is shown; which text appears
	 * tells which failure the screen detected.
	 */
	private static String failureText() {
		AppMarketMain market = Robolectric.buildActivity(AppMarketMain.class).setup().get();
		TextView failure = market.findViewById(R.id.failureText);
		Waits.until(() -> failure.getVisibility() == View.VISIBLE);
		return failure.getText().toString();
	}

	@Test
	public void failureTextTellsNoListFromNoNetwork() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With the stub stopped and a network still active the screen shows no_safety_app, and
		// clearing the active NetworkInfo changes it to text_network_unavailable. The finally
		// block restarts the stub for later tests, since @BeforeClass runs only once.
		StubServer.stop();
		try {
			assertEquals(app.getString(R.string.no_safety_app), failureText());
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			assertEquals(app.getString(R.string.text_network_unavailable), failureText());
		} finally {
			StubServer.start();
		}
	}
}
