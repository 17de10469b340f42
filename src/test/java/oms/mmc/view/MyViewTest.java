package oms.mmc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import oms.mmc.independent.zhougong.Catalogue;
import oms.mmc.independent.zhougong.Main;
import oms.mmc.independent.zhougong.OpenWall;
import oms.mmc.independent.zhougong.Procedure;
import oms.mmc.independent.zhougong.R;
import oms.mmc.independent.zhougong.ScoreTask;
import oms.mmc.independent.zhougong.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyViewTest {

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void eachLogoOpensItsScreenAndEndsCatalogue() {
		Class<?>[] targets = { Procedure.class, OpenWall.class, ScoreTask.class, Setting.class };
		for (int i = 0; i < 4; i++) {
			Activity catalogue = Robolectric.buildActivity(Catalogue.class).setup().get();
			View menu = ((ViewGroup) catalogue.findViewById(R.id.showlayout)).getChildAt(0);
			tap(menu, Catalogue.WIDTH * (i % 2 == 0 ? 1 : 3) / 4f, Catalogue.HEIGHT * (i < 2 ? 1 : 2) / 4f);
			assertEquals(targets[i].getName(), shadowOf(catalogue).getNextStartedActivity().getComponent().getClassName());
			assertEquals(Main.RESULT_EXIT, shadowOf(catalogue).getResultCode());
			assertTrue(catalogue.isFinishing());
		}
	}

	@Test
	public void aTouchBesideTheLogosOpensNothing() {
		Activity catalogue = Robolectric.buildActivity(Catalogue.class).setup().get();
		View menu = ((ViewGroup) catalogue.findViewById(R.id.showlayout)).getChildAt(0);
		tap(menu, Catalogue.WIDTH / 2f, Catalogue.HEIGHT * 3 / 10f);
		assertNull(shadowOf(catalogue).getNextStartedActivity());
		assertFalse(catalogue.isFinishing());
	}
}
