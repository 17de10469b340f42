/*
 * Builds JieMeng from the Intent that the ShowType and MengyuActivity dialogue ends with, and
 * waits for the reading to load. It then checks the title, the score and achievement granted, and
 * the single record written. Last, it follows each button: share wraps a text/plain Intent holding
 * the reading in a chooser, goweb and record open WonderfulNews and DreamRecord, and go_kf passes
 * the reading to OpenActivity as the result extra.
 */
package oms.mmc.independent.zhougong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import oms.mmc.Waits;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JieMengTest {
	@Test
	public void showsTheReadingRewardsRecordsAndLeadsOn() {
		JieMeng j = Robolectric.buildActivity(JieMeng.class, MengyuActivityTest.talkThrough()).setup().get();
		TextView show = (TextView) j.findViewById(R.id.show_tip);
		Waits.until(() -> show.getText().toString().startsWith("A snake"));
		String text = show.getText().toString();
		assertEquals(j.getString(R.string.urchoose) + "\nAnimals > Snake", ((TextView) j.findViewById(R.id.title)).getText().toString());
		SharedPreferences data = j.getSharedPreferences("jiemeng", 0);
		// The dialogue alone leaves 10 (see MengyuActivityTest), so reaching the reading adds 15
		// for a total of 25.
		assertEquals(25, data.getInt("user_score", 0));
		assertTrue(data.getString("chengjiu", "").endsWith(" " + j.getString(R.string.cj_xinshou)));
		// Exactly one record, valued type-dash-subtype; only the value is compared, not the key.
		assertEquals(Arrays.asList("Animals-Snake"), new ArrayList<Object>(j.getSharedPreferences("record", 0).getAll().values()));

		j.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(j).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(text));

		j.findViewById(R.id.goweb).performClick();
		assertEquals(WonderfulNews.class.getName(), ProcedureTest.next(j));
		j.findViewById(R.id.record).performClick();
		assertEquals(DreamRecord.class.getName(), ProcedureTest.next(j));
		j.findViewById(R.id.go_kf).performClick();
		Intent in = shadowOf(j).getNextStartedActivity();
		assertEquals(OpenActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(text, in.getStringExtra("result"));
	}
}
