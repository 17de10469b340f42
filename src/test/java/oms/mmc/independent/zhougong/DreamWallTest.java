/*
 * Tests the dream wall against StubServer. OpenActivity publishes a named dream and its reading,
 * OpenWall lists published dreams as cards, newest first, and DisplayWall shows one of them. Score
 * and achievements are read back from the jiemeng SharedPreferences, whose user_score the
 * assertions treat as 5 by default. Network results post back to the main thread, so each check
 * waits through Waits.until or waitStarted. The server-down test also drives OpenWall's single
 * retry by stalling the first request on a local socket.
 */
package oms.mmc.independent.zhougong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.Waits;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DreamWallTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void resetServer() {
		StubServer.reset();
	}

	/**
	 * The preferences file in which the app keeps user_score and chengjiu.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("jiemeng", Context.MODE_PRIVATE);
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens OpenActivity as JieMeng does, fills the two fields and taps save. */
	static OpenActivity publish(String name, String content, String result) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), OpenActivity.class).putExtra("result", result);
		OpenActivity a = Robolectric.buildActivity(OpenActivity.class, in).setup().get();
		((TextView) a.findViewById(R.id.edit)).setText(content);
		((TextView) a.findViewById(R.id.name)).setText(name);
		a.findViewById(R.id.save).performClick();
		return a;
	}

	/**
	 * Polls until the activity has recorded a start, then takes it from the queue, checks its
	 * target and that the starting activity finished. It returns the Intent so the caller can
	 * build the next screen from it.
	 */
	static Intent waitStarted(Activity a, Class<?> target) {
		Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		return next;
	}

	/**
	 * Reads one line of card i: child 0 is the author line and child 1 the reading, as the
	 * assertions below use them.
	 */
	static String card(LinearLayout wall, int i, int line) {
		return ((TextView) ((ViewGroup) wall.getChildAt(i)).getChildAt(line)).getText().toString();
	}

	@Test
	public void publishTwiceThenReadTheWallAndOneDream() {
		// "?" gives a '/' in plain Base64: only the URL-safe alphabet gets through the query.
		waitStarted(publish("Ann", "I flew over the sea?", "Freedom is near"), OpenWall.class);
		// The first publish raises the score from 5 to 55 and adds one space-prefixed cj_zanshang
		// entry to chengjiu.
		assertEquals(55, prefs().getInt("user_score", 5));
		assertEquals(" " + str(R.string.cj_zanshang), prefs().getString("chengjiu", ""));

		waitStarted(publish("Bob", "A white snake", "A change is coming"), OpenWall.class);
		// The second publish adds 20 (55 to 75) and chengjiu is unchanged, so that entry is
		// granted only once.
		assertEquals(75, prefs().getInt("user_score", 5));
		assertEquals(" " + str(R.string.cj_zanshang), prefs().getString("chengjiu", ""));

		OpenWall w = Robolectric.buildActivity(OpenWall.class).setup().get();
		LinearLayout wall = (LinearLayout) w.findViewById(R.id.wall);
		// Newest first: Bob, who published second, is card 0, and the reading line starts with two
		// spaces.
		Waits.until(() -> wall.getChildCount() == 2);
		assertEquals(str(R.string.dream_from) + "Bob", card(wall, 0, 0));
		assertEquals("  A change is coming", card(wall, 0, 1));
		assertEquals(str(R.string.dream_from) + "Ann", card(wall, 1, 0));
		assertEquals("  Freedom is near", card(wall, 1, 1));

		wall.getChildAt(0).performClick();
		// Opening a card takes 10 points (75 to 65) at the click itself, before DisplayWall
		// starts, which the test has to wait for.
		assertEquals(65, prefs().getInt("user_score", 5));
		Intent one = waitStarted(w, DisplayWall.class);
		DisplayWall d = Robolectric.buildActivity(DisplayWall.class, one).setup().get();
		assertEquals(str(R.string.dream_from) + "Bob", text(d, R.id.name));
		// DisplayWall shows the reading as detail and the dream text as content.
		assertEquals("A change is coming", text(d, R.id.detail));
		assertEquals("A white snake", text(d, R.id.content));
	}

	@Test
	public void emptyDreamOrNameIsRefused() {
		// Both fields empty give writesth; with text but no name the toast is writename, so the
		// dream text is checked before the name.
		OpenActivity a = publish("", "", "Freedom is near");
		assertEquals(str(R.string.writesth), ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.edit)).setText("I flew");
		a.findViewById(R.id.save).performClick();
		assertEquals(str(R.string.writename), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverDownShowsConnErrorAndTheWallRetriesOnce() throws Exception {
		StubServer.stop();
		try {
			OpenActivity a = publish("Ann", "I flew", "Freedom is near");
			assertFalse(a.findViewById(R.id.save).isEnabled()); // no second submission meanwhile
			Waits.until(() -> str(R.string.conn_error).equals(ShadowToast.getTextOfLatestToast()));
			// After the failed request the button is enabled again, nothing is started and the
			// score stays at its default of 5.
			assertTrue(a.findViewById(R.id.save).isEnabled());
			assertNull(shadowOf(a).getNextStartedActivity());
			assertEquals(5, prefs().getInt("user_score", 5));

			// Two failures in a row: the wall gives up with conn_error.
			ShadowToast.reset();
			OpenWall w = Robolectric.buildActivity(OpenWall.class).setup().get();
			Waits.until(() -> str(R.string.conn_error).equals(ShadowToast.getTextOfLatestToast()));
			// Once it gives up, no cards are added.
			assertEquals(0, ((ViewGroup) w.findViewById(R.id.wall)).getChildCount());

			// The first fetch hangs on a socket held here; the stub is back before it fails, so the
			// one retry shows the card.
			ShadowToast.reset();
			StubServer.records.add(new String[] { "Cy", "Rain brings luck", "Rain" });
			StubServer.start();
			// A listening socket on a free loopback port; http.proxyPort is pointed at it, so the
			// wall's first fetch connects here and gets no reply.
			ServerSocket hole = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
			// accept waits at most 15 s, the same limit as Waits.until, so a request that never
			// arrives fails the test instead of hanging it.
			hole.setSoTimeout(15000);
			System.setProperty("http.proxyPort", String.valueOf(hole.getLocalPort()));
			OpenWall w2 = Robolectric.buildActivity(OpenWall.class).setup().get();
			Socket first = hole.accept();
			// The stub is started, and the held connection closed, only after the first request
			// has connected; so that fetch fails while the stub is up, and the retry reaches the
			// stub.
			StubServer.start();
			hole.close();
			first.close();
			ViewGroup wall2 = (ViewGroup) w2.findViewById(R.id.wall);
			Waits.until(() -> wall2.getChildCount() == 1);
			// ShowToast was reset above, so any toast here would mean the retry failed as well.
			assertNull(ShadowToast.getTextOfLatestToast());
		} finally {
			// Restarts the stub so later tests still find it.
			StubServer.start();
		}
	}

	@Test
	public void oneDreamRightBtAndBackGoToTheWall() {
		// Two passes, each on a new DisplayWall: the first uses right_bt and the second the back
		// key, and both must start OpenWall and finish.
		for (int i = 0; i < 2; i++) {
			Intent in = new Intent(RuntimeEnvironment.getApplication(), DisplayWall.class)
					.putExtra("name", "Ann").putExtra("pinglun", "p").putExtra("content", "c");
			DisplayWall d = Robolectric.buildActivity(DisplayWall.class, in).setup().get();
			if (i == 0) {
				d.findViewById(R.id.right_bt).performClick();
			} else {
				d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
			waitStarted(d, OpenWall.class);
		}
	}
}
