/*
 * Checks the score-to-level rule at its edges: negative scores and 0 to 19 are level 1, each
 * further 20 points adds one level, and scores from 180 up stay at 10.
 */
package oms.mmc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DefineLevelTest {
	@Test
	public void levelIsOneBelowTwentyThenOneMorePerTwentyUpToTen() {
		assertEquals("1", DefineLevel.defineLevel(-45));
		assertEquals("1", DefineLevel.defineLevel(19));
		assertEquals("2", DefineLevel.defineLevel(20));
		assertEquals("9", DefineLevel.defineLevel(179));
		assertEquals("10", DefineLevel.defineLevel(180));
		assertEquals("10", DefineLevel.defineLevel(1000));
	}
}
