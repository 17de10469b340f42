/*
 * Seeds the record SharedPreferences with two entries, keyed by millisecond timestamp and valued
 * as type, dash, subtype, and reaches DreamRecord through Setting's button. It checks that the
 * newer key is listed first, with its time formatted as yyyy-MM-dd HH:mm and the value shown with
 * " > " between its parts, and that tapping a record reopens JieMeng.
 */
package oms.mmc.independent.zhougong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DreamRecordTest {
	@Test
	public void listsRecordsNewestFirstAndReopensOne() {
		// as JieMeng writes them; the second from a search (no type)
		RuntimeEnvironment.getApplication().getSharedPreferences("record", 0).edit()
				.putString("1600000000000", "Animals-Snake").putString("1700000000000", "-Rain").commit();
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		s.findViewById(R.id.dreamrecord).performClick();
		DreamRecord d = Robolectric.buildActivity(DreamRecord.class, shadowOf(s).getNextStartedActivity()).setup().get();
		ViewGroup list = (ViewGroup) d.findViewById(R.id.recordlist);
		assertEquals(2, list.getChildCount());
		ViewGroup first = (ViewGroup) list.getChildAt(0);
		// The same pattern and the JVM's default time zone are used here, so the check holds in
		// any zone the test runs in.
		String when = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1700000000000L));
		assertEquals(when, ((TextView) first.findViewById(R.id.time)).getText().toString());
		assertEquals(" > Rain", ((TextView) first.findViewById(R.id.content)).getText().toString());
		assertEquals("Animals > Snake", ((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString());

		// The record from a search keeps its empty type, which comes back as an empty string
		// extra; newrecord is false when an old record is reopened.
		first.findViewById(R.id.clicklayout).performClick();
		Intent in = shadowOf(d).getNextStartedActivity();
		assertEquals(JieMeng.class.getName(), in.getComponent().getClassName());
		assertEquals("", in.getStringExtra("type"));
		assertEquals("Rain", in.getStringExtra("smalltype"));
		assertFalse(in.getBooleanExtra("newrecord", true));
	}
}
