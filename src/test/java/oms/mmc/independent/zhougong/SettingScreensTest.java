/*
 * Checks Setting and the screens it leads to, using start, opens and prefs from TaskScreensTest,
 * with StubServer receiving feedback. The sound toggle stops or starts MusicService and stores the
 * state under sound, and each entry starts its screen. Feedback refuses an empty message, ends in
 * conn_error for blank text, and reaches the stub for real text. Help shows the chosen question's
 * answer in a dialog, and AboutUs's right button leads to Catalogue.
 */
package oms.mmc.independent.zhougong;

import static oms.mmc.independent.zhougong.TaskScreensTest.opens;
import static oms.mmc.independent.zhougong.TaskScreensTest.prefs;
import static oms.mmc.independent.zhougong.TaskScreensTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.util.Arrays;

import oms.mmc.Waits;
import oms.mmc.fortunetelling.treasury.AppMarketMain;
import oms.mmc.service.MusicService;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void clear() {
		StubServer.reset();
	}

	@Test
	public void soundSwitchStopsAndStartsMusicAndStoresIt() {
		Setting a = start(Setting.class);
		ToggleButton bt = a.findViewById(R.id.sound_bt);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The toggle starts On; turning it off stops MusicService and stores false, and turning it
		// on again starts the service and stores true.
		assertEquals("On", bt.getText().toString());
		bt.performClick();
		// The shadow application keeps stops and starts in separate queues, so each is read from
		// its own.
		assertEquals(MusicService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		assertFalse(prefs().getBoolean("sound", true));
		assertEquals("Off", bt.getText().toString());
		bt.performClick();
		assertEquals(MusicService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertTrue(prefs().getBoolean("sound", false));
		assertEquals("On", bt.getText().toString());
	}

	@Test
	public void settingEntriesOpenTheirScreens() {
		Setting a = start(Setting.class);
		opens(a, Fankui.class, R.id.fankui);
		opens(a, UseDirection.class, R.id.use_direct);
		opens(a, AboutUs.class, R.id.aboutus);
		opens(a, AppMarketMain.class, R.id.more_app);
		opens(a, DreamRecord.class, R.id.dreamrecord);
		// Only the bundleurl extra of the ljms Intent is checked, not its target.
		a.findViewById(R.id.ljms).performClick();
		assertNotNull(shadowOf(a).getNextStartedActivity().getStringExtra("bundleurl"));
	}

	@Test
	public void feedbackNeedsTextAndShowsTheServersAnswer() {
		final Fankui a = start(Fankui.class);
		a.findViewById(R.id.send).performClick();
		// With no content at all the text_send_message_no_null toast appears at once.
		assertEquals(a.getString(R.string.text_send_message_no_null), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.youxiang)).setText("me@mail.example");
		((EditText) a.findViewById(R.id.qq)).setText("12345");
		EditText text = a.findViewById(R.id.neirong);
		text.setText("  ");
		// Whitespace-only content passes that check but still ends in conn_error.
		a.findViewById(R.id.send).performClick();
		Waits.until(() -> a.getString(R.string.conn_error).equals(ShadowToast.getTextOfLatestToast()));
		text.setText("Nice app");
		a.findViewById(R.id.send).performClick();
		Waits.until(() -> a.getString(R.string.text_send_message_thanks).equals(ShadowToast.getTextOfLatestToast()));
		// The stub got exactly one message, the mail, qq and content fields joined by '#'; the
		// blank attempt did not add one.
		assertEquals(Arrays.asList("me@mail.example#12345#Nice app"), StubServer.feedback);
	}

	@Test
	public void helpShowsTheAnswerOfTheChosenQuestion() {
		UseDirection a = start(UseDirection.class);
		String[] questions = a.getResources().getStringArray(R.array.question);
		String[] answers = a.getResources().getStringArray(R.array.answer);
		ListView list = a.findViewById(R.id.qslist);
		assertEquals(questions.length, list.getAdapter().getCount());
		// Item 2 must show entry 2 of the answer array, so the question and answer arrays have to
		// stay aligned.
		list.performItemClick(null, 2, 2);
		assertEquals(answers[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aboutOpensCatalogue() {
		opens(start(AboutUs.class), Catalogue.class, R.id.right_bt, 0);
	}
}
