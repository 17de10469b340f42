/*
 * Checks DBOperator lookups against the bundled dream data: content by exact keyword, keyword
 * search by substring, and subtypes for each type that ShowType lists.
 */
package oms.mmc.util;

import static org.junit.Assert.*;

import android.app.Application;

import java.util.Arrays;
import java.util.Collections;

import oms.mmc.independent.zhougong.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBOperatorTest {
	@Test
	public void looksUpTheShippedDreams() {
		Application app = RuntimeEnvironment.getApplication();
		DBOperator db = new DBOperator(app);
		assertTrue(db.getContent("Snake").startsWith("A snake"));
		// An unknown keyword gives null, while a search with no match gives an empty list.
		assertNull(db.getContent("Unicorn"));
		// Substring matches come back in alphabetical order.
		assertEquals(Arrays.asList("Falling", "Flying", "Running", "Swimming"), db.getKeyword("ing"));
		assertEquals(Collections.emptyList(), db.getKeyword("qqq"));
		// % and _ are matched as typed, not as wildcards
		assertEquals(Collections.emptyList(), db.getKeyword("%"));
		assertEquals(Collections.emptyList(), db.getKeyword("_"));
		// every type ShowType lists has entries in the data file
		for (String type : app.getResources().getStringArray(R.array.type)) {
			assertFalse(type, db.getSmallType(type).isEmpty());
		}
	}
}
