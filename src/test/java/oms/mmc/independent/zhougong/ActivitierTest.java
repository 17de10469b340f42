/*
 * Taps each bottom-bar button on Procedure in turn and checks the screen it starts, then checks
 * that Procedure has finished. It also checks that pinglun opens a market details URI for the
 * app's own package. Last, it opens Setting from the final captured Intent and checks that
 * Setting's own button starts nothing and leaves the screen open.
 */
package oms.mmc.independent.zhougong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitierTest {
	@Test
	public void bottomBarOpensItsScreensExceptTheScreensOwn() {
		Procedure p = Robolectric.buildActivity(Procedure.class).setup().get();
		int[] ids = { R.id.home, R.id.kaifang, R.id.task, R.id.shezhi };
		Class<?>[] targets = { Catalogue.class, OpenWall.class, ScoreTask.class, Setting.class };
		Intent in = null;
		for (int i = 0; i < ids.length; i++) {
			p.findViewById(ids[i]).performClick();
			in = shadowOf(p).getNextStartedActivity();
			assertEquals(targets[i].getName(), in.getComponent().getClassName());
		}
		assertTrue(p.isFinishing());
		p.findViewById(R.id.pinglun).performClick();
		assertEquals("market://details?id=" + p.getPackageName(), shadowOf(p).getNextStartedActivity().getDataString());

		// Setting turns its own button off
		Setting s = Robolectric.buildActivity(Setting.class, in).setup().get();
		s.findViewById(R.id.shezhi).performClick();
		assertNull(shadowOf(s).getNextStartedActivity());
		assertFalse(s.isFinishing());
	}
}
