/*
 * Checks that Record.findElectSet turns a JSON array of name, pinglun and content objects into
 * Records in array order.
 */
package oms.mmc.util;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	@Test
	public void findElectSetReadsEveryRecordInOrder() {
		// The first pinglun holds escaped quotes in the JSON text, and they must come back as
		// plain quote marks.
		List<Record> list = Record.findElectSet("[{\"name\":\"Bob\",\"pinglun\":\"A \\\"change\\\"\",\"content\":\"Snake\"},"
				+ "{\"name\":\"Ann\",\"pinglun\":\"Freedom\",\"content\":\"Flying\"},"
				+ "{\"name\":\"Cy\",\"pinglun\":\"Luck\",\"content\":\"Rain\"}]");
		assertEquals(3, list.size());
		assertEquals("Bob", list.get(0).getName());
		assertEquals("A \"change\"", list.get(0).getPinglun());
		assertEquals("Snake", list.get(0).getContent());
		// Reading the last record checks that parsing continues past the first object.
		assertEquals("Cy", list.get(2).getName());
		assertEquals("Luck", list.get(2).getPinglun());
		assertEquals("Rain", list.get(2).getContent());
	}
}
