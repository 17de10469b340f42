/*
 * Exercises WonderfulNews, a web screen whose WebView loads pages from a local stub server. When a
 * page is missing it falls back to a backup address and then to a bundled 404 page. It keeps
 * same-site links inside the view and sends other links to the browser, opens a bottom toolbar of
 * four links, and passes a page's download call to DownLoadService. The stub server starts once
 * per class and is reset before each test, so misses listed by one test do not carry into the
 * next.
 */
package oms.mmc.independent.zhougong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import java.lang.reflect.Method;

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
public class WonderfulNewsTest {
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void clear() {
		StubServer.reset();
	}

	/**
	 * Without a bundleurl the screen uses its own default address, which is the one the fallback
	 * test makes fail.
	 */
	private static WonderfulNews open(String bundleurl) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WonderfulNews.class);
		if (bundleurl != null) {
			in.putExtra("bundleurl", bundleurl);
		}
		return Robolectric.buildActivity(WonderfulNews.class, in).setup().get();
	}

	private static void waitForPage(WonderfulNews a, String url) {
		WebView web = a.findViewById(R.id.webview);
		// The loaded URL can change after setup returns while fallbacks run, so it is polled until
		// it matches.
		Waits.until(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void missingPageFallsBackToBackupThenTo404Page() throws Exception {
		// A miss on the main address sends the screen to the backup, and missing both leaves the
		// asset page.
		StubServer.misses.add("http://m.zgjm.example/");
		waitForPage(open(null), "http://backup.zgjm.example");
		StubServer.misses.add("http://backup.zgjm.example");
		waitForPage(open(null), "file:///android_asset/404.html");
		// Opening the asset throws if 404.html is not packaged, so this checks that the fallback
		// target exists.
		RuntimeEnvironment.getApplication().getAssets().open("404.html").close();
	}

	@Test
	public void bundleUrlToolbarDownloadAndWayBack() throws Exception {
		WonderfulNews a = open("http://m.dreamsite.example/news");
		waitForPage(a, "http://m.dreamsite.example/news");

		// A link to another site goes to the browser; one on the same site stays in the view.
		WebView web = a.findViewById(R.id.webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "http://other.example/page");
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://other.example/page", browser.getDataString());
		// A same-site link is loaded in place and starts no activity.
		client.shouldOverrideUrlLoading(web, "http://m.dreamsite.example/more");
		assertEquals("http://m.dreamsite.example/more", shadowOf(web).getLastLoadedUrl());

		View bar = a.findViewById(R.id.BottombarView);
		assertEquals(View.GONE, bar.getVisibility());
		a.findViewById(R.id.BubbleRightView).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		GridView grid = a.findViewById(R.id.gridview);
		assertEquals(4, grid.getAdapter().getCount());
		// Position 2 of the four toolbar entries is expected to load the zgjm page.
		grid.performItemClick(null, 2, 2);
		waitForPage(a, "http://m.zgjm.example/Zgjm/zgjm");

		// The page's downloadJavascript.downLoadListener starts DownLoadService.
		Object js = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("downloadJavascript");
		// The bridge method is found by name and signature on the object the page sees;
		// setAccessible lets the call go through even if its class is not public.
		Method listener = js.getClass().getMethod("downLoadListener", String.class, String.class, String.class);
		listener.setAccessible(true);
		listener.invoke(js, "Tarot Reader", "http://download.zgjm.example/tarot.apk", "tarot.apk");
		// The test waits for the service start, since the interface call may hand it over later.
		Waits.until(() -> shadowOf(a).peekNextStartedService() != null);
		Intent download = shadowOf(a).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
		assertEquals("Tarot Reader", download.getStringExtra("name"));
		assertEquals("http://download.zgjm.example/tarot.apk", download.getStringExtra("url"));
		assertEquals("tarot.apk", download.getStringExtra("filename"));

		// Back with no page history, then right_bt, open Catalogue.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With no page history, Back leaves the web view for Catalogue.
		assertEquals(Catalogue.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.right_bt).performClick();
		assertEquals(Catalogue.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// right_bt also finishes the screen after opening Catalogue.
		assertTrue(a.isFinishing());
	}
}
