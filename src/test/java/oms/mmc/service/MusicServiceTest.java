/*
 * Tests MusicService, which loops background music through a single MediaPlayer and releases it on
 * destroy. Also tests the rule that a restarted screen, here Procedure, starts that service only
 * while the "jiemeng" sound flag is on or unset.
 */
package oms.mmc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;

import oms.mmc.independent.zhougong.Procedure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

	@Before
	public void hostPlaysSound() {
		// ShadowMediaPlayer rejects data sources it has no info for, so every source gets a 500 ms
		// length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	@Test
	public void playsBgmLoopingWithOnePlayerAndReleasesItOnStop() {
		ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
		MediaPlayer player = controller.get().player;
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		// A second start reuses the same player instead of making another one.
		controller.startCommand(0, 2);
		assertSame(player, controller.get().player);
		controller.destroy();
		assertNull(controller.get().player);
		// Destroy clears the field and releases the player, which leaves it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void aScreenRestartedStartsTheMusicOnlyWhenSoundIsOn() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<Procedure> screen = Robolectric.buildActivity(Procedure.class).setup();
		screen.pause().stop().restart();
		assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Once sound is switched off, the next restart starts nothing.
		app.getSharedPreferences("jiemeng", 0).edit().putBoolean("sound", false).commit();
		screen.start().resume().pause().stop().restart();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
