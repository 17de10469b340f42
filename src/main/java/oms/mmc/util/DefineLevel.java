package oms.mmc.util;

/**
 * Turns a score into the level ScoreTask draws as digit images.
 */
public class DefineLevel {

	/**
	 * Level 1 below 20 points (negative scores too), one more for each further 20 points, 10 at
	 * most. Returned as a string of digits.
	 */
	public static String defineLevel(int score) {
		int level = 1;
		if (score >= 20) {
			level = score / 20 + 1;
		}
		if (level > 10) {
			level = 10;
		}
		return String.valueOf(level);
	}
}
