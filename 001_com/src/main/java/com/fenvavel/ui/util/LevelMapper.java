package com.fenvavel.ui.util;

/**
 * Sorts a capsule reading into the 1-based comfort levels of R.array.temperature_level (1 to 10,
 * 5 comfortable) and R.array.humidity_level (1 to 4, 3 comfortable).
 */
public class LevelMapper {

	private static final int[] TEMPERATURE_TOPS = {-10, 0, 10, 18, 26, 30, 33, 36, 40};

	public static int classifyCode(int temperature) {
		int level = 1;
		for (int top : TEMPERATURE_TOPS) {
			if (temperature <= top) {
				return level;
			}
			level++;
		}
		return level;
	}

	public static int classifyPercent(int humidity) {
		if (humidity < 30) {
			return 1;
		} else if (humidity < 40) {
			return 2;
		} else if (humidity <= 70) {
			return 3;
		}
		return 4;
	}
}
