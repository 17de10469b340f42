/*
 * Walks the dialogue that follows choosing Animals and then Snake in ShowType. talkThrough, which
 * JieMengTest also uses, moves the main looper three seconds ahead before each line, taps one
 * answer per line, and checks that the next line is still hidden. The test then checks the Intent
 * handed to JieMeng and the score and achievement that the first talk grants.
 */
package oms.mmc.independent.zhougong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MengyuActivityTest {
	/** Animals > Snake in ShowType, then the dialogue; returns the intent it ends with */
	static Intent talkThrough() {
		ShowType s = Robolectric.buildActivity(ShowType.class).setup().get();
		((ViewGroup) s.findViewById(R.id.type)).getChildAt(1).performClick();
		((GridView) s.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		MengyuActivity m = Robolectric.buildActivity(MengyuActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		// The two arrays are read in step, so each tapped button belongs to the row checked just
		// before it; layout_btn1 comes first and last, and at the end btn1 shows the fine label.
		int[] rows = { R.id.layout_btn1, R.id.layout_btn4, R.id.layout_btn3, R.id.layout_btn2, R.id.layout_btn1 };
		int[] buttons = { R.id.btn1, R.id.time2, R.id.feel1, R.id.told1, R.id.btn1 };
		for (int i = 0; i < rows.length; i++) {
			// each line slides in over 2 s; only then do its buttons show
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(View.VISIBLE, m.findViewById(rows[i]).getVisibility());
			m.findViewById(buttons[i]).performClick();
			// The last line has no following row to check.
			if (i + 1 < rows.length) {
				assertEquals(View.GONE, m.findViewById(rows[i + 1]).getVisibility());
			}
		}
		assertEquals(m.getString(R.string.fine), ((Button) m.findViewById(R.id.btn1)).getText().toString());
		assertTrue(m.isFinishing());
		return shadowOf(m).getNextStartedActivity();
	}

	@Test
	public void dialogueRewardsTheFirstTalkAndOpensJieMeng() {
		Intent in = talkThrough();
		assertEquals(JieMeng.class.getName(), in.getComponent().getClassName());
		assertEquals("Animals", in.getStringExtra("type"));
		assertEquals("Snake", in.getStringExtra("smalltype"));
		assertTrue(in.getBooleanExtra("newrecord", false));
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences data = app.getSharedPreferences("jiemeng", 0);
		// Starting from an empty store, the first talk grants 10 points and one cj_mengdie entry.
		assertEquals(10, data.getInt("user_score", 0));
		assertEquals(" " + app.getString(R.string.cj_mengdie), data.getString("chengjiu", ""));
	}
}
