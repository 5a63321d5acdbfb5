package com.taltatro.client.fm.util;

import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

/**
 * 随机数工具
 */
public class RandomUtil {

	private static final Random random = new Random();

	/**
	 * 取count个互不相同的随机数，取值范围为[0, max)
	 * @param max 上限（不含）
	 * @param count 个数，大于max时按max计
	 * @return
	 */
	public static Set<Integer> getRandom(int max, int count) {
		Set<Integer> rs = new LinkedHashSet<Integer>();
		int num = Math.min(max, count);
		// Duplicates are redrawn until num distinct values exist; max or count of zero or less
		// returns an empty set without drawing.
		while (rs.size() < num) {
			rs.add(random.nextInt(max));
		}
		return rs;
	}
}
