/*
 * Checks Procedure's main tiles. image1 and image2 show the cantclick tip and start nothing; iknow
 * hides the tip after the main looper runs for a second. mengjing opens ShowType and finishes
 * Procedure, and xuetang opens ClassMain. next, which JieMengTest also uses, takes the next
 * recorded start and returns its class name.
 */
package oms.mmc.independent.zhougong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcedureTest {
	static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void opensShowTypeAndClassMainAndTipsForTheRest() {
		Procedure p = Robolectric.buildActivity(Procedure.class).setup().get();
		View tip = p.findViewById(R.id.tiplayout);
		for (int id : new int[] { R.id.image1, R.id.image2 }) {
			p.findViewById(id).performClick();
			assertEquals(View.VISIBLE, tip.getVisibility());
			assertEquals(p.getString(R.string.cantclick), ((TextView) p.findViewById(R.id.tips)).getText().toString());
			p.findViewById(R.id.iknow).performClick();
			// The tip is only gone after the main looper has run for one second of fake time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(View.GONE, tip.getVisibility());
		}
		assertNull(shadowOf(p).getNextStartedActivity());
		p.findViewById(R.id.mengjing).performClick();
		assertEquals(ShowType.class.getName(), next(p));
		assertTrue(p.isFinishing());
		p.findViewById(R.id.xuetang).performClick();
		assertEquals(ClassMain.class.getName(), next(p));
	}
}
