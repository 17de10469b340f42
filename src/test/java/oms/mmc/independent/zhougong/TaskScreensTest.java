/*
 * Checks the task and lesson screens. ScoreTask shows the score, a level drawn as digit views and
 * an achievement; MainTask lists lessons marked as read; DisplayTask shows one task by index;
 * CircleTask and ClassMain link onward. The helpers build an activity, read texts, count digit
 * views and assert which activity each click or Back opens. The "jiemeng" preferences carry the
 * score and the read flags between screens.
 */
package oms.mmc.independent.zhougong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {
	/**
	 * The preference file the screens read and write; tests seed it before starting an activity.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("jiemeng", Context.MODE_PRIVATE);
	}

	static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** Clicks each view (0 = Back) and checks that each opens target. */
	static void opens(Activity a, Class<?> target, int... ids) {
		// Each id is checked against the next recorded start, so one call can verify several
		// routes to the same screen in order.
		for (int id : ids) {
			if (id == 0) {
				a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				a.findViewById(id).performClick();
			}
			assertEquals(target.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * One child view per digit of the level: level 1 gives 1 and level 10 gives 2.
	 */
	static int digits(Activity a) {
		return ((ViewGroup) a.findViewById(R.id.scorelayout)).getChildCount();
	}

	@Test
	public void scoreShowsDefaultScoreAndLevelAndOpensItsScreens() {
		ScoreTask a = start(ScoreTask.class);
		// With no stored score the default of 5 shows, which is level 1 and earns no achievement
		// entry.
		assertEquals("5", text(a, R.id.nowscore));
		assertEquals(1, digits(a));
		assertFalse(prefs().contains("chengjiu"));
		opens(a, MainTask.class, R.id.mainline);
		opens(a, CircleTask.class, R.id.circleline);
		opens(a, Catalogue.class, R.id.right_bt, 0);
	}

	@Test
	public void levelTenShowsTwoDigitsAndAddsAchievement() {
		// 195 is past 180, so the level is 10. The stored achievement is shown as it was and then
		// extended.
		prefs().edit().putInt("user_score", 195).putString("chengjiu", "Newcomer").commit();
		ScoreTask a = start(ScoreTask.class);
		assertEquals(2, digits(a));
		assertEquals("Newcomer", text(a, R.id.chengjiu));
		// The new title is appended to the old text after a space.
		assertEquals("Newcomer " + a.getString(R.string.cj_jingtan), prefs().getString("chengjiu", null));
	}

	@Test
	public void mainTaskMarksReadLessonsAndOpensEachTask() {
		// Only lesson index 3 is marked read, so main3 shows completed and main2 does not.
		prefs().edit().putBoolean("readclass3", true).commit();
		MainTask a = start(MainTask.class);
		assertEquals(a.getString(R.string.cmped), text(a, R.id.main3));
		assertEquals(a.getString(R.string.uncmp), text(a, R.id.main2));
		a.findViewById(R.id.main3).performClick();
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(DisplayTask.class.getName(), in.getComponent().getClassName());
		// The clicked row passes its lesson number to DisplayTask as the count extra.
		assertEquals(3, in.getIntExtra("count", -1));
		opens(a, ScoreTask.class, R.id.close, R.id.right_bt, 0);
	}

	@Test
	public void displayTaskShowsTitleAndDetailOfItsCount() {
		DisplayTask a = Robolectric.buildActivity(DisplayTask.class, new Intent().putExtra("count", 9)).setup().get();
		// Count 9 picks the tenth entry of both arrays.
		assertEquals(a.getResources().getStringArray(R.array.task_title)[9], text(a, R.id.title));
		assertEquals(a.getResources().getStringArray(R.array.task_detail)[9], text(a, R.id.detailtext));
		opens(a, MainTask.class, R.id.cancel, 0);
	}

	@Test
	public void circleTaskOpensItsScreens() {
		CircleTask a = start(CircleTask.class);
		opens(a, ScoreTask.class, R.id.close, R.id.right_bt, 0);
		opens(a, ShowType.class, R.id.kaifang);
		opens(a, Fankui.class, R.id.fankui);
	}

	@Test
	public void classShowsLessonAndMarksItRead() {
		ClassMain a = start(ClassMain.class);
		// Rows are numbered from 01 and flags from 0, so list01 sets readclass0 and list10 sets
		// readclass9.
		a.findViewById(R.id.list01).performClick();
		assertEquals(a.getString(R.string.classdtl01), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		a.findViewById(R.id.list10).performClick();
		assertEquals(a.getString(R.string.classdtl10), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(prefs().getBoolean("readclass0", false));
		assertTrue(prefs().getBoolean("readclass9", false));
		assertFalse(prefs().getBoolean("readclass1", false));
		opens(a, ShowType.class, R.id.go_dream);
		opens(a, Procedure.class, R.id.right_bt, 0);
	}
}
