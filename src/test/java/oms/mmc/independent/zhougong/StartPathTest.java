/*
 * Drives the launch path under Robolectric. The splash activity Main counts launches in the
 * "baoku" preferences, asks for a rating on the 21st launch, creates the database and opens
 * Catalogue for a result. Catalogue then shows a first-run welcome, plays music according to the
 * "jiemeng" sound flag, and routes its buttons and Back key. Each test builds fresh activities
 * with setup(), which runs create, start and resume, and then checks preferences, shown dialogs
 * and the intents recorded by the activity shadows. Robolectric resets preferences and dialog
 * records between tests, so each test starts from a first launch unless it writes a count itself.
 */
package oms.mmc.independent.zhougong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.admogo.AdMogoLayout;

import oms.mmc.Waits;
import oms.mmc.fortunetelling.treasury.AppMarketMain;
import oms.mmc.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	/**
	 * The application context shared with the activities, used to read the same preference files
	 * they write.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void splashCountsLaunchesCreatesTheDatabaseAndOpensCatalogueForAResult() {
		// A first launch: with no stored count the counter goes from 0 to 1, which is below the
		// rating threshold, so no dialog is shown.
		Main main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		assertEquals(1, app.getSharedPreferences("baoku", 0).getInt("openCount", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(app.databaseList().length > 0);
		// The test waits for the Catalogue start instead of reading it at once, because it only
		// expects the start some time after setup. peek leaves the start queued for the get on the
		// next line.
		Waits.until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		android.content.Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Catalogue.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void the21stLaunchAsksForARating() {
		// Seeding 20 makes this setup the 21st launch, which is the one that brings up the rating
		// prompt.
		app.getSharedPreferences("baoku", 0).edit().putInt("openCount", 20).commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.content_rate), shadowOf(rate).getMessage().toString());
		// Showing the prompt resets the counter to 0 before any button is pressed, and the default
		// of -5 keeps a missing key from passing as 0.
		assertEquals(0, app.getSharedPreferences("baoku", 0).getInt("openCount", -5));
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted before the started activities are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
		// Accepting stores -1, which differs from the 0 left by showing the prompt.
		assertEquals(-1, app.getSharedPreferences("baoku", 0).getInt("openCount", 0));

		// A second 21st launch checks the other button: declining only closes the dialog.
		app.getSharedPreferences("baoku", 0).edit().putInt("openCount", 20).commit();
		Robolectric.buildActivity(Main.class).setup();
		rate = ShadowAlertDialog.getLatestAlertDialog();
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rate.isShowing());
	}

	@Test
	public void firstRunShowsTheWelcomeOnceAndStoresTheDefaults() {
		// No firstload flag is stored yet, so Catalogue shows the welcome dialog during setup.
		Catalogue catalogue = Robolectric.buildActivity(Catalogue.class).setup().get();
		Dialog welcome = ShadowDialog.getLatestDialog();
		TextView about = welcome.findViewById(R.id.about_tv);
		assertEquals(app.getString(R.string.firstword), about.getText().toString());
		assertEquals(View.GONE, welcome.findViewById(R.id.more).getVisibility());
		welcome.findViewById(R.id.ok).performClick();
		assertFalse(welcome.isShowing());
		// Pressing OK marks the first run as done, seeds a score of 5 and turns sound on; because
		// sound is on, the music service is started.
		assertTrue(catalogue.getSharedPreferences("jiemeng", 0).getBoolean("firstload", false));
		assertEquals(5, catalogue.getSharedPreferences("jiemeng", 0).getInt("user_score", 0));
		assertTrue(catalogue.getSharedPreferences("jiemeng", 0).getBoolean("sound", false));
		assertEquals(MusicService.class.getName(), shadowOf(catalogue).getNextStartedService().getComponent().getClassName());

		// A second Catalogue in the same test sees firstload set, so the count of shown dialogs
		// must not grow.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(Catalogue.class).setup();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void menuHoldsTheBannerAtTheBottomAndTheMenuView() {
		Catalogue catalogue = Robolectric.buildActivity(Catalogue.class).setup().get();
		ViewGroup content = catalogue.findViewById(android.R.id.content);
		// The banner is expected as the last child of the content frame, which a FrameLayout draws
		// on top, pinned to the bottom edge.
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof AdMogoLayout);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertTrue(((ViewGroup) catalogue.findViewById(R.id.showlayout)).getChildAt(0) == catalogue.myview);
	}

	@Test
	public void soundButtonFlipsMusicImageAndPreference() {
		Catalogue catalogue = Robolectric.buildActivity(Catalogue.class).setup().get();
		// Discards the music start from setup, so the later service checks see only what the
		// clicks cause.
		shadowOf(catalogue).getNextStartedService();
		catalogue.sound_btn.performClick();
		assertEquals(R.drawable.soundoff, shadowOf(catalogue.sound_btn.getBackground()).getCreatedFromResId());
		assertEquals(MusicService.class.getName(), shadowOf(catalogue).getNextStoppedService().getComponent().getClassName());
		assertFalse(catalogue.getSharedPreferences("jiemeng", 0).getBoolean("sound", true));
		// A new Catalogue reads the stored sound=false, so it starts no music and shows the off
		// image from the start.
		Catalogue silent = Robolectric.buildActivity(Catalogue.class).setup().get();
		assertNull(shadowOf(silent).getNextStartedService());
		assertEquals(R.drawable.soundoff, shadowOf(silent.sound_btn.getBackground()).getCreatedFromResId());

		// Clicking again on the first activity turns the image, the service and the preference
		// back on.
		catalogue.sound_btn.performClick();
		assertEquals(R.drawable.soundon, shadowOf(catalogue.sound_btn.getBackground()).getCreatedFromResId());
		assertEquals(MusicService.class.getName(), shadowOf(catalogue).getNextStartedService().getComponent().getClassName());
		assertTrue(catalogue.getSharedPreferences("jiemeng", 0).getBoolean("sound", false));
	}

	@Test
	public void askAndMoreAppOpenTheirScreens() {
		Catalogue catalogue = Robolectric.buildActivity(Catalogue.class).setup().get();
		// More apps leaves Catalogue running, while Ask finishes it and hands Main.RESULT_EXIT
		// back as its result.
		catalogue.findViewById(R.id.moreapp).performClick();
		assertEquals(AppMarketMain.class.getName(), shadowOf(catalogue).getNextStartedActivity().getComponent().getClassName());
		assertFalse(catalogue.isFinishing());
		catalogue.findViewById(R.id.ask).performClick();
		assertEquals(UseDirection.class.getName(), shadowOf(catalogue).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Main.RESULT_EXIT, shadowOf(catalogue).getResultCode());
		assertTrue(catalogue.isFinishing());
	}

	@Test
	public void backShowsTheLeaveDialogWhoseCancelClosesIt() {
		Catalogue catalogue = Robolectric.buildActivity(Catalogue.class).setup().get();
		// Back is sent straight to onKeyDown, the way a key press would deliver it.
		catalogue.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog leave = ShadowDialog.getLatestDialog();
		assertTrue(leave.isShowing());
		// The leave dialog is built with the LoginStyle2 theme.
		assertEquals(R.style.LoginStyle2, ((android.view.ContextThemeWrapper) leave.getContext()).getThemeResId());
		leave.findViewById(R.id.cancel).performClick();
		assertFalse(leave.isShowing());
		// Cancel only closes the dialog; the activity stays open.
		assertFalse(catalogue.isFinishing());
	}
}
